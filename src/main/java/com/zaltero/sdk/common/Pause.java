/*
 * Holds a native handle that release frees once through the JNI layer and then zeroes, so a
 * repeated release does nothing.
 */
package com.zaltero.sdk.common;

public abstract class Pause {
  protected transient long swigCPtr;
  
  private void a() throws PDFException {
    synchronized (this) {
      if (this.swigCPtr != 0L)
        CommonJNI.Pause_release(this); 
      this.swigCPtr = 0L;
    } 
  }

    public abstract boolean needPauseNow();
  
  public void release() throws PDFException {
    a();
  }
}

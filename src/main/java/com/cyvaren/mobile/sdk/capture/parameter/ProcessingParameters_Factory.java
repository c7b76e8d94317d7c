/*
 * Supplies ProcessingParameters through one shared, stateless factory; each get call yields a new
 * object set to ON_DEVICE processing with its own new CaptureData.
 */
package com.cyvaren.mobile.sdk.capture.parameter;

import dagger.internal.Factory;

public final class ProcessingParameters_Factory implements Factory<ProcessingParameters> {
  private static final ProcessingParameters_Factory INSTANCE = new ProcessingParameters_Factory();

  @Override
  public ProcessingParameters get() {
    return new ProcessingParameters();
  }

  public static ProcessingParameters_Factory create() {
    return INSTANCE;
  }
}

/*
 * Extends Account with a serializable operations count, an int that stays 0 until it is set.
 */
package app.ui;

import java.io.Serializable;

public final class OperationsInfo
    extends Account
    implements Serializable {	

  private static final long serialVersionUID = 1L;

  private int operationsCount;

  public int getOperationsCount() {
    return this.operationsCount;
  }

  public void setOperationsCount(int operationsCount) {
    this.operationsCount = operationsCount;
  }
}

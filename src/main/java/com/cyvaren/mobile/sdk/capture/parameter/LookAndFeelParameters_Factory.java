/*
 * Supplies LookAndFeelParameters through one shared, stateless factory; each get call returns a
 * new object holding the constructor defaults, for example a manual capture timer of 10.
 */
package com.cyvaren.mobile.sdk.capture.parameter;

import dagger.internal.Factory;

public final class LookAndFeelParameters_Factory implements Factory<LookAndFeelParameters> {
  private static final LookAndFeelParameters_Factory INSTANCE = new LookAndFeelParameters_Factory();

  @Override
  public LookAndFeelParameters get() {
    return new LookAndFeelParameters();
  }

  public static LookAndFeelParameters_Factory create() {
    return INSTANCE;
  }
}

/*
 * Supplies ExtractionParameters objects through one shared, stateless factory; every get call
 * builds a brand-new instance with the no-argument constructor.
 */
package com.cyvaren.mobile.sdk.capture.parameter;

import dagger.internal.Factory;

public final class ExtractionParameters_Factory implements Factory<ExtractionParameters> {
  /**
   * Holds no state, so this single instance is returned to every caller of create.
   */
  private static final ExtractionParameters_Factory INSTANCE = new ExtractionParameters_Factory();

  @Override
  public ExtractionParameters get() {
    return new ExtractionParameters();
  }

  public static ExtractionParameters_Factory create() {
    return INSTANCE;
  }
}

/*
 * Dagger factory that hands out a new ByteMeanCalculator on every get() or createCalculator()
 * call. The factory keeps no state, so the single INSTANCE from getInstance() can be shared by
 * every caller.
 */
package com.cyvaren.mobile.sdk.capture;

import dagger.internal.Factory;

public final class ByteMeanCalculatorFactory implements Factory<ByteMeanCalculator> {
  private static final ByteMeanCalculatorFactory INSTANCE = new ByteMeanCalculatorFactory();

@Override
  public ByteMeanCalculator get() {
    return createCalculator();
  }

  public ByteMeanCalculatorFactory() {
  }

  public ByteMeanCalculator createCalculator() {
    return new ByteMeanCalculator();
  }

  public static ByteMeanCalculatorFactory getInstance() {
    return INSTANCE;
  }
}

/*
 * Dagger factory for DataFieldScorer that holds providers for the scoring host and the score
 * calculator. Each get() or createScorer() call asks both providers again and builds a new scorer
 * from their results.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldScoreCalculator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataFieldScorerFactory implements Factory<DataFieldScorer> {
  private final Provider<DataFieldScorer.ScoringHost> hostProvider;
  private final Provider<FieldScoreCalculator> calculatorProvider;

  @Override
  public DataFieldScorer get() {
    return createScorer();
  }

  public DataFieldScorerFactory(
          Provider<DataFieldScorer.ScoringHost> hostProvider,
          Provider<FieldScoreCalculator> calculatorProvider) {
    this.hostProvider = hostProvider;
    this.calculatorProvider = calculatorProvider;
  }

  /**
   * Static creation helper that only calls the constructor with the same two providers.
   */
  public static DataFieldScorerFactory create(
          Provider<DataFieldScorer.ScoringHost> hostProvider,
          Provider<FieldScoreCalculator> calculatorProvider) {
    return new DataFieldScorerFactory(hostProvider, calculatorProvider);
  }

  public DataFieldScorer createScorer() {
    return new DataFieldScorer(hostProvider.get(), calculatorProvider.get());
  }
}

package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldScoreCalculator;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a new DataFieldScorer on every get(). The host and calculator are pulled from their
 * providers at that moment, not when the factory is created.
 */
public final class DataFieldScorerFactory implements aff<DataFieldScorer> {
  private final ajn<DataFieldScorer.ScoringHost> hostProvider;
  private final ajn<FieldScoreCalculator> calculatorProvider;

  @Override
  public DataFieldScorer get() {
    return createScorer();
  }

  public DataFieldScorerFactory(
          ajn<DataFieldScorer.ScoringHost> hostProvider,
          ajn<FieldScoreCalculator> calculatorProvider) {
    this.hostProvider = hostProvider;
    this.calculatorProvider = calculatorProvider;
  }

  public static DataFieldScorerFactory create(
          ajn<DataFieldScorer.ScoringHost> hostProvider,
          ajn<FieldScoreCalculator> calculatorProvider) {
    return new DataFieldScorerFactory(hostProvider, calculatorProvider);
  }

  public DataFieldScorer createScorer() {
    return new DataFieldScorer(hostProvider.get(), calculatorProvider.get());
  }
}

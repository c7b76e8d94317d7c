/*
 * Serves StringSimilarityScorer through one shared factory INSTANCE; each get() still builds a new
 * scorer, which has no fields.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class StringSimilarityScorerFactory implements Factory<StringSimilarityScorer> {
  private static final StringSimilarityScorerFactory INSTANCE = new StringSimilarityScorerFactory();

  @Override
  public StringSimilarityScorer get() {
    return createScorer();
  }

  /** Proxies {@link StringSimilarityScorer#StringSimilarityScorer()}. */
  public StringSimilarityScorer createScorer() {
    // Every call returns a distinct scorer object.
    return new StringSimilarityScorer();
  }

  public static StringSimilarityScorerFactory getInstance() {
    return INSTANCE;
  }
}

/*
 * Implements EditDistanceCalculator.score by passing both strings, cast to CharSequence, to
 * PH.auX.Aux and returning its double unchanged.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.EditDistanceCalculator;

import app.ui.PH;
import javax.inject.Inject;

public class StringSimilarityScorer implements EditDistanceCalculator {

  @Inject
  public StringSimilarityScorer() {
  }

  @Override
  public double score(String targetString, String source) {
    return PH.auX.Aux((CharSequence) targetString, (CharSequence) source);
  }
}

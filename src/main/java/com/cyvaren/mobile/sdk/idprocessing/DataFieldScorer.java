/*
 * Processing step that scores the context's source fields against its target fields with a
 * FieldScoreCalculator. The ScoringHost decides where both lists come from and where the score
 * goes.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldScoreCalculator;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;

import javax.inject.Inject;

public class DataFieldScorer extends ProcessingStep {

    private final ScoringHost host;
    private final FieldScoreCalculator scoreCalculator;

    public interface ScoringHost {

        List<DataField> getSourceFields(IdProcessingContext context);

        List<DataField> getTargetFields(IdProcessingContext context);

        void setScore(IdProcessingContext context, double score);
    }

    @Inject
    public DataFieldScorer(ScoringHost host, FieldScoreCalculator scoreCalculator) {
        this.host = host;
        this.scoreCalculator = scoreCalculator;
    }

    @Override
    public void process(IdProcessingContext idProcessingContext) {
        // Source fields are read before target fields. Nothing is caught, so a calculator failure
        // propagates out of process and no score is stored.
        final double score =
                scoreCalculator.calculateScore(
                        host.getSourceFields(idProcessingContext),
                        host.getTargetFields(idProcessingContext));
        host.setScore(idProcessingContext, score);
    }
}

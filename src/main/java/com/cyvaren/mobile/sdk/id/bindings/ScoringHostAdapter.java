/*
 * Backs the data field scorer with the processing context. Source and target field lists are read
 * from it and the computed score is written back to it, with no checks or changes in between.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.DataFieldScorer;

import java.util.List;

import javax.inject.Inject;

public class ScoringHostAdapter implements DataFieldScorer.ScoringHost {

    @Inject
    public ScoringHostAdapter() {
    }

    @Override
    public List<DataField> getSourceFields(IdProcessingContext context) {
        return context.getSourceFields();
    }

    @Override
    public List<DataField> getTargetFields(IdProcessingContext context) {
        return context.getTargetFields();
    }

    @Override
    public void setScore(IdProcessingContext context, double score) {
        context.setScore(score);
    }
}

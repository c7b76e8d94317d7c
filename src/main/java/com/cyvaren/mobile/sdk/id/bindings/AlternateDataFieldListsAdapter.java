/*
 * Feeds a field-list merge step from an IdProcessingContext. The aux lists are the base and the
 * alternate lists are the additions. The merged result goes to the alternate merged slot, and the
 * error goes to the back error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.List;

import javax.inject.Inject;

public class AlternateDataFieldListsAdapter implements FieldListSource {
    @Inject
    public AlternateDataFieldListsAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return aContext.getAuxFieldLists();
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return aContext.getAlternateFieldLists();
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        aContext.setAlternateMergedFields(aFieldList);
        aContext.setBackError(aException);
        // A null or empty result leaves the merged flag as it was rather than clearing it.
        if(aFieldList != null && aFieldList.size() > 0) {
            aContext.setFieldListsMerged(true);
        }
    }
}

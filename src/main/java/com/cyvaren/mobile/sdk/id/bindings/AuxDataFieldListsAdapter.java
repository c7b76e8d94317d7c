/*
 * Feeds a field-list merge step from an IdProcessingContext. The aux lists are the base and the
 * secondary lists are the additions. The merged result goes to the aux merged slot, and the error
 * goes to the front error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.List;

import javax.inject.Inject;

public class AuxDataFieldListsAdapter implements FieldListSource {
    @Inject
    public AuxDataFieldListsAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return aContext.getAuxFieldLists();
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return aContext.getSecondaryFieldLists();
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        aContext.setAuxMergedFields(aFieldList);
        aContext.setFrontError(aException);
        // A null or empty merge leaves the shared merged flag as it was.
        if(aFieldList != null && aFieldList.size() > 0) {
            aContext.setFieldListsMerged(true);
        }
    }
}

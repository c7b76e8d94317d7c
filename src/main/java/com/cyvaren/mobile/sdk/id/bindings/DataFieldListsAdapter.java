/*
 * Feeds a field-list merge step from an IdProcessingContext. The alternate lists are the base and
 * the primary lists are the additions. The merged result goes to the primary merged slot, and its
 * error goes to the back error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.List;

import javax.inject.Inject;

public class DataFieldListsAdapter implements FieldListSource {
    @Inject
    public DataFieldListsAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return aContext.getAlternateFieldLists();
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return aContext.getPrimaryFieldLists();
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        aContext.setPrimaryMergedFields(aFieldList);
        aContext.setBackError(aException);
        // This only ever sets the flag, so a null or empty list keeps any earlier true.
        if(aFieldList != null && aFieldList.size() > 0) {
            aContext.setFieldListsMerged(true);
        }
    }
}

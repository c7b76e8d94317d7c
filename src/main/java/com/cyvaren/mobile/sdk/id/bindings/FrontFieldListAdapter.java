/*
 * Feeds a merge step one base list, the front fields, and one addition, the back fields. The
 * merged list is stored as the context's merged fields, and the error as the front error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class FrontFieldListAdapter implements FieldListSource {
    @Inject
    public FrontFieldListAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getFrontFields());
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getBackFields());
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        aContext.setMergedFields(aFieldList);
        aContext.setFrontError(aException);
        // Sets the fields-merged flag, not the field-lists flag. A null or empty list leaves it
        // untouched.
        if(aFieldList != null && aFieldList.size() > 0) {
            aContext.setFieldsMerged(true);
        }
    }
}

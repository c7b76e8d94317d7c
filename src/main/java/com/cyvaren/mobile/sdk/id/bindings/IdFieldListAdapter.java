/*
 * Feeds a merge step the front id fields as its single base list and the back id fields as its
 * single addition. The result is written to the id fields and the error to the front error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class IdFieldListAdapter implements FieldListSource {
    @Inject
    public IdFieldListAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getFrontIdFields());
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getBackIdFields());
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        // No merged flag is set, even for a non-empty result.
        aContext.setIdFields(aFieldList);
        aContext.setFrontError(aException);
    }
}

/*
 * Feeds a merge step the front alternate id fields as the single base list and the back alternate
 * id fields as the single addition. The result is stored in the id fields and the error in the
 * front error.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SingleFieldListAdapter implements FieldListSource {
    @Inject
    public SingleFieldListAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getFrontAlternateIdFields());
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getBackAlternateIdFields());
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        // Writes the same id fields setter as IdFieldListAdapter; no merged flag is set here.
        aContext.setIdFields(aFieldList);
        aContext.setFrontError(aException);
    }
}

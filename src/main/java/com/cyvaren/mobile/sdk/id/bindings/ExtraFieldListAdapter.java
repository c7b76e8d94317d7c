/*
 * Feeds a merge step exactly one base list, the front extra fields, and one additional list, the
 * back extra fields. The merged list is stored as the extra fields.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.FieldListMerger.FieldListSource;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ExtraFieldListAdapter implements FieldListSource {
    @Inject
    public ExtraFieldListAdapter() {

    }

    @Override
    public List<List<DataField>> getBaseFieldLists(IdProcessingContext aContext) {
        // singletonList wraps even a null list, yielding a one-element list whose element is null.
        return Collections.singletonList(aContext.getFrontExtraFields());
    }

    @Override
    public List<List<DataField>> getAdditionalFieldLists(IdProcessingContext aContext) {
        return Collections.singletonList(aContext.getBackExtraFields());
    }

    @Override
    public void storeMergedFields(IdProcessingContext aContext, List<DataField> aFieldList, Exception aException) {
        // No merged flag is set here, whatever the result.
        aContext.setExtraFields(aFieldList);
        aContext.setFrontError(aException);
    }
}

/*
 * Gives the bitmap field step the bitmap of the page holder's secondary handle and the data fields
 * currently held by the processing context.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.idprocessing.BitmapFieldStep;

import java.util.List;

import javax.inject.Inject;

public class FaceImageAdapter implements BitmapFieldStep.Host {

    @Inject
    public FaceImageAdapter() {
    }

    @Override
    public Bitmap getBitmap(IdProcessingContext idProcessingContext) {
        // Throws NullPointerException if the page holder has no secondary handle.
        return idProcessingContext.getPageHolder().secondaryHandle.getBitmap();
    }

    @Override
    public List<DataField> getDataFields(IdProcessingContext idProcessingContext)
    {
        return idProcessingContext.getDataFields();
    }
}

/*
 * The output of one extractor pass: either text fields, as MRZ and barcode readers produce, or a
 * single image field, as the face extractor produces, plus the source bitmap. The constructor
 * chosen decides which of the two is set. The other stays null, so readers must null-check, as
 * CombinedQuickExtractor.mergeFields does.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

import app.ui.PH;

public class ExtractedData {
    private final List<DataField> fields;
    private final ImageField      imageField;
    private final Bitmap          bitmap;

    /**
     * @param fields textual data fields.
     * @param image  source image.
     */
    ExtractedData(List<DataField> fields, Bitmap image) {
        this.fields = PH.AUx.aux(fields);
        this.imageField = null;
        this.bitmap = PH.AUx.aux( image );
    }

    /**
     * @param imageField data field representing extracted
     *                   image.
     * @param image source image.
     */
    ExtractedData(ImageField imageField, Bitmap image) {
        this.fields = null;
        this.imageField = imageField;
        this.bitmap = PH.AUx.aux( image );
    }

    public List<DataField> getFields() {
        return fields;
    }

    public ImageField getImageField() {
        return imageField;
    }

    public Image toImage() {
        // Wraps the stored bitmap in a new Image on each call.
        return new Image(bitmap);
    }

}

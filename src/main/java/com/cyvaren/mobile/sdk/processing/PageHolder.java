/*
 * Holds a page's original and processed images plus up to two prepared image handles; release
 * frees whichever handles are set, skips null ones, and leaves the fields and images as they are.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.ImageResources.PreparedImage;

public class PageHolder {

    public Image originalImage;

    public Image processedImage;

    public PreparedImage primaryHandle;

    public PreparedImage secondaryHandle;

    public PageHolder(Image originalImage) {
        this.originalImage = originalImage;
    }

    public void release() {
        if (primaryHandle != null) {
            primaryHandle.release();
        }
        if (secondaryHandle != null) {
            secondaryHandle.release();
        }
    }
}

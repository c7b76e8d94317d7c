/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Shows a captured page for review. */
public class ImgReviewEditCntrl extends FrameLayout {
    private final ImageView imageView;
    private Image image;

    public ImgReviewEditCntrl(Context context) {
        this(context, null);
    }

    public ImgReviewEditCntrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        imageView.setImageBitmap(image == null ? null : image.getImageBitmap());
    }

    public void clearImage() {
        image = null;
        imageView.setImageDrawable(null);
    }

    /** Removes the detected-edge highlights drawn over the page (the stand-in draws none). */
    public void clearHighlights() {
        imageView.invalidate();
    }
}

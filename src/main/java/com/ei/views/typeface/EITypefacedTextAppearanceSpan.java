package com.ei.views.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import java.util.Arrays;

import app.ui.BundleHelper;
import app.ui.EIApplication;
import app.ui.FontConstants;

/**
 * A span to handle changing the current typefaceAssets when using a style with a text appearance
 */
public abstract class EITypefacedTextAppearanceSpan extends TextAppearanceSpan {

    private final String fontName;

    /**
     * The font name is resolved once here and reused for every draw and measure pass.
     */
    public EITypefacedTextAppearanceSpan (Context context, int appearance) {
        super(context, appearance);

        // This calls the abstract resolveTypefaceName during construction, before subclass fields
        // are set.
        fontName = resolveFontName(context, appearance);
    }

    // *********************************************************************************************
    // #region getters/setters
    // *********************************************************************************************

    protected abstract String resolveTypefaceName (FontConstants.FontStyle weight);

    // #endregion

    // *********************************************************************************************
    // #region utils
    // *********************************************************************************************

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first and the font name last, so a reader must read
        // them in that order.
        super.writeToParcel(dest, flags);
        dest.writeString(fontName);
    }

    // *********************************************************************************************
    // #region updaters
    // *********************************************************************************************

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The appearance is applied first so the cached typeface can replace its typeface.
        super.updateDrawState(textPaint);
        // If there is no font of this name, the typeface set by the appearance stays.
        BundleHelper.applyTypeface(textPaint, fontName, EIApplication.getAppContext());
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        super.updateMeasureState(textPaint);
        BundleHelper.applyTypeface(textPaint, fontName, EIApplication.getAppContext());
    }

    // #endregion

    // *********************************************************************************************
    //
    // Font
    //
    // *********************************************************************************************

    /**
     * Returns the font name set by the text appearance, or the one resolved from its weight.
     *
     * @param appearanceResources context used to read the text appearance
     * @return font name
     */
    private String resolveFontName (Context appearanceResources, int appearance) {
        // values read from the text appearance
        String textStyle = null;
        // Stays 0, the first Weight constant, when the appearance sets no weight.
        int textWeight = 0;
        // create temporary attributes array (font name attribute, weight attribute)
        int[] textAppearanceAttrs = {2130969296, 2130969263};
        // obtainStyledAttributes expects the attribute ids in ascending order, so sorting can
        // change which index holds which attribute.
        Arrays.sort(textAppearanceAttrs);

        // obtain the attributes of the text appearance
        TypedArray appAttr = appearanceResources.obtainStyledAttributes(appearance, textAppearanceAttrs);
        // loop the requested attributes
        for (int i = 0; i < textAppearanceAttrs.length; i++) {
            // Matching by id rather than by index keeps this correct after the sort.
            if (textAppearanceAttrs[i] == 2130969296) {
                // extract font name
                textStyle = appAttr.getString(i);
            } else if (textAppearanceAttrs[i] == 2130969263) {
                // extract font weight
                textWeight = appAttr.getInt(i, textWeight);
            }
        }
        // clean up
        appAttr.recycle();

        String fontName;
        // An explicit font name wins over the weight.
        if (textStyle == null) {
            // The weight is used as an index into Weight. Zero or less maps to index 0, and 2
            // selects the third constant.
            fontName = resolveTypefaceName(FontConstants.FontStyle.values()[textWeight > 0 ? textWeight : 0]);
        } else {
            fontName = textStyle;
        }

        return fontName;
    }

    // #endregion

}

package com.e_i.bad.views.common.bbcode;

import android.content.Context;

import com.e_i.bad.views.common.BADTextView;
import com.ei.views.typeface.EITypefacedTextAppearanceSpan;

import internal.FontStyle;

/**
 * A span to handle changing the current typefaceAssets when using a style with a text appearance.
 */
public class BADTypefaceTextAppearanceSpan extends EITypefacedTextAppearanceSpan {

    public BADTypefaceTextAppearanceSpan (Context context, int appearance) {
        super(context, appearance);
    }

    @Override
    public final String resolveTypefaceName(FontStyle.Weight textStyle) {
        // Called from the superclass constructor, so this must not depend on fields of this class.
        return BADTextView.getBADCustomFont(textStyle);
    }

}

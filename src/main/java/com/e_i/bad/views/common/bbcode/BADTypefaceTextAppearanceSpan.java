package com.e_i.bad.views.common.bbcode;

import android.content.Context;

import app.ui.EIApplication;
import app.ui.FontConstants;
import app.ui.FontNameResolver;
import com.ei.views.typeface.EITypefacedTextAppearanceSpan;

/**
 * A span to handle changing the current typefaceAssets when using a style with a text appearance.
 */
public class BADTypefaceTextAppearanceSpan extends EITypefacedTextAppearanceSpan {

    public BADTypefaceTextAppearanceSpan (Context context, int appearance) {
        super(context, appearance);
    }

    @Override
    public final String resolveTypefaceName(FontConstants.FontStyle textStyle) {
        // Called from the superclass constructor, so this must not depend on fields of this class.
        return FontNameResolver.getFontName(textStyle, EIApplication.getAppContext());
    }

}

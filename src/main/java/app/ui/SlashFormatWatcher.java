/*
 * Marks slash separators in text being edited. After every change, it clears all PrefixSpans and
 * adds a '/' PrefixSpan over the characters at index 2 and index 6 when the text is long enough.
 */
package app.ui;

import android.text.Editable;
import android.text.Spanned;

public final class SlashFormatWatcher implements TextWatcherExtension
{
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        TextWatcherExtension.super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        TextWatcherExtension.super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        Checks.checkNotNullParameter(s, "");
        // Re-apply the slash separators at their fixed positions
        PrefixSpan[] spans = s.getSpans(0, s.length(), PrefixSpan.class);
        Checks.checkNotNullExpressionValue(spans, "");
        for (PrefixSpan span : spans)
        {
            s.removeSpan(span);
        }
        // Text of 8 or more characters gets both spans, text of 4 to 7 characters gets only the
        // span at index 2, and shorter text gets none.
        if (s.length() > 7)
        {
            s.setSpan(new PrefixSpan('/'), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (s.length() > 3)
        {
            s.setSpan(new PrefixSpan('/'), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

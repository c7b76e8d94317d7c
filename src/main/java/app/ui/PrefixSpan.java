/*
 * Text span that draws a fixed character in front of the text it covers. getSize reports the width
 * of that character plus the covered text so the layout reserves room for both, and draw paints
 * them as one string starting at x on baseline y. The font metrics argument is never written, so
 * line height follows the paint.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrefixSpan extends ReplacementSpan {
  private final char prefix;

  @Override
  public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
    // The stored character is drawn before the visible text, on the baseline y.
    CharSequence visibleText = text.subSequence(start, end);
    String combined = String.valueOf(this.prefix) + visibleText;
    canvas.drawText(combined, x, (float)y, paint);
  }

  @Override
  public int getSize(@NotNull Paint paint, @NotNull CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
    // The two widths are summed before truncation, so a 7.4 px prefix and 30.2 px of text give 37.
    return (int)(paint.measureText(String.valueOf(this.prefix), 0, 1) + paint.measureText(text, start, end));
  }

  public PrefixSpan(char prefix) {
    super();
    this.prefix = prefix;
  }
}

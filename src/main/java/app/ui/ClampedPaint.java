/*
 * A Paint that clamps alpha to 0..255 and ignores text locale changes; its constructors can also
 * set flags and a PorterDuff transfer mode.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class ClampedPaint extends Paint {
    public ClampedPaint() {
    }

    public ClampedPaint(int i) {
        super(i);
    }

    public ClampedPaint(PorterDuff.Mode xfermode) {
        setXfermode(new PorterDuffXfermode(xfermode));
    }

    public ClampedPaint(int i, PorterDuff.Mode xfermode) {
        super(i);
        setXfermode(new PorterDuffXfermode(xfermode));
    }

    @Override // android.graphics.Paint
    public void setAlpha(int alpha) {
        // Below API 30 the alpha is written straight into the top byte of the color and the low 24
        // RGB bits are kept. For example, color 0x80FF0000 with setAlpha(300) clamps to 255 and
        // becomes 0xFFFF0000.
        if (Build.VERSION.SDK_INT < 30) {
            int i = getColor();
            int color = (i & 16777215) | (MathUtils.clamp(alpha, 0, 255) << 24);
            setColor(color);
            return;
        }
        super.setAlpha(MathUtils.clamp(alpha, 0, 255));
    }

    @Override // android.graphics.Paint
    public void setTextLocales(LocaleList localeList) {
    }
}

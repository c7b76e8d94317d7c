package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Automatically shrinks text to fit within a `TextView`'s bounds.
 *
 * Sizes text to fit within the available space by binary-searching the text size down to a given precision.
 * Text size is limited by a minimum and maximum size.
 *
 * The max text size is constrained by a specified `maxLines` value.
 *
 * A `TextWatcher` determines when the text has changed, and an
 * `OnLayoutChangeListener` ensures that the text is re-sized whenever the view layout changes.
 */
public final class TextAutoSizer {

    /** Precision (in pixels) for autosizing text. */
    private float precision;

    /** Default text size (in pixels) to use when disabled. */
    private float defaultTextSize;

    /** TextWatcher attached to TextView whenever enabled.  */
    private TextWatcher textWatcher = new TextChangeWatcher();

    /** Listener for layout changes of the text view.  */
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * Text view to auto-resize
     */
    private TextView textView;

    /** Paint (style) to use to render the text. */
    private TextPaint paint;

    /** Maximum number of lines the text may take. */
    private int maxLines;

    /** Minimum allowed text size. */
    private float minTextSize;

    /** Maximum allowed text size. */
    private float maxTextSize;

    /** Set while auto-sizing changes the text size. */
    private boolean updating;

    /** Whether text auto-sizing is enabled. */
    private boolean attached;

    /** Interface for listeners who want to listen to text size changes. */
    public interface OnTextSizeChangeListener {
        /**
         * Invoked when auto-sizing changed the text size.
         */
        void onTextSizeChanged(float newSize, float oldSize);
    }

    /** Listeners who are called when auto-sizing changes the text size. */
    private ArrayList<OnTextSizeChangeListener> listeners;

    /**
     * Starts with the view's current size as both default and maximum, an 8 sp floor in pixels and
     * 0.5 px precision. For example, scaledDensity 2.0 gives a 16 px minimum.
     */
    private TextAutoSizer(TextView textView) {
        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        this.textView = textView;
        this.paint = new TextPaint();
        setDefaultTextSizePx(textView.getTextSize());
        this.maxLines = maxLinesOf(textView);
        this.minTextSize = scaledDensity * 8.0f;
        this.maxTextSize = this.defaultTextSize;
        this.precision = 0.5f;
    }

    /** Adds a listener for when text sizes change. */
    public TextAutoSizer addListener(OnTextSizeChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<OnTextSizeChangeListener>();
        }
        this.listeners.add(listener);
        return this;
    }

    /**
     * The precision in pixels used by auto-size text.
     */
    public float getPrecision() {
        return this.precision;
    }

    public TextAutoSizer setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            requestAutosize();
        }
        return this;
    }

    /**
     * The minimum text size constraint to be used when auto-sizing text.
     */
    public float getMinTextSize() {
        return this.minTextSize;
    }

    /**
     * dimension is a TypedValue unit converted with the context's display metrics. Without a
     * context, the system metrics are used.
     */
    public TextAutoSizer setMinTextSize(int dimension, float size) {
        Context context = this.textView.getContext();
        Resources resources;
        if (context != null) {
            resources = context.getResources();
        } else {
            resources = Resources.getSystem();
        }
        float dimensionPixelSize = TypedValue.applyDimension(dimension, size, resources.getDisplayMetrics());
        setMinTextSizePx(dimensionPixelSize);
        return this;
    }

    private void setMinTextSizePx(float size) {
        // An unchanged size skips the re-fit. A new one re-fits at once, even while disabled.
        if (this.minTextSize != size) {
            this.minTextSize = size;
            requestAutosize();
        }
    }

    /**
     * The maximum text size allowed to use during auto-sizing.
     */
    public TextAutoSizer setMaxTextSize(float size) {
        return setMaxTextSize(2, size);
    }

    public TextAutoSizer setMaxTextSize(int dimension, float size) {
        Context context = this.textView.getContext();
        Resources resources;
        if (context != null) {
            resources = context.getResources();
        } else {
            resources = Resources.getSystem();
        }
        float sizePx = TypedValue.applyDimension(dimension, size, resources.getDisplayMetrics());
        setMaxTextSizePx(sizePx);
        return this;
    }

    private void setMaxTextSizePx(float size) {
        if (this.maxTextSize != size) {
            this.maxTextSize = size;
            requestAutosize();
        }
    }

    /**
     * Sets the maximum number of lines the text may take.
     */
    public TextAutoSizer setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestAutosize();
        }
        return this;
    }

    /**
     * Enables or disables auto-sizing of the text in the text view.
     */
    public TextAutoSizer setEnabled(boolean value) {
        // Repeating the same value does nothing, so listeners are never added twice. Disabling
        // restores the stored default size in pixels.
        if (this.attached != value) {
            this.attached = value;
            if (value) {
                this.textView.addTextChangedListener(this.textWatcher);
                this.textView.addOnLayoutChangeListener(this.layoutListener);
                requestAutosize();
            } else {
                this.textView.removeTextChangedListener(this.textWatcher);
                this.textView.removeOnLayoutChangeListener(this.layoutListener);
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.defaultTextSize);
            }
        }
        return this;
    }

    /**
     * Sets the default text size for this view.
     */
    public void setDefaultTextSize(int dimension, float size) {
        // Ignored while autosize runs, so a size set by the sizer itself is not taken as the new
        // default.
        if (this.updating) {
            return;
        }
        Context context = this.textView.getContext();
        Resources resources;
        if (context != null) {
            resources = context.getResources();
        } else {
            resources = Resources.getSystem();
        }
        setDefaultTextSizePx(TypedValue.applyDimension(dimension, size, resources.getDisplayMetrics()));
    }

    /**
     * Only stores the value. It triggers no re-fit and leaves maxTextSize as it was.
     */
    private void setDefaultTextSizePx(float size) {
        if (this.defaultTextSize != size) {
            this.defaultTextSize = size;
        }
    }

    private void requestAutosize() {
        // The updating flag brackets the fit. Listeners hear only a real change, new size first
        // and old size second.
        float previous = textView.getTextSize();
        this.updating = true;
        autosize(this.textView, this.paint, this.minTextSize, this.maxTextSize, this.maxLines, this.precision);
        this.updating = false;
        float size = textView.getTextSize();
        if (size != previous) {
            notifyListeners(size, previous);
        }
    }

    private void notifyListeners(float newValue, float oldValue) {
        // Null until the first addListener call, meaning no one to notify.
        ArrayList<OnTextSizeChangeListener> functions = this.listeners;
        if (functions == null) {
            return;
        }
        for (OnTextSizeChangeListener onTextSizeChangeListener : functions) {
            onTextSizeChangeListener.onTextSizeChanged(newValue, oldValue);
        }
    }

    /**
     * Determines when text view text properties have changed so we can re-layout,
     */
    final class TextChangeWatcher implements TextWatcher {

        private TextAutoSizer owner = TextAutoSizer.this;

        private TextChangeWatcher() {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-fits synchronously on every text change. The watcher is attached only while
            // enabled.
            owner.requestAutosize();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Determines when view layout properties have changed so we can re-layout.
     */
    final class LayoutChangeListener implements View.OnLayoutChangeListener {

        private TextAutoSizer owner = TextAutoSizer.this;

        private LayoutChangeListener() {}

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            owner.requestAutosize();
        }
    }

    /**
     * Autosize the text.
     */
    private static void autosize(TextView textView, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        // Without a positive, finite line limit, the size is left untouched.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // No line limit, nothing to fit
            return;
        }
        // The width excludes padding. Before the first layout it is 0 or less and nothing happens;
        // the layout listener triggers the next attempt.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        // Measures the text as displayed, e.g. after a single-line or password transformation.
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, textView);
        }
        Context context = textView.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Works on a copy, so measuring never alters the view's own paint.
        paint.set(textView.getPaint());
        paint.setTextSize(maxTextSize);

        // shrink only if the text doesn't fit at the max size
        if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > width) || countLines(text, paint, maxTextSize, width, displayMetrics) > maxLines) {
            // Searches between 0 and the maximum.
            maxTextSize = findBestSize(text, paint, width, maxLines, 0.0f, maxTextSize, precision, displayMetrics);
        }
        // The floor wins over the fit: text may overflow rather than go below minTextSize.
        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Binary search to find the optimal text size.
     *
     * Recursively binary searches for the largest text size at which the text
     * fits within maxLines lines and the available width.
     */
    private static float findBestSize(CharSequence text, TextPaint paint, float width, int maxLines, float size0, float size1, float precision, DisplayMetrics metrics) {
        StaticLayout staticLayout;
        float bestSize;
        int count;
        // Each step halves [size0, size1]. With 0..32 and precision 0.5, about seven halvings
        // bring the range to 0.25 and the search stops.
        float avg = (size0 + size1) / 2.0f;
        // COMPLEX_UNIT_PX returns the value unchanged; the metrics play no part.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, avg, metrics));
        // For one line, the count is forced to 1, so only the measured width steers the search.
        if (maxLines != 1) {
            staticLayout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            count = staticLayout.getLineCount();
        } else {
            staticLayout = null;
            count = 1;
        }
        // Too many lines means shrink into the lower half. Once the range is under precision, the
        // lower bound is returned.
        if (count > maxLines) {
            if (size1 - size0 < precision) {
                return size0;
            }
            return findBestSize(text, paint, width, maxLines, size0, avg, precision, metrics);
        }
        // Fewer lines than allowed means the size can grow, so the upper half is searched.
        if (count < maxLines) {
            return findBestSize(text, paint, width, maxLines, avg, size1, precision, metrics);
        }
        // With exactly maxLines lines, the widest line decides the direction.
        if (maxLines == 1) {
            bestSize = paint.measureText(text, 0, text.length());
        } else {
            float lineWidth = 0.0f;
            for (int i = 0; i < count; i++) {
                if (staticLayout.getLineWidth(i) > lineWidth) {
                    lineWidth = staticLayout.getLineWidth(i);
                }
            }
            bestSize = lineWidth;
        }
        if (size1 - size0 < precision) {
            return size0;
        }
        if (bestSize > width) {
            return findBestSize(text, paint, width, maxLines, size0, avg, precision, metrics);
        }
        if (bestSize < width) {
            return findBestSize(text, paint, width, maxLines, avg, size1, precision, metrics);
        }
        // The widest line equals the width exactly, so avg is an exact fit.
        return avg;
    }

    /**
     * Measures text at a specified size to determine the number of lines.
     */
    private static int countLines(CharSequence text, TextPaint paint, float textSize, float width, DisplayMetrics metrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Returns the appropriate value for maxLines, taking the textView transformationMethod into account if appropriate
     */
    private static int maxLinesOf(TextView textView) {
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        // A single-line transformation counts as one line, whatever getMaxLines() reports.
        return transformationMethod != null && (transformationMethod instanceof SingleLineTransformationMethod) ? 1 : textView.getMaxLines();
    }

    /**
     * Creates an auto-sizer for the given text view, reading its settings from the attributes.
     */
    public static TextAutoSizer create(TextView textView, AttributeSet attributeSet, int defStyleAttr) {
        TextAutoSizer textAutoSizer = new TextAutoSizer(textView);
        boolean enabled = true;
        if (attributeSet != null) {
            Context context = textView.getContext();
            // The current minimum is truncated to serve as the attribute default, e.g. 16.8 px
            // becomes 16.
            int minTextSize = (int) textAutoSizer.getMinTextSize();
            float defaultPrecision = textAutoSizer.getPrecision();
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AutoSizeTextView, defStyleAttr, 0);
            boolean value = obtainStyledAttributes.getBoolean(R.styleable.AutoSizeTextView_sizeToFit, true);
            int minTextSizePx = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AutoSizeTextView_minTextSize, minTextSize);
            float precision = obtainStyledAttributes.getFloat(R.styleable.AutoSizeTextView_precision, defaultPrecision);
            // Every value is read before recycling; the array must not be used after this.
            obtainStyledAttributes.recycle();
            // getDimensionPixelSize already returns pixels, so the minimum passes through as a
            // pixel value.
            textAutoSizer.setMinTextSize(0, minTextSizePx).setPrecision(precision);
            enabled = value;
        }
        // Enabling comes last, so the first fit sees every attribute. Without attributes the sizer
        // is enabled with its defaults.
        textAutoSizer.setEnabled(enabled);
        return textAutoSizer;
    }
}

/*
 * A mutable holder for text styling: content, font, size, justification, tracking, line height,
 * baseline shift, fill and stroke colors, stroke width and stroke order. set overwrites every
 * field at once. The no-arg constructor leaves null strings and zero values.
 */
package app.ui;

public final class TextDocument {
    public float baselineShift;
    public int fillColor;
    public float fontSize;
    public String fontFamily;
    public Justification justification;
    public float lineHeight;
    public int strokeColor;
    public float strokeWidth;
    public boolean strokeOverFill;
    public String text;
    public int tracking;

    public TextDocument(String text, String fontFamily, float fontSize, Justification justification, int tracking, float lineHeight, float baselineShift, int fillColor, int strokeColor, float strokeWidth, boolean strokeOverFill) {
        set(text, fontFamily, fontSize, justification, tracking, lineHeight, baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
    }

    public TextDocument() {
    }

    /**
     * Assigns every field, and the constructor routes through here too.
     */
    public void set(String text, String fontFamily, float fontSize, Justification justification, int tracking, float lineHeight, float baselineShift, int fillColor, int strokeColor, float strokeWidth, boolean strokeOverFill) {
        this.strokeWidth = strokeWidth;
        this.strokeOverFill = strokeOverFill;
        this.text = text;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baselineShift = baselineShift;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override
    public int hashCode() {
        // Covers text, fontFamily, fontSize, justification, tracking, lineHeight and fillColor;
        // the stroke fields and baselineShift are ignored. text, fontFamily and justification must
        // be non-null first. fontSize joins the sum as a float, and the total is cast back to int.
        int hashCode = (int) (((this.text.hashCode() * 31) + this.fontFamily.hashCode()) * 31 + this.fontSize);
        int ordinal = this.justification.ordinal();
        int tracking2 = this.tracking;
        // The int bits are widened to long, so the shift only brings down sign-extension bits. For
        // a non-negative pattern such as 1.0f (0x3F800000), the fold returns the raw bits
        // unchanged.
        long lineHeightBits = Float.floatToRawIntBits(this.lineHeight);
        return (((hashCode * 31 + ordinal) * 31 + tracking2) * 31 + (int) (lineHeightBits ^ (lineHeightBits >>> 32))) * 31 + this.fillColor;
    }

    public enum Justification {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }
}

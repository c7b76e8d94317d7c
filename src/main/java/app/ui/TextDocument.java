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

    public TextDocument(String text2, String fontFamily2, float fontSize2, Justification justification2, int tracking2, float f, float f2, int fillColor2, int strokeColor, float f3, boolean z) {
        set(text2, fontFamily2, fontSize2, justification2, tracking2, f, f2, fillColor2, strokeColor, f3, z);
    }

    public TextDocument() {
    }

    /**
     * Assigns every field, and the constructor routes through here too. f is line height, f2
     * baseline shift, f3 stroke width, z stroke-over-fill.
     */
    public void set(String text2, String fontFamily2, float fontSize2, Justification justification2, int tracking2, float f, float f2, int fillColor2, int strokeColor, float f3, boolean z) {
        this.strokeWidth = f3;
        this.strokeOverFill = z;
        this.text = text2;
        this.fontFamily = fontFamily2;
        this.fontSize = fontSize2;
        this.justification = justification2;
        this.tracking = tracking2;
        this.lineHeight = f;
        this.baselineShift = f2;
        this.fillColor = fillColor2;
        this.strokeColor = strokeColor;
    }

    @Override
    public int hashCode() {
        // Throws when text, fontFamily or justification is null. fontSize joins the sum before the
        // int cast, and stroke and baseline fields are left out of the hash.
        int hashCode = (int) (((this.text.hashCode() * 31) + this.fontFamily.hashCode()) * 31 + this.fontSize);
        int ordinal = this.justification.ordinal();
        int tracking2 = this.tracking;
        long lineHeightBits = Float.floatToRawIntBits(this.lineHeight);
        return (((hashCode * 31 + ordinal) * 31 + tracking2) * 31 + (int) (lineHeightBits ^ (lineHeightBits >>> 32))) * 31 + this.fillColor;
    }

    public enum Justification {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }
}

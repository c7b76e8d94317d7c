package app.ui;

public final class Labels {
    /**
     * Decoded once when the class loads; every call returns that same string.
     */
    private static final String label = EncodedStringLoader.getDecodedString(2131887990);

    public static final String getLabel() {
        return label;
    }
}

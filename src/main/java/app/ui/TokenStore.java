package app.ui;

public final class TokenStore extends DeprecatedBase {

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Holds one String, null until setValue is called.
     */
    private String value;
    private static TokenStore instance = null;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the shared instance
     */
    public static TokenStore getInstance() {
        // Lazily created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }
}

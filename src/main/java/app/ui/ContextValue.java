package app.ui;

/**
 * Name/value pair for a context entry with a persistence flag. The constructor is package-private,
 * so only app.ui classes create instances; fields never change after construction.
 */
public final class ContextValue {
    private final String name;
    private final String value;
    private final boolean persistent;

    /** @return The name of the context entry. */
    public String getName() {
        return name;
    }

    /** @return The data attached to this context entry. */
    public String getValue() {
        return value;
    }

    /**
     * Constructs a new instance of a context entry.
     *
     * @param name the context name of the entry.
     * @param value the context data of the entry.
     * @param persistent whether this entry is persistent.
     */
    ContextValue(String name, String value, boolean persistent) {
        this.name = name;
        this.value = value;
        this.persistent = persistent;
    }

    /** @return whether this entry is persistent. */
    @SuppressWarnings("WeakerAccess")
    boolean isPersistent() {
        return persistent;
    }
}

package app.ui;

/**
 * A name and value shown in the debug report (one row under a debug item).
 */
public final class DebugProperty {
    private final String name;
    private final String value;

    public DebugProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static String getName(DebugProperty property) {
        return property.name;
    }

    public static String getValue(DebugProperty property) {
        return property.value;
    }
}

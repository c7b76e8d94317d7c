package app.ui;

import java.util.Arrays;

/** A simple wrapper class that contains either a value or an error. */
public final class Result3<V> {
    private final V value;
    private final Throwable exception;

    /**
     * Each constructor sets exactly one side and leaves the other null.
     */
    public Result3(V value) {
        this.value = value;
        this.exception = null;
    }

    public Result3(Throwable exception) {
        this.exception = exception;
        this.value = null;
    }

    /** Returns the value or null. */
    public V getValue() {
        return value;
    }

    /** Returns the exception or null. */
    public Throwable getException() {
        return exception;
    }

    @Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Result3)) return false;

        Result3<?> a = this;
        Result3<?> b = (Result3<?>) o;

        // Equal non-null values make results equal, whatever their exceptions are.
        if (a.getValue() != null && a.getValue().equals(b.getValue())) {
            return true;
        }

        // Example: two IllegalStateException("x") instances compare equal because both print the
        // same class name and message.
        if (a.getException() != null && b.getException() != null) {
            // Throwable doesn't implement equals, so their string forms are compared.
            return a.getException().toString().equals(b.getException().toString());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes value and exception string together as a two-element array, with null giving a fixed
        // contribution.
        return Arrays.hashCode(new Object[] {getValue(),
                getException() == null ? null : getException().toString()});
    }
}

/*
 * Holds one value that is set at construction, checked with checkNotNullParameter, and only
 * readable afterwards.
 */
package app.ui;

public abstract class ValueHolder<T>
{
    private final T value;

    public ValueHolder(T value)
    {
        Checks.checkNotNullParameter(value, "");
        this.value = value;
    }

    public final T getValue()
    {
        return this.value;
    }
}

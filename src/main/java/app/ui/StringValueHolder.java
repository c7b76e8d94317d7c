/*
 * A ValueHolder fixed to String values, with no added behaviour.
 */
package app.ui;

public final class StringValueHolder extends ValueHolder<String>
{
    public StringValueHolder(String value)
    {
        super(value);
    }
}

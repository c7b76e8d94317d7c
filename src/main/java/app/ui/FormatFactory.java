package app.ui;

import java.util.List;

import kotlin.Pair;

/**
 * Writes one family of formats (AmountFormatFactory) as pairs keyed by its format key.
 */
public abstract class FormatFactory<T extends KeyedValue> {

    public abstract String getFormatKey();

    public abstract Class<T> getFormatClass();

    protected abstract List<Pair<String, String>> toKeyValues(T format);
}

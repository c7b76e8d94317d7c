package app.ui;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One kind of KeyedValue written as (type name, value) pairs and read back from its values
 * (ImageFormatType, ListStyleType).
 */
public abstract class ValueType {

    public abstract String getTypeName();

    public abstract Class<? extends KeyedValue> getItemClass();

    /** The value the given texts stand for, or null when they name none. */
    public abstract KeyedValue fromValues(List<String> values);

    public List<Pair<String, String>> toValues(KeyedValue value) {
        return toStrings(value);
    }

    /** One pair of the type name and the value's key; nothing for a value without a key. */
    protected List<Pair<String, String>> toStrings(KeyedValue value) {
        Intrinsics.checkNotNullParameter(value, "");
        String key = value.getKeyValue();
        return key == null ? CollectionsKt.<Pair<String, String>>emptyList() : CollectionsKt.listOf(new Pair<>(getTypeName(), key));
    }
}

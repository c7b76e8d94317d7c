/*
 * Value type that maps the first string of a list to one of four ListMarker singletons. Any other
 * key gives null.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ListStyleType extends ValueType {
    private final String typeName = "LIST";
    private final Class<ListMarker> itemClass = ListMarker.class;

    public ListStyleType() {
    }

    @Override
    public KeyedValue fromValues(List<String> list) {
        return this.parseType(list);
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    @Override
    public Class<ListMarker> getItemClass() {
        return this.itemClass;
    }

    public ListMarker parseType(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "");
        ListMarker marker;
        // first throws on an empty list; only the first element decides the marker.
        switch(CollectionsKt.first(list)) {
            case "LETTER":
                marker = (ListMarker)ListMarker.Letter.INSTANCE;
                break;
            case "NUMBER":
                marker = (ListMarker)ListMarker.Number.INSTANCE;
                break;
            case "MLETTER":
                marker = (ListMarker)ListMarker.MiddleLetter.INSTANCE;
                break;
            case "BULLET":
                marker = (ListMarker)ListMarker.Bullet.INSTANCE;
                break;
            default:
                // An unknown key such as "ROMAN" yields null rather than an error, so anything
                // receiving fromValues' result must handle null.
                marker = null;
        }

        return marker;
    }
}

/*
 * Value type that converts between string lists and Shape. On reading, the first string selects
 * one of five named singletons, and any other string becomes a CustomRatio parsed from it. On
 * writing, named shapes go through the base class, while a CustomRatio becomes a single pair of
 * the type name and its numeric ratio.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImageFormatType extends ValueType {
    private final String typeName = "IMAGE_FORMAT";
    private final Class<Shape> ratioClass = Shape.class;

    public ImageFormatType() {
    }

    @Override
    public KeyedValue fromValues(List<String> list) {
        return this.parseRatio(list);
    }

    @Override
    public List<Pair<String, String>> toValues(KeyedValue qc) {
        return this.toStrings((Shape)qc);
    }

    @Override
    public String getTypeName() {
        return this.typeName;
    }

    @Override
    public Class<Shape> getItemClass() {
        return this.ratioClass;
    }

    public Shape parseRatio(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "");
        Shape result;
        // first throws NoSuchElementException on an empty list, so callers must pass at least one
        // value; only the first element is read.
        switch(CollectionsKt.first(list)) {
            case "SQUARE":
                result = (Shape) Shape.Square.INSTANCE;
                return result;
            case "LANDSCAPE":
                result = (Shape)LandscapeRatio.INSTANCE;
                return result;
            case "PHOTO":
                result = (Shape)PhotoRatio.INSTANCE;
                return result;
            case "PANORAMIC":
                result = (Shape)PanoramicRatio.INSTANCE;
                return result;
            case "BANNER":
                result = (Shape)BannerRatio.INSTANCE;
                return result;
            default:
                // An unmatched key such as "16/9" builds a new CustomRatio with ratio 16/9, about
                // 1.78.
                result = (Shape)(new CustomRatio(CollectionsKt.first(list)));
                return result;
        }
    }

    protected List<Pair<String, String>> toStrings(Shape qd) {
        Intrinsics.checkNotNullParameter(qd, "");
        if (!(qd instanceof CustomRatio)) {
            return super.toStrings((KeyedValue)qd);
        } else {
            String typeName = this.getTypeName();
            float ratio = qd.getRatio();
            // The stored value is the ratio, not the source text: "16/9" is written as
            // "1.7777778". Read back, that string takes the decimal branch and gives the same
            // float.
            return CollectionsKt.listOf(new Pair(typeName, String.valueOf(ratio)));
        }
    }
}

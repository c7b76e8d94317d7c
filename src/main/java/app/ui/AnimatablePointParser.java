/*
 * Reads one JSON object describing an animated 2D point and returns an animation provider for it.
 * The key "k" holds a keyframe list. Otherwise "x" and "y" are parsed as separate dimensions. A
 * string under "x" or "y" is skipped and only adds a warning to the composition. parseKeyframes
 * accepts either an array of keyframes, which is validated after reading, or a single number
 * scaled by screen density.
 */
package app.ui;

import android.graphics.PointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnimatablePointParser {
    private static final JsonReader.Names NAMES = JsonReader.Names.of("k", "x", "y");

    static AnimationProvider<PointF, PointF> parseAnimatablePoint(JsonReader t, AnimationComposition ux) throws IOException {
        t.beginObject();
        DashPattern m = null;
        DashPattern m2 = null;
        KeyframeValue m3 = null;
        boolean z = false;
        // selectName returns the index in NAMES order: 0 is "k", 1 is "x", 2 is "y". Any other key
        // has its name and value skipped.
        while (t.peek() != JsonReader.Token.END_OBJECT) {
            int selectName = t.selectName(NAMES);
            if (selectName == 0) {
                m3 = parseKeyframes(t, ux);
            } else if (selectName != 1) {
                if (selectName != 2) {
                    t.skipName();
                    t.skipValue();
                } else if (t.peek() == JsonReader.Token.STRING) {
                    t.skipValue();
                    z = true;
                } else {
                    m = KeyframeParser.parseSplit(t, ux);
                }
            } else if (t.peek() == JsonReader.Token.STRING) {
                t.skipValue();
                z = true;
            } else {
                m2 = KeyframeParser.parseSplit(t, ux);
            }
        }
        t.endObject();
        if (z) {
            ux.addWarning("Lottie doesn't support expressions.");
        }
        // A "k" entry takes precedence over "x" and "y". Without it, the split value gets the "x"
        // result (m2) first and the "y" result (m) second, and either stays null if its key was
        // absent.
        return m3 != null ? m3 : new SplitDimensionPathValue(m2, m);
    }

    public static KeyframeValue parseKeyframes(JsonReader t, AnimationComposition ux) throws IOException {
        List arrayList = new ArrayList<>();
        if (t.peek() == JsonReader.Token.BEGIN_ARRAY) {
            t.beginArray();
            while (t.hasNext()) {
                arrayList.add(KeyframeParser.parse(t, ux));
            }
            t.endArray();
            KeyframeUtils.validate(arrayList);
        } else {
            // A non-array value is one scalar, read through JsonUtils.readFloat with the dp scale
            // and wrapped as a single keyframe.
            arrayList.add(new Keyframe(JsonUtils.readFloat(t, ScreenUtils.dpScale())));
        }
        return new KeyframeValue(arrayList);
    }
}

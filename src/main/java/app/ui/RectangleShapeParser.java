/*
 * Reads a shape's fields (name, position, size, hidden flag and direction) from JSON into an
 * ActionListener2.DefaultImpls. It loops while the reader has more entries and never opens or
 * closes an object, so the caller handles the enclosing braces. Absent fields stay null or false.
 */
package app.ui;

import android.graphics.PointF;

import java.io.IOException;

final class RectangleShapeParser {
    private static final JsonReader.Names NAMES = JsonReader.Names.of("nm", "p", "s", "hd", "d");

    static ActionListener2.DefaultImpls parse(JsonReader t, AnimationComposition ux, int i) throws IOException {
        String str = null;
        // The default for z is whether i equals 3. A "d" entry replaces it.
        boolean z = i == 3;
        boolean z2 = false;
        AnimationProvider<PointF, PointF> animationProvider = null;
        FloatAnimation floatAnimation = null;
        while (t.hasNext()) {
            int selectName = t.selectName(NAMES);
            if (selectName == 0) {
                str = t.nextString();
            } else if (selectName == 1) {
                animationProvider = AnimatablePointParser.parseAnimatablePoint(t, ux);
            } else if (selectName == 2) {
                floatAnimation = KeyframeParser.parseFloat(t, ux);
            } else if (selectName != 3) {
                if (selectName != 4) {
                    t.skipName();
                    t.skipValue();
                } else {
                    // Example: "d": 3 gives true and "d": 1 gives false, whatever i was.
                    z = t.nextInt() == 3;
                }
            } else {
                z2 = t.nextBoolean();
            }
        }
        return new ActionListener2.DefaultImpls(str, animationProvider, floatAnimation, z, z2);
    }
}

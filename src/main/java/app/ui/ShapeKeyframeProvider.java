/*
 * cOm6 subclass for COm4 values. Its AUx returns a new cOm3 built from the inherited aux field
 * through the public createShapeAnimatable.
 */
package app.ui;

import java.util.List;

import app.ui.COm4;
import app.ui.Com2;
import app.ui.LPT4;
import app.ui.cOm3;
import app.ui.cOm6;

public final class ShapeKeyframeProvider extends cOm6<COm4, COm4> {
    @Override
    public Com2 AUx() {
        return createShapeAnimatable();
    }

    public ShapeKeyframeProvider(List<LPT4<COm4>> keyframes) {
        super(keyframes);
    }

    public cOm3 createShapeAnimatable() {
        return new cOm3(this.aux);
    }
}

/*
 * cOm6 subclass for Integer values. It passes the keyframe list to cOm6, and its AUx builds a new
 * com2 from the inherited aux field.
 */
package app.ui;

import java.util.List;

import app.ui.Com2;
import app.ui.LPT4;
import app.ui.cOm6;
import app.ui.com2;

public final class IntegerKeyframeProvider extends cOm6<Integer, Integer> {
    public IntegerKeyframeProvider(List<LPT4<Integer>> list) {
        super(list);
    }

    @Override
    public Com2<Integer, Integer> AUx() {
        return new com2(this.aux);
    }
}

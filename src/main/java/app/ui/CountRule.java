package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Passes when the number of checked entries is at least the threshold. A non-list value counts as
 * zero, so it fails any positive threshold.
 */
public final class CountRule
extends Validator {
    private final int threshold;

    public CountRule(int n, String string) {
        super(string);
        this.threshold = n;
    }

    @Override
    public boolean validate(Object object) {
        if (this.countChecked(object) < this.threshold) {
            return false;
        }
        return true;
    }

    // Counts the entries whose second component is true.
    private final int countChecked(Object object) {
        List<?> list = object instanceof List ? (List<?>)object : null;
        int n;
        if (list != null) {
            List<Object> checked = new ArrayList<>();
            for (Object element : list) {
                // An element that is not a Pair, or whose second component is not a Boolean,
                // throws here.
                if ((Boolean)((Pair)element).getSecond()) {
                    checked.add(element);
                }
            }
            n = checked.size();
        } else {
            n = 0;
        }
        return n;
    }
}

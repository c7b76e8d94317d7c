/*
 * A list entry whose display labels are its label and, when present, its city.
 */
package app.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LocatedItem extends Operation implements Serializable {
    public String city;
    public String label;

    @Override
    public ArrayList<String> getLabels() {
        ArrayList<String> arrayList = new ArrayList<>();
        // A null label becomes "", so the list always has at least one non-null entry; city is
        // added only when non-empty.
        arrayList.add(this.label != null ? this.label : "");
        if (!TextUtils.isEmpty(this.city)) {
            arrayList.add(this.city);
        }
        return arrayList;
    }
}

/*
 * Immutable value holder for a sub-header's key, amount and icon, each of which may be null.
 * Equality and the hash both use all three fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;

public final class SubHeaderContent {

    private final String key;
    private final Money value;
    private final Drawable icon;

    public SubHeaderContent(String key, Money value, Drawable icon) {
        this.key = key;
        this.value = value;
        this.icon = icon;
    }

    public final String getKey() {
        return this.key;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final Money getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SubHeaderContent)) {
            return false;
        }
        SubHeaderContent subHeaderContent = (SubHeaderContent) object;

        // Icons compare with Drawable.equals, which Drawable inherits from Object, so separately
        // loaded copies of the same image are not equal.
        if (Intrinsics.areEqual(this.key, subHeaderContent.key) &&
                Intrinsics.areEqual(this.value, subHeaderContent.value) &&
                Intrinsics.areEqual(this.icon, subHeaderContent.icon)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = this.key == null ? 0 : this.key.hashCode();
        int hashCode2 = this.value == null ? 0 : this.value.hashCode();
        // The three field hashes are combined with 31 as multiplier, with null counting as 0; for
        // example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        int hashCode3 = ((hashCode * 31 + hashCode2) * 31) +
                (this.icon != null ? this.icon.hashCode() : 0);
        return hashCode3;
    }

    @Override
    public String toString() {
        return "SubHeaderListItemContent(key=" + this.key + ", value=" + this.value + ", icon=" + this.icon + ")";
    }
}

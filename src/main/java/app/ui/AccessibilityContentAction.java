/*
 * Accessibility delegate that adds a content description to what RoleDescriptionDelegate sets from
 * a role description and a list of actions.
 */
package app.ui;

import static java.util.Collections.singletonList;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import java.util.List;

public final class AccessibilityContentAction extends RoleDescriptionDelegate {

    private final CharSequence contentDescription;

    public AccessibilityContentAction(
            CharSequence contentDescription, CharSequence roleDescription,
            List<? extends AccessibilityActionCompat> actions
    ) {
        super(roleDescription, actions);
        this.contentDescription = contentDescription;
    }

    /**
     * Wraps a single action in a one-element list that cannot be changed.
     */
    public AccessibilityContentAction(
            CharSequence contentDescription, CharSequence roleDescription,
            AccessibilityActionCompat action
    ) {
        this(contentDescription, roleDescription, singletonList(action));
    }

    /**
     * Turns a plain label into a click action, so screen readers announce the label for the click.
     */
    public AccessibilityContentAction(
            CharSequence contentDescription, CharSequence roleDescription, String label
    ) {
        this(
                contentDescription, roleDescription,
                new AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK, label
                )
        );
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            @NonNull View host, @NonNull AccessibilityNodeInfoCompat info
    ) {
        // The parent setup runs first. A null description leaves whatever description the node
        // already has instead of clearing it.
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (contentDescription != null) {
            info.setContentDescription(contentDescription);
        }
    }

}

/*
 * Accessibility delegate whose three constructors build an action list from a list, a single
 * action or a click label. When node info is built, it calls the default setup, sets an empty
 * class name, applies the optional role description, then walks the actions.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import java.util.List;

/**
 * Sets a role description on a view and adds its labelled actions; without a label the click action is removed.
 */
public class RoleDescriptionDelegate extends AccessibilityDelegateCompat {

    private final CharSequence roleDescription;
    private final List<AccessibilityActionCompat> actions;

    public RoleDescriptionDelegate(CharSequence roleDescription, List<? extends AccessibilityActionCompat> actions) {
        super();

        this.roleDescription = roleDescription;
        // The list is stored as given and is never copied.
        this.actions = (List<AccessibilityActionCompat>) actions;
    }

    public RoleDescriptionDelegate(CharSequence roleDescription, AccessibilityActionCompat actions) {
        // Wraps the single action, after its parameter check, into a one-element list.
        this(roleDescription, CollectionsKt.listOf(checkedAction(actions)));
    }

    public RoleDescriptionDelegate(CharSequence roleDescription, String label) {
        // The label becomes the label of a click action, and a null label here leads to click
        // removal when node info is built.
        this(roleDescription, new AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, label));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        Checks.checkParameter(v, "");
        Checks.checkParameter(info, "");
        super.onInitializeAccessibilityNodeInfo(v, info);
        info.setClassName("");

        if (roleDescription != null) {
            info.setRoleDescription(roleDescription);
        }

        if (actions != null) {
            for (AccessibilityActionCompat action : actions) {
                CharSequence label = action.getLabel();
                // The Unit value only marks whether the action was added; null means the label was
                // missing.
                kotlin.Unit result;
                if (label != null) {
                    Checks.checkExpression(label, "");
                    info.addAction(action);
                    result = kotlin.Unit.INSTANCE;
                } else {
                    result = null;
                }

                // This runs for each unlabelled action, so a list that puts an unlabelled entry
                // after a labelled click action still ends with the click action removed and the
                // node not clickable.
                if (result == null) {
                    info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            }
        }

    }

    private static AccessibilityActionCompat checkedAction(AccessibilityActionCompat action) {
        Checks.checkParameter(action, "");
        return action;
    }
}

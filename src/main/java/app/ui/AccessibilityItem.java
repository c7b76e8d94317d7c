package app.ui;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import java.io.Serializable;

import kotlin.sequences.SequencesKt;

/**
 * Data model for an item that is either a group header ([isGroup]) or a
 * subject ([isSubject]), determined by the [type] field.
 */
public final class AccessibilityItem implements Serializable {

    /**
     * type stays -1 unless a MailGroup or MailSubject constructor sets it. Items built from a
     * plain label or with no arguments are neither group nor subject.
     */
    protected static final int GROUP   = 0;
    protected static final int SUBJECT = 1;

    protected int    type;

    public String label = null;
    public String value = null;

    /**
     * Applies a delegate to the view to alter the view's User Accessibility.
     */
    public static final void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    /**
     * Sets the role and role description of a view for Accessibility; bit 2 of the mask
     * drops the label.
     */
    public static void setRoleAccessibility(View view, AccessibilityRole accessibilityRole, String accessibilityLabel, int defaultsMask, Object marker) {
        String label;
        // When bit 2 is set, the label is dropped and only the role delegate is applied. For
        // example, mask 2 or 3 drops it and mask 1 keeps it.
        if ((defaultsMask & 2) != 0) {
            label = null;
        } else {
            label = accessibilityLabel;
        }
        setRoleAccessibility(view, accessibilityRole, label);
    }

    /**
     * Sets the role and role description of a view for Accessibility.
     */
    public static final void setRoleAccessibility(View view, AccessibilityRole accessibilityRole, String accessibilityLabel) {
        // A non-null label picks the delegate that also carries the label. A null role gives null
        // role and click descriptions in either delegate.
        if (accessibilityLabel != null) {
            setAccessibilityDelegate(view, (AccessibilityDelegateCompat) new AccessibilityContentAction(accessibilityLabel, accessibilityRole != null ? accessibilityRole.getRoleDescription() : null, accessibilityRole != null ? accessibilityRole.getClickDescription() : null));
        } else {
            setAccessibilityDelegate(view, (AccessibilityDelegateCompat) new RoleDescriptionDelegate(accessibilityRole != null ? accessibilityRole.getRoleDescription() : null, accessibilityRole != null ? accessibilityRole.getClickDescription() : null));
        }
    }

    /**
     * Appends a Role to a Menu Item's Title.
     *
     * Used for Accessibility label and role descriptions.
     */
    public static final void appendRoleToTitle(MenuItem menuItem, AccessibilityRole role) {
        // Joins with ".", so title "Settings" and role description "button" give
        // "Settings.button". A null part is written as the text "null".
        menuItem.setTitle(TextUtils.join(".", new String[]{String.valueOf(menuItem.getTitle()),
                String.valueOf(role.getRoleDescription())}));
    }

    /**
     * Sets the Activity's Title for Accessibility purposes only when using a Screen Reader.
     */
    public static final void setActivityTitle(Activity activity, CharSequence title) {
        // Without an active screen reader the title is left unchanged.
        if (AccessibilityAnnouncer.INSTANCE.isScreenReaderActive()) {
            activity.setTitle(title);
        }
    }

    /**
     * Sets the Toast description for screen reader accessibility.
     */
    public static final void setToastDescription(Toast toast, final String description) {
        View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                event.setContentDescription(description);
            }
        };
        // Only a toast whose view is a ViewGroup gets the delegate, and only on its first child. A
        // toast with no such view, or an empty one, is left as is.
        View view = toast.getView();
        if (!(view instanceof ViewGroup)) {
            view = null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
        if (childAt != null) {
            childAt.setAccessibilityDelegate(delegate);
        }
    }

    /**
     * Sets a navigation click description to a Toolbar for accessibility. Always marks the toolbar
     * title as a heading for Screen Readers.
     */
    public static final void setNavigationDescription(Toolbar toolbar, String description) {
        toolbar.setNavigationContentDescription((CharSequence) description);
        // Only the first AppCompatTextView child gets the HEAD role and no label. A toolbar
        // without one keeps just the navigation description.
        AppCompatTextView firstOrNull = SequencesKt.firstOrNull(SequencesKt.filterIsInstance(ShapeData.childSequence((ViewGroup) toolbar), AppCompatTextView.class));
        if (firstOrNull != null) {
            setRoleAccessibility((View) firstOrNull, AccessibilityRole.HEAD, (String) null);
        }
    }

    /**
     * Sets the accessibility description of a view.
     */
    public static final void setTextDescription(EditText text, final String description) {
        text.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Changes only the text reported to accessibility services, not the field's
                // content.
                info.setText(description);
            }
        });
    }

    /**
     * Apply a flag to the view, to inform the System that the requested View should be Focusable.
     */
    public static final void requestScreenReaderFocus(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        // setScreenReaderFocusable exists only from API 28, so older devices get just the first
        // two calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setScreenReaderFocusable(true);
        }
    }

    public AccessibilityItem() {
        this.type = -1;
    }

    public AccessibilityItem(String label) {
        this.type = -1;
        this.label = label;
    }

    public AccessibilityItem(MailGroup group) {
        this.type = -1;
        this.label = group.getLabel();
        this.type  = GROUP;
    }

    public AccessibilityItem(MailSubject subject) {
        this.type = -1;
        this.label = subject.getLabel();
        this.value = subject.getValue();
        this.type  = SUBJECT;
    }

    public boolean isGroup() {
        return this.type == GROUP;
    }

    public boolean isSubject() {
        return this.type == SUBJECT;
    }

    @Override
    public String toString() {
        // Null for an item built without a label.
        return this.label;
    }
}

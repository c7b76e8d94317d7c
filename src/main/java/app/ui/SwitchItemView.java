/*
 * Item view for a switch row. After the base view is built, the detail switch is set from the
 * item's selection state. When the item has a checkbox-position action with a link and the item
 * has a uuid, the switch is wired to report each toggle. On a toggle, the link's parameters map
 * the uuid to the new checked value. onToggle is then called with the link and a
 * SwitchStateListener that flips the switch back if the request fails.
 */
package app.ui;

import kotlin.jvm.internal.Ref;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchItemView extends SpidItemView {
    private final Function2<Link, MapResultListener, Unit> onToggle;

    public SwitchItemView(Fragment fragment, SpidItem item, Function2<? super Link, ? super MapResultListener, Unit> onToggle) {
        super(fragment, item);
        Intrinsics.checkNotNullParameter(fragment, "");
        Intrinsics.checkNotNullParameter(item, "");
        // onToggle may be null; notifyToggle then still updates the link parameters but sends
        // nothing.
        this.onToggle = (Function2<Link, MapResultListener, Unit>)onToggle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "");
        View view = super.onCreateView(inflater, parent);
        StyledSwitch styledSwitch = (StyledSwitch)view.findViewById(R.id.detail_switch);
        if (styledSwitch != null) {
            Intrinsics.checkNotNullExpressionValue(styledSwitch, "");
            // The state is set before any listener is attached, so this initial value does not
            // report a toggle.
            styledSwitch.setChecked(this.getItem().getSelectionState() == SpidItem.SelectionState.SELECTED);
            ArrayList<ActionItem2> actions = this.getItem().getActions();
            if (actions != null) {
                ActionItem2 checkboxAction = null;
                for (ActionItem2 action : actions) {
                    // Only the first action placed at the checkbox position is used.
                    if (action.isAtPosition(R.id.checkbox)) {
                        checkboxAction = action;
                        break;
                    }
                }

                if (checkboxAction != null) {
                    Link link = checkboxAction.getLink();
                    if (link != null) {
                        // The uuid becomes the parameter key; without one, no listener is attached
                        // and the switch changes only on screen.
                        String name = this.getItem().getUuid();
                        if (name != null) {
                            // Holds the listener so it can be re-attached after a failed toggle is reverted
                            Ref.ObjectRef<CompoundButton.OnCheckedChangeListener> listenerRef = new Ref.ObjectRef<>();
                            SwitchItemView itemView = this;
                            // The lambda reads listenerRef when it runs, by which time the ref
                            // holds this same listener.
                            listenerRef.element = (button, checked) -> notifyToggle(link, name, itemView, styledSwitch, listenerRef, button, checked);
                            styledSwitch.setOnCheckedChangeListener(listenerRef.element);
                        }
                        return view;
                    }
                }
                return view;
            }
        }
        return view;
    }

    private static final void notifyToggle(Link link, String name, SwitchItemView switchItemView, StyledSwitch sSwitch, Ref.ObjectRef<CompoundButton.OnCheckedChangeListener> listenerRef, CompoundButton b, boolean checked) {
        Intrinsics.checkNotNullParameter(link, "");
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(switchItemView, "");
        Intrinsics.checkNotNullParameter(sSwitch, "");
        Intrinsics.checkNotNullParameter(listenerRef, "");
        // The map is created on the first toggle and then kept on the Link, so later toggles
        // overwrite the same key; turning the switch off stores the uuid mapped to false.
        if (link.getParameters() == null) {
            link.setParameters(new HashMap<>());
        }

        HashMap<String, Object> parameters = link.getParameters();
        if (parameters != null) {
            parameters.put(name, checked);
        }

        Function2<Link, MapResultListener, Unit> toggle = switchItemView.onToggle;
        if (toggle != null) {
            // checked is the new state, which SwitchStateListener reverses if the request reports
            // an error.
            toggle.invoke(link, new SwitchStateListener(sSwitch, checked, listenerRef));
        }

    }
}

/*
 * Result listener for one switch toggle request. Success goes to MapResultListener's default
 * handling. On error, the default handling runs first, then the switch is set to the opposite of
 * the checked value the listener was created with.
 */
package app.ui;

import kotlin.jvm.internal.Ref;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchStateListener implements MapResultListener {
    private StyledSwitch switchView;
    private boolean checked;
    private Ref.ObjectRef<CompoundButton.OnCheckedChangeListener> listenerRef;

    SwitchStateListener(StyledSwitch switchView, boolean checked, Ref.ObjectRef<CompoundButton.OnCheckedChangeListener> listenerRef) {
        this.switchView = switchView;
        this.checked = checked;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResponse(SuccessResult result) {
        MapResultListener.DefaultImpls.onResponse(this, result);
    }

    @Override
    public void onError(ErrorResult result) {
        Intrinsics.checkNotNullParameter(result, "");
        MapResultListener.DefaultImpls.onError(this, result);
        // Revert the switch without triggering the listener again
        this.switchView.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
        // A failed turn-on, created with checked true, puts the switch back to false.
        this.switchView.setChecked(!this.checked);
        // Re-attaches the listener held in the shared ref, so later user toggles are reported
        // again.
        this.switchView.setOnCheckedChangeListener(this.listenerRef.element);
    }
}

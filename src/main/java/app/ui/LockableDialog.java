/*
 * Dialog whose dismiss can be switched off. While dismissAllowed is false, every dismiss call is
 * dropped, and the dialog stays open until the flag is set back to true and dismiss is called
 * again.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

public final class LockableDialog extends Dialog {
    private boolean dismissAllowed = true;

    public LockableDialog(Context context, int i) {
        super(context, i);
        NullChecks.checkNotNullParameter(context, "");
    }

    public final boolean isDismissAllowed() {
        return this.dismissAllowed;
    }

    public final void setDismissAllowed(boolean allowed) {
        this.dismissAllowed = allowed;
    }

    @Override // android.app.Dialog
    public void dismiss() {
        if (this.dismissAllowed) {
            super.dismiss();
        }
    }
}

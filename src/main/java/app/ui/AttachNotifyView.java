package app.ui;

import android.content.Context;
import android.view.View;

public final class AttachNotifyView extends View {
    private final CompatDialog attachListener;

    public AttachNotifyView(Context context, CompatDialog compatDialog) {
        super(context);
        NullChecks.checkNotNullParameter(compatDialog, "");
        this.attachListener = compatDialog;
        // The view takes no space. Its only job is to show the dialog once it
        // is attached to a window.
        setVisibility(View.GONE);
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachListener.showNow();
    }
}

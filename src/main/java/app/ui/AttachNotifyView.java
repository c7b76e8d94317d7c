package app.ui;

import android.content.Context;
import android.view.View;

public final class AttachNotifyView extends View {
    private final CompatDialog attachListener;

    public AttachNotifyView(Context context, CompatDialog compatDialog) {
        super(context);
        NullChecks.checkNotNullParameter(compatDialog, "");
        this.attachListener = compatDialog;
        // 8 is View.GONE, so the view takes no space. Its only job is to show the dialog once it
        // is attached to a window.
        setVisibility(8);
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachListener.showNow();
    }
}

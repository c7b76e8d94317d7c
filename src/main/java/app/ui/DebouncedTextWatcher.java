/*
 * Reports a text change only after edits stop for one second. Every edit cancels the pending timer
 * and schedules a new one-second task, so onDebouncedTextChanged fires once typing pauses, with
 * the Editable from the last edit. The raw callbacks are final, so subclasses only see the
 * debounced one.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.TimerTask;

/**
 * 1 sec debounce for EditText TextWatcher
 * <p>
 * onTextChanged method is replaced by onDebouncedTextChanged
 */
public abstract class DebouncedTextWatcher implements TextWatcher {

    private java.util.Timer debounceTimer;


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NOOP
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //NOOP
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        //start a timer
        if (debounceTimer != null) {
            // Cancelling drops the pending task, so only the newest edit is reported.
            debounceTimer.cancel();
        }

        final DebouncedTextWatcher watcher = this;
        // A fresh Timer is needed because a cancelled Timer rejects further schedule calls. The
        // task runs on the Timer's own background thread, not the UI thread.
        debounceTimer = new java.util.Timer();
        debounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                watcher.onDebouncedTextChanged(editable);
            }
        }, 1000); //1sec

    }


    public abstract void onDebouncedTextChanged(Editable s);
}

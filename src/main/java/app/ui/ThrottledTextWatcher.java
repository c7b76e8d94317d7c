/*
 * Text watcher that reacts only in onTextChanged, calling target.cancelRequest(payload) and then
 * ignoring further changes until intervalMs has passed.
 */
package app.ui;

import android.text.Editable;

public final class ThrottledTextWatcher implements TextWatcherExtension {
    private long intervalMs;
    private long nextAllowedTime;
    private ArgumentsFragment target;
    private WebService payload;

    public ThrottledTextWatcher(ArgumentsFragment target, WebService payload, long intervalMs) {
        this.target = target;
        this.payload = payload;
        this.intervalMs = intervalMs;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Submits at most once per interval.
        synchronized (this) {
            // nextAllowedTime starts at 0, so the first change fires; with intervalMs 500, changes
            // at 1000, 1200 and 1500 ms fire at 1000 and 1500 only.
            if (System.currentTimeMillis() >= this.nextAllowedTime) {
                this.nextAllowedTime = System.currentTimeMillis() + this.intervalMs;
                this.target.cancelRequest(this.payload);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

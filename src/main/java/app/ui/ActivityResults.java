package app.ui;

import android.content.Intent;

/**
 * Listeners for activity results that a fragment forwards (FormFragment).
 */
public final class ActivityResults {
    private ActivityResults() {
    }

    /** Receives the result of the activity started with the request code it waits for. */
    public interface ItemListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}

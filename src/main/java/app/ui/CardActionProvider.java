package app.ui;

import androidx.fragment.app.Fragment;

import app.ui.akx;
import kotlin.jvm.internal.Intrinsics;
import app.ui.ams;

public class CardActionProvider extends TimeSlotModule {
    @Override
    public ErrorFragment buildErrorFragment(ErrorResult errorResult, ams mapper) {
        return (ErrorFragment) createErrorFragment(errorResult, mapper);
    }

    public CardActionProvider(Fragment fragment, ams<? super ErrorResult, akx> callback) {
        super(fragment, callback, null, 4, null);
        Intrinsics.checkNotNullParameter(fragment, "");
        Intrinsics.checkNotNullParameter(callback, "");
    }

    /**
     * Always builds the compact error fragment with the stored callback; mapper is not used.
     * errorResult is required.
     */
    public ErrorFragment4 createErrorFragment(ErrorResult errorResult, ams<? super ErrorResult, String> mapper) {
        Intrinsics.checkNotNullParameter(errorResult, "");
        return (ErrorFragment4) ErrorCompactFragment.Companion.newInstance(errorResult, getCallback());
    }
}

/*
 * Error-screen provider whose errors are shown as compact error fragments wired to the inherited
 * retry action.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public class CardActionProvider extends TimeSlotModule {
    /**
     * Narrows the result of createErrorFragment to ErrorFragment with a cast.
     */
    public ErrorFragment buildErrorFragment(ErrorResult errorResult, Function1 mapper) {
        return (ErrorFragment) createErrorFragment(errorResult, mapper);
    }

    public CardActionProvider(Fragment fragment, Function1<? super ErrorResult, Unit> callback) {
        super(fragment, callback, null);
        Intrinsics.checkNotNullParameter(fragment, "");
        Intrinsics.checkNotNullParameter(callback, "");
    }

    /**
     * Builds the fragment from errorResult and the retry callback returned by getOnRetry.
     */
    public ErrorFragment4 createErrorFragment(ErrorResult errorResult, Function1<? super ErrorResult, String> mapper) {
        Intrinsics.checkNotNullParameter(errorResult, "");
        return (ErrorFragment4) ErrorCompactFragment.Factory.newInstance(errorResult, getOnRetry());
    }
}

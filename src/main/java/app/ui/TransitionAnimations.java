/*
 * Holds fragment transition animation resource ids and applies them to a FragmentTransaction, also
 * writing them into the fragment's arguments. Later, applyDurationAnimations reads those ids back,
 * measures the longest animation and applies one "stay" animation of about that length to all four
 * transition slots. Throughout, -1 marks an absent animation and counts as zero duration.
 */
package app.ui;

import android.os.Bundle;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.cm_prod.bad.R;

public final class TransitionAnimations {
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    public TransitionAnimations(int enterAnim, int exitAnim) {
        // The two-argument form leaves both pop animations at -1.
        this(enterAnim, exitAnim, -1, -1);
    }

    public TransitionAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public void applyAnimations(FragmentTransaction fragmentTransaction, Fragment fragment) {
        int i = this.popEnterAnim;
        // Only popEnterAnim decides which overload runs. When it is set, popExitAnim is passed as
        // it is, even if that is -1.
        if (i != -1) {
            fragmentTransaction.setCustomAnimations(this.enterAnim, this.exitAnim, i, this.popExitAnim);
        } else {
            fragmentTransaction.setCustomAnimations(this.enterAnim, this.exitAnim);
        }
        // Arguments are written only while state is not saved, because setArguments throws
        // IllegalStateException after that.
        if (!fragment.isStateSaved()) {
            fragment.setArguments(writeToBundle(fragment.getArguments()));
        }
    }

    public static void applyDurationAnimations(FragmentTransaction fragmentTransaction, Fragment fragment) {
        long fragmentDuration = getFragmentDuration(fragment);
        // Zero means no stored animations, or all of them last 0 ms, and the transaction is left
        // unchanged.
        if (fragmentDuration == 0) {
            return;
        }
        int animationResource = getAnimationResource(fragmentDuration);
        fragmentTransaction.setCustomAnimations(animationResource, animationResource, animationResource, animationResource);
    }

    /**
     * Fills the passed bundle in place and returns it, creating one when the fragment has no
     * arguments.
     */
    private Bundle writeToBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("ei-in", this.enterAnim);
        bundle.putInt("ei-out", this.exitAnim);
        bundle.putInt("ei-popIn", this.popEnterAnim);
        bundle.putInt("ei-popOut", this.popExitAnim);
        return bundle;
    }

    private static TransitionAnimations readFromBundle(Bundle bundle) {
        if (bundle == null) {
            return new TransitionAnimations(-1, -1);
        }
        // Keys that are missing default to -1, meaning no animation.
        return new TransitionAnimations(bundle.getInt("ei-in", -1), bundle.getInt("ei-out", -1), bundle.getInt("ei-popIn", -1), bundle.getInt("ei-popOut", -1));
    }

    public static long getFragmentDuration(Fragment fragment) {
        return readFromBundle(fragment.getArguments()).getMaxDuration();
    }

    public long getMaxDuration() {
        // Takes the largest of the four durations. For example, enter 300, exit 200 and both pops
        // -1 give 300.
        long max = Math.max(loadDuration(this.enterAnim), loadDuration(this.exitAnim));
        long max1 = Math.max(loadDuration(this.popEnterAnim), max);
        return Math.max(loadDuration(this.popExitAnim), max1);
    }

    public static long loadDuration(int animRes) {
        if (animRes == -1) {
            return 0L;
        }
        // Loads the animation through the application context just to read its duration.
        return AnimationUtils.loadAnimation(EIApplication.getAppContext(), animRes).getDuration();
    }

    // Picks an animation resource whose length matches the given duration
    public static int getAnimationResource(long duration) {
        // 300 is checked first, then the first threshold that the duration fits. For example, 450
        // gives stay_600ms, and anything over 1000, such as 1500, stays on stay_2000ms.
        int animRes = R.anim.stay_2000ms;
        if (duration == 300) {
            animRes = R.anim.stay_300ms;
        } else if (duration <= 100) {
            animRes = R.anim.stay_100ms;
        } else if (duration <= 300) {
            animRes = R.anim.stay_300ms;
        } else if (duration <= 600) {
            animRes = R.anim.stay_600ms;
        } else if (duration <= 1000) {
            animRes = R.anim.stay_1000ms;
        }
        return animRes;
    }
}

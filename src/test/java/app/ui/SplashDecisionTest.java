package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first screen after the splash (SessionManager2.createLoginIntent): onboarding while it has
 * not been seen and is enabled, login afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDecisionTest {

    private static String firstScreen() {
        Intent intent = SessionManager.Companion.createLoginIntent(true);
        return intent.getComponent().getClassName();
    }

    @Test
    public void onboardingFirstThenLogin() {
        String expected = FeatureFlags.INSTANCE.isOnboardingEnabled()
                ? OnboardingActivity2.class.getName() : AuthHostActivity.class.getName();
        assertEquals(expected, firstScreen());

        new ConsentPreferences2().setHasSeenOnBoarding();

        assertEquals(AuthHostActivity.class.getName(), firstScreen());
    }
}

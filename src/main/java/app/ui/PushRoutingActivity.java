/*
 * Push messaging service that turns each incoming data map into typed push content and routes it
 * by type. ADOBE and NOMO pushes are shown as notifications when their feature flag is on.
 * SECURITY pushes go to a handler chosen from their content when enrolment is required.
 * sendPendingEvents instead clears the settings cache and disposes a tracked subscription.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import java.util.Map;

import org.jsoup.select.Selector;

public class PushRoutingActivity extends PushMessagingService {

    @Override
    public void sendPendingEvents() {
        SettingsCache.INSTANCE.getCache().clear();
        SubscriptionTracker.SubscriptionDisposer.disposeSubscription();
    }

    @Override
    public void sendEvent(Map<String, String> data, String clientToken) {

        Intrinsics.checkNotNullParameter(data, "");
        // Content that cannot be built, or that has no type, is dropped without any action.
        PushContent pushContent = PushMessageFactory.Companion.createPushMessage(data);

            if (pushContent != null) {
                PushType pushType = pushContent.getType();
                if (pushType != null) {
                    switch (pushType) {
                        case ADOBE:
                            if (FeatureFlags.isAdobeEnabled()) {
                                // The type is written back onto the content before the content is
                                // handed to the notification helper.
                                pushContent.setType(pushType);
                                new NotificationHelper().showNotification(this, (AdobePushContent) pushContent);
                            }
                            break;
                        case SECURITY:
                            if (PushEnrolmentFlow.Companion.isEnrolmentRequired()) {
                                routePushRequest((SecurityPushContent) pushContent);
                            }
                            break;
                        case NOMO:
                            if (FeatureFlags.isNomoEnabled()) {
                                pushContent.setType(pushType);
                                new NomoNotificationHelper().show(this, (NomoPushContent) pushContent);
                            }
                            break;
                        // Any other push type is ignored.
                        default:
                    }
                }
            }

    }

    private void routePushRequest(SecurityPushContent securityPush) {
        // A non-empty random push takes precedence, whatever usage is set.
        if (!TextUtils.isEmpty(securityPush.getRandomPush())) {
            new RandomPushHandler(this).handle(securityPush);
        } else if (FeatureFlags.isWebsiteUsageEnabled() && (securityPush.getUsage() == null || securityPush.getUsage() == SecurityPushContent.Usage.website)) {
            // When website usage is enabled, a push without a usage is treated as a website push.
            new MobilePushHandler(this).handle(securityPush);
        } else if (FeatureFlags.isMobileUsageEnabled() && securityPush.getUsage() == SecurityPushContent.Usage.mobile) {
            // Mobile pushes go to the same handler as website pushes, but only under the mobile
            // flag; a push whose flag is off is dropped.
            new MobilePushHandler(this).handle(securityPush);
        }
    }

}

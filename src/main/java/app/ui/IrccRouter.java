/*
 * Answers chat-related feature requests for the launcher framework. Each override switches on an
 * enum key, handles the chat keys itself and mostly hands other keys to FeatureLauncher. Chat
 * state, availability streams and analytics go through a ChatStreamManager created fresh on each
 * call, so the router holds no state between calls. getFeatureSettings and getFeatureTitleRes do
 * not defer: they throw NoWhenBranchMatchedException for any key they do not list.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.cm_prod.bad.R;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class IrccRouter extends FeatureLauncher {
    @Override
    public List<ActivityLifecycleAdapter> getFeatureRoutes() {
        // The only route offered is one HelpEntryController. The raw List cast adapts the element
        // type to the declared return type.
        return (List) CollectionsKt.listOf(new HelpEntryController());
    }

    @Override
    public boolean canProcessFeature(FeatureTask featureTask) {
        boolean result;
        // A null task throws here before the switch runs.
        Intrinsics.checkNotNullParameter(featureTask, "");
        switch (featureTask) {
            case IRCC_HAS_CONVERSATION:
                // Both chat checks ask a new ChatStreamManager. Every other task is decided by the
                // parent launcher.
                result = new ChatStreamManager().hasMessages(false);
                break;
            case IRCC_HAS_ESCALATED:
                result = new ChatStreamManager().isCustomerRelationshipChat(false);
                break;
            default:
                result = super.canProcessFeature(featureTask);
                break;
        }
        return result;
    }

    @Override
    public Class<?> getFeatureActivityClass(ScreenId screenId) {
        Intrinsics.checkNotNullParameter(screenId, "");
        // Only the settings screen maps to a local class. Any other screen leaves cls null and
        // falls back to the parent's answer.
        Class<ConsentUpdateFragment> cls = null;
        switch (screenId) {
            case IRCC_SETTINGS_FRAGMENT:
                cls = ConsentUpdateFragment.class;
                break;
        }
        return cls == null ? super.getFeatureActivityClass(screenId) : cls;
    }

    @Override
    public CachedRequest getFeatureSettings(AvailabilityCheck availabilityCheck) {
        Intrinsics.checkNotNullParameter(availabilityCheck, "");
        // Each availability check returns a stream from a new ChatStreamManager. Any check not
        // listed throws instead of reaching the parent.
        switch (availabilityCheck) {
            case IRCC_IS_AVAILABLE:
                return new ChatStreamManager().getIrccAvailableStream();
            case HUMAN_CHAT_IS_AVAILABLE:
                return new ChatStreamManager().getHumanChatAvailableStream();
            case IRCC_AND_HUMAN_CHAT_ARE_AVAILABLE:
                return new ChatStreamManager().getIrccAndHumanChatAvailableStream();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void processFeature(FeatureTask featureTask, Bundle bundle) {
        Intrinsics.checkNotNullParameter(featureTask, "");
        switch (featureTask) {
            case IRRC_PUT_ANALYTICS:
                // Each of the page, space and subspace extras becomes null when no bundle is
                // given, so tracking still runs with missing fields.
                new ChatStreamManager().trackAnalytics(bundle != null ? bundle.getString("page") : null, bundle != null ? bundle.getString("space") : null, bundle != null ? bundle.getString("subspace") : null);
                return;
            case IRCC_LOG_BOTTOM_SHEET_ANALYTICS:
                // The event name is resolved through EncodedStringLoader from a string resource.
                // The logged value is the bottom-sheet extra, or null without a bundle.
                ChatMessageBuilder.Companion.trackEvent(EncodedStringLoader.getDecodedString(R.string.chat_entry_holder_log_event_event_name), bundle != null ? bundle.getString("IRCC_BOTTOM_SHEET_ANALYTICS_KEY") : null);
                return;
            default:
                super.processFeature(featureTask, bundle);
                return;
        }
    }

    @Override
    public Intent getFeatureIntent(LinkScheme linkScheme, Bundle bundle) {
        Intent intent;
        Intent featureIntent = null;
        // A null scheme skips the switch, because switching on a null enum would throw, and
        // reaches the parent with null.
        if (linkScheme == null) {
            intent = null;
        } else {
            // Schemes without a case leave featureIntent null, so the parent builds the intent
            // instead.
            switch (linkScheme) {
                case IRCC:
                    StartupGateActivity.Launcher startupLauncher = StartupGateActivity.Launcher;
                    Context startupContext = BundleHelper.getContext();
                    featureIntent = startupLauncher.createIntent(startupContext);
                    break;
                case IRCC_HUMAN_CHAT_ONLY:
                    TermsConsentActivity.Companion consentLauncher = TermsConsentActivity.Companion;
                    Context consentContext = BundleHelper.getContext();
                    // A missing bundle or extra counts as false.
                    boolean secondInstance = bundle != null ? bundle.getBoolean("IS_SECOND_INSTANCE") : false;
                    featureIntent = consentLauncher.createIntent(consentContext, secondInstance);
                    break;
                case IRCC_CONSULT_TERMS:
                    TermsScreenActivity.Companion termsLauncher = TermsScreenActivity.Companion;
                    Context termsContext = BundleHelper.getContext();
                    featureIntent = termsLauncher.createIntent(termsContext);
                    break;
                case IRCC_TEST_SHUNT_SVI:
                    PhoneNumberActivity.Companion phoneLauncher = PhoneNumberActivity.Companion;
                    Context phoneContext = BundleHelper.getContext();
                    String phoneNumber;
                    // A missing bundle or a missing phone extra gives an empty number rather than
                    // null.
                    if (bundle == null || (phoneNumber = bundle.getString("EXTRA_PHONE_NUMBER")) == null) {
                        phoneNumber = "";
                    }
                    featureIntent = phoneLauncher.createIntent(phoneContext, phoneNumber);
                    break;
            }
            intent = featureIntent;
        }
        return intent == null ? super.getFeatureIntent(linkScheme, bundle) : intent;
    }

    @Override
    public Integer getFeatureTitleRes(ImageResourceKey imageResourceKey) {
        Intrinsics.checkNotNullParameter(imageResourceKey, "");
        switch (imageResourceKey) {
            case IRCC_ADVISOR_ENTRY_IMAGE_RESOURCE:
                return R.drawable.re_ic_emergency_assistance;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public ListItem3 getFeatureElement(EntryPoint entryPoint, Bundle bundle) {
        Intrinsics.checkNotNullParameter(entryPoint, "");
        // The chat holders are offered only while the chat flag is enabled. Otherwise, and for any
        // other entry point, the parent decides.
        if (FeatureFlags.isIrccEnabled(true)) {
            if (entryPoint == EntryPoint.IRCC_BOTTOM_SHEET_DIALOG_ELEMENT) {
                return new ChatEntryHolder();
            }
            if (entryPoint == EntryPoint.IRCC_CALL_ADVISOR_BOTTOM_SHEET_ELEMENT) {
                return new ContactHolder();
            }
            if (entryPoint == EntryPoint.IRCC_ADVISOR_ENTRY) {
                return new AdvisorEntryCell2();
            }
        }
        return super.getFeatureElement(entryPoint, bundle);
    }
}

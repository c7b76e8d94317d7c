/*
 * Routes mail requests coming from the launcher framework: link schemes to intents, feature keys
 * to data streams, screen ids to classes, and tasks to actions. Each override handles only its
 * mail cases and hands every other value to FeatureLauncher, so other features keep their
 * inherited behaviour.
 */
package app.ui;

import io.reactivex.Observable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MailNavigationRouter extends FeatureLauncher
{
    @Override
    public Intent getFeatureIntent(LinkScheme linkScheme, Bundle bundle)
    {
        Intent intent = null;
        // A null scheme is forwarded before the switch, because switching on a null enum throws
        // NullPointerException.
        if (linkScheme == null)
        {
            return super.getFeatureIntent(linkScheme, bundle);
        }
        switch(linkScheme)
        {
            case MESSAGING:
                intent = NotificationActivity.createIntent(EIApplication.getAppContext());
                break;
            case NEW_MESSAGE:
                // Each of the three extras is null when no bundle is given; a bundle that lacks
                // the key also yields null.
                String studentLocation = bundle != null ? bundle.getString("MAIL_SUBJECT_EXTRA") : null;
                String uid = bundle != null ? bundle.getString("MAIL_MESSAGE_EXTRA") : null;
                String sg1Location = bundle != null ? bundle.getString("MAIL_ID_CONVERSATION_EXTRA") : null;
                intent = ComposeMessageActivity.createIntent(EIApplication.getAppContext(), studentLocation, uid, sg1Location);
                break;
            default:
                intent = super.getFeatureIntent(linkScheme, bundle);
                break;
        }
        return intent;
    }

    @Override
    public Observable<? extends ApiResult> getFeatureObservable(FeatureKey featureKey, Bundle bundle)
    {
        Observable observable = null;
        // A null featureKey throws NullPointerException at this switch; only getFeatureIntent
        // checks for null first.
        switch (featureKey)
        {
            case MAILBOX_LAST_UNREAD_MAIL:
                // A new MailboxRepository is created for every request.
                observable = new MailboxRepository().getLastUnreadMailStream();
                break;
            default:
                observable = super.getFeatureObservable(featureKey, bundle);
                break;
        }
        return observable;
    }

    @Override
    public Class<?> getFeatureActivityClass(ScreenId screenId)
    {
        Class<MessagesFragment> infoActivityClass = null;
        switch (screenId)
        {
            case MAILBOX_ADVISOR_FRAGMENT:
                infoActivityClass = MessagesFragment.class;
                break;
            default:
                infoActivityClass = null;
                break;
        }
        // Any screen id other than the mailbox one is answered by the superclass.
        Class<?> fragmentClass = infoActivityClass != null ? infoActivityClass  : super.getFeatureActivityClass(screenId);
        return fragmentClass;
    }

    @Override
    public void processFeature(FeatureTask featureTask, Bundle bundle)
    {
        switch (featureTask)
        {
            case CLEAN_CACHE:
                // This clears the shared mail session held by the MailSessionHolder singleton.
                MailSessionHolder.getInstance().clear();
                break;
            default:
                super.processFeature(featureTask, bundle);
                break;
        }
    }
}

/*
 * Handles clicks on SDK push notifications. The intent's extras carry the notification payload
 * bundle, which is parsed into a GcmNotification, turned into activities to launch, and then the
 * notification may be cancelled. An app-specific NotificationClientCreator, loaded once and cached
 * in a static field, can supply a back stack or a main intent. Without it, or when it yields
 * nothing, the SDK's own start intent is used. Only the CLICK action is acted on; other actions
 * and payloads that fail to parse are logged and dropped.
 */
package com.ad4screen.sdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;

import com.ad4screen.sdk.common.annotations.API;
import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;

import internal.GcmNotification;
import internal.NotificationClickHandler;
import internal.NotificationHelper;

/**
 * Static broadcast receiver to receive click actions from Ad4Screen notifications.
 */
@API
public class NotificationActionsReceiver extends BroadcastReceiver
{
    /**
     * Notification creator specific to application
     */
    private static NotificationClientCreator clientNotificationCreator = null;
    
    /**
     * While the lookup keeps returning null it is repeated on every broadcast. Once a creator is
     * found, it is kept for the rest of the process.
     */
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Load external notification creator
        if (clientNotificationCreator == null)
        {
            clientNotificationCreator = NotificationHelper.getClientNotificationCreator(context);
            if (clientNotificationCreator != null)
            {
                Log.info("NotificationActionsReceiver|Use client notification creator class");
            }
        }

        // Close the status bar ASAP
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        Bundle extras = intent.getExtras();
        // An intent without the payload extra is ignored once the status bar has been asked to
        // close.
        if ((extras != null) && extras.containsKey("com.ad4screen.sdk.extra.GCM_PAYLOAD"))
        {
            Bundle notificationPayload = extras.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD");
            String action = intent.getAction();
            try
            {
                GcmNotification gcmNotification = new GcmNotification(context, notificationPayload);
                if ("com.ad4screen.sdk.notification.action.CLICK".equals(action))
                {
                    // Test to launch back stack intents
                    Intent mainIntent = null;
                    Intent[] backStackIntent = null;

                    // An action id containing "#" marks a button press, and the part after the
                    // first "#" is the button index, so "btn#2" gives index 2.
                    String actionId = gcmNotification.actionId;

                    if (clientNotificationCreator != null)
                    {
                        NotificationClientCreator creator = clientNotificationCreator;
                        if (gcmNotification.actionId.contains("#"))
                        {
                            int actionIndex = Integer.parseInt(actionId.split("#")[1]);
                            // For a button, the creator's task stack builder takes precedence; its
                            // single intent is asked for only when the builder is null.
                            TaskStackBuilder builder = creator.getTaskStackBuilderForButton(context, actionIndex, gcmNotification.payload);
                            if (builder == null)
                            {
                                mainIntent = creator.getIntentForButton(context, actionIndex, gcmNotification.payload);
                            }
                            else
                            {
                                backStackIntent = builder.getIntents();
                            }
                        }
                        else
                        {
                            // A plain body click follows the same rule: the builder's intent stack
                            // is preferred, otherwise the creator's main intent is used.
                            TaskStackBuilder builder = creator.getTaskStackBuilder(context, gcmNotification.payload);
                            
                            if (builder == null)
                            {
                                mainIntent = creator.getMainIntent(context, gcmNotification.payload);
                            }
                            else
                            {
                                backStackIntent = builder.getIntents();
                            }
                        }
                    }

                    // A back stack from the creator replaces the SDK's own click path, so
                    // NotificationClickHandler is not called on this branch.
                    if (backStackIntent != null)
                    {
                        Log.debug("NotificationActionsReceiver|start back stack activities");
                        try
                        {
                            context.startActivities(backStackIntent);
                        }
                        catch (RuntimeException e)
                        {
                            // Failures starting the activities are logged and swallowed, so the
                            // notification removal below still runs.
                            Log.error("NotificationActionsReceiver||exception: " + e.getMessage());
                        }
                    }
                    else
                    {
                        NotificationClickHandler.getInstance(context).handleClick(gcmNotification.clickData);
                        // mainIntent is null here when no creator is set or it returned none. The
                        // helper then builds the start intent, and a null result means nothing is
                        // launched.
                        Intent startIntent = NotificationHelper.getStartIntent(context, gcmNotification, mainIntent);
                        if (startIntent != null)
                        {
                            context.startActivity(startIntent);
                        }
                    }

                    // Remove the notification unless it was created as non-destructive.
                    if (gcmNotification.payload.getBoolean("a4sdestructive", true))
                    {
                        // The "a4sdestructive" flag defaults to true when absent, so the
                        // notification is cancelled by its system id unless the payload sets it to
                        // false.
                        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                        Log.debug("NotificationActionsReceiver|removeNotification systemId: " + gcmNotification.systemId);
                        notificationManager.cancel(gcmNotification.systemId);
                    }
                    else
                    {
                        Log.info("NotificationActionsReceiver|notification is not destructive, keep it");
                    }
                }
                else
                {
                    Log.warn("NotificationActionsReceiver|Action for notification unknown, click ignored");
                }
            }
            catch (GcmNotification.ParsingException e)
            {
                // A payload that cannot be parsed stops processing before any activity is started
                // or any notification is cancelled.
                Log.internal("NotificationActionsReceiver|Error during notification parsing", e);
            }
        }
    }
}

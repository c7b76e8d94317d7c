/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

/** What the application supplies to open its own screens when a notification or button is tapped. */
public interface NotificationClientCreator {
    TaskStackBuilder getTaskStackBuilder(Context context, Bundle payload);

    Intent getMainIntent(Context context, Bundle payload);

    TaskStackBuilder getTaskStackBuilderForButton(Context context, int buttonIndex, Bundle payload);

    Intent getIntentForButton(Context context, int buttonIndex, Bundle payload);
}

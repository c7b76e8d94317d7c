/*
 * Configures the disconnect-in-background component with the stream source's list of activities
 * that are exempt from disconnection while in background.
 */
package app.ui;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityTrackingCallbacks extends DisconnectInBackgroundComponent {

  public ActivityTrackingCallbacks() {
    super((ArrayList<Class<Activity>>) (ArrayList) StreamSource.Companion.getACTIVITIES_TO_BYPASS_DISCONNECTION_IN_BACKGROUND());
  }

}

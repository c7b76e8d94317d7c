/*
 * Groups a titled list of PreferenceItem entries. Both fields stay null until set, and
 * getPreferenceItems returns the stored list itself, not a copy.
 */
package app.ui;

import java.util.ArrayList;

public final class PreferenceSection {

  private String title;
  private ArrayList<PreferenceItem> preferenceItems;

  public ArrayList<PreferenceItem> getPreferenceItems() {
    return preferenceItems;
  }

  public void setPreferenceItems(
      ArrayList<PreferenceItem> preferenceItems) {
    this.preferenceItems = preferenceItems;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}

/*
 * Every font family lookup returns null, for both typeface and path.
 */
package app.ui;

import android.graphics.Typeface;

public class FontAssetDelegate {
  public Typeface getTypeface(String fontFamily) {
    return null;
  }
  public String getFontPath(String fontFamily) {
    return null;
  }
}

/*
 * XML parser that maps its response onto the PfmSettings class.
 */
package app.ui;

public final class SettingsHandler extends XmlResponseParser<PfmSettings> {
   @Override
   public Class<PfmSettings> getResponseClass() {
      return PfmSettings.class;
   }
}

/*
 * XML parser that maps its response onto the UrlResponse class.
 */
package app.ui;

public final class AliasLookupHandler extends XmlResponseParser<UrlResponse> {
   @Override
   public Class<UrlResponse> getResponseClass() {
      return UrlResponse.class;
   }
}

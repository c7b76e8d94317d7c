/*
 * Parser that has XmlResponseParser map replies onto PoiResponse.
 */
package app.ui;

public final class ResponseTypeProvider extends XmlResponseParser<PoiResponse> {
    @org.jetbrains.annotations.NotNull
    @Override
    public Class<PoiResponse> getResponseClass() {
        return PoiResponse.class;
    }
}

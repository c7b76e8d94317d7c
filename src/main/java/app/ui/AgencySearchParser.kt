package app.ui

/**
 * Parser of the agency search response: the points of interest around a position or address.
 */
class AgencySearchParser : XmlResponseParser<PoiResponse>() {
    override fun getResponseClass(): Class<PoiResponse> = PoiResponse::class.java
}

/*
 * Builds the non-cacheable agency search call: the constructor arguments become request
 * parameters, and AgencySearchParser reads the reply.
 */
package app.ui

internal class AgencySearchRequest(type: String?, longitude: String?, latitude: String?, address: String?, limit: String,
                                   isOpenOnMonday: String, isOpenOnSaturday: String) : BaseRequest(getDecodedString(R.string.enc_agency_search)) {

    override fun getResponseType(): AgencySearchParser {
        return AgencySearchParser()
    }
    override fun isCacheable(): Boolean {
        return false
    }

    init {
        addParameter("type", type)
        if (latitude != null) addParameter("latitude", latitude)
        if (longitude != null) addParameter("longitude", longitude)
        if (address != null) addParameter("address", address)
        addParameter("limit", limit)
        // bankGroup is sent only when the decoded value parses as an Int, and then in re-printed
        // form, so "007" would go out as "7"; a non-numeric value drops the parameter entirely.
        val bankGroup = getDecodedString(R.string.esrbdbKeyV2).toIntOrNull()
        if (bankGroup != null) addParameter("bankGroup", bankGroup.toString())
        addParameter("isOpenOnMonday", isOpenOnMonday)
        addParameter("isOpenOnSaturday", isOpenOnSaturday)
        addParameter("_wsversion", "2")
    }
}

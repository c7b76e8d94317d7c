/*
 * Lists contact channels and maps each one to its JSON name through Gson's SerializedName.
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class ContactChannel {
    @SerializedName("Unknown") UNKNOWN,
    @SerializedName("crcTchat") CUSTOMER_RELATIONSHIP_CHAT,
    @SerializedName("crcTel") CUSTOMER_RELATIONSHIP_TEL,
    @SerializedName("crcCallback") CUSTOMER_RELATIONSHIP_CALLBACK,
    @SerializedName("advisorEmail") ADVISOR_EMAIL,
    @SerializedName("advisorTel") ADVISOR_TEL,
    @SerializedName("advisorAppointment") ADVISOR_APPOINTMENT;

    /**
     * Returns the value of the [SerializedName] attribute for this enum class constant.
     */
    @Throws(NoSuchFieldException::class)
    fun getSerializedNameValue(): String? {
        // Each constant is a public field with its own name, so getField finds it. ADVISOR_TEL
        // yields advisorTel, and a constant without the annotation would yield null.
        return javaClass.getField(name).getAnnotation(SerializedName::class.java)?.value
    }
}

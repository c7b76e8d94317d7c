/*
 * Builds an EnrolmentStateResponse from an enrolment-status XML reply through SAX callbacks.
 * startElement creates a new holder when a container tag opens, such as the enrolment state, OTP
 * availability, delivery, password or hidden input, the enrolment list or a single enrolment.
 * endElement fills those holders from the text in buffer and attaches each finished child to its
 * parent when the child's closing tag arrives. Because the holders are shared fields, tags must
 * nest in the expected order; a leaf seen before any container has opened is skipped by the
 * null-safe calls. Exceptions in either callback are logged, not thrown, so parsing carries on.
 */
package app.ui

import org.xml.sax.Attributes
import org.xml.sax.SAXException

class EnrolmentStatusHandler : XmlResponseHandler<EnrolmentStateResponse>() {
    /**
     * Root result, created on the existsEnrolmentResult start tag and set as the response's
     * objects at once, so later fields fill that same instance.
     */
    var existsEnrolmentResult : EnrolmentState? = null
    private var otpAvailabilityResult : OtpAvailability? = null
    private var delivery : DeliveryInfo? = null
    private var inputPassword : InputPassword? = null
    private var inputHidden: InputHidden? = null
    private var otherEnrolmentsForUser : ArrayList<UserEnrolment>? = null
    /**
     * Current enrolment being filled; its closing tag appends it to otherEnrolmentsForUser, so the
     * list keeps document order.
     */
    private var enrolmentForUser: UserEnrolment? = null
    /**
     * These flags hold true only between the opening and closing tags of their input. Both input
     * kinds contain a key element, and the flags decide which holder receives it.
     */
    private var inInputPassword = false
    private var inInputHidden = false

    override fun startDocument() {
        webServiceResponse = EnrolmentStateResponse()
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes)  {
        try {
            AppLogger.verbose("startElement() : $localName")
            reset()

            // Container tags match regardless of case, so EXISTSENROLMENTRESULT also opens the
            // root.
            if ("existsEnrolmentResult".equals(localName, ignoreCase = true)) {
                existsEnrolmentResult = EnrolmentState()
                (webServiceResponse as EnrolmentStateResponse).objects = existsEnrolmentResult!!
            }
            else if ("otpAvailabilityResult".equals(localName, ignoreCase = true)) {
                otpAvailabilityResult = OtpAvailability()
            }
            else if ("delivery".equals(localName, ignoreCase = true)) {
                delivery = DeliveryInfo()
            }
            else if ("inputPassword".equals(localName, ignoreCase = true)) {
                inputPassword = InputPassword()
                inInputPassword = true
            }
            else if ("inputHidden".equals(localName, ignoreCase = true)) {
                inputHidden = InputHidden()
                inInputHidden = true
            }
            else if ("otherEnrolmentsForUser".equals(localName, ignoreCase = true)) {
                otherEnrolmentsForUser = ArrayList()
            }
            else if ("enrolmentForUser".equals(localName, ignoreCase = true)) {
                enrolmentForUser = UserEnrolment()
            }
        }  catch (e: Exception) {
            // A failing start tag is only logged, which leaves its holder unset while parsing
            // continues.
            AppLogger.error("Error during parsing (startElement) : \n$e")
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {

        try {
            AppLogger.verbose("endElement() : $localName buffer : $buffer")
            // The first matching branch wins. Boolean fields become true only for the text true in
            // any case, so a missing buffer or yes gives false, and availability is true only for
            // Available in any case. A key element goes to the password holder inside
            // inputPassword, to the hidden holder inside inputHidden, and to neither outside both.
            // A closing otherEnrolmentsForUser tag hands the collected list to the root.
            when {
                localName == "code_retour" -> {
                    // Unlike the other tags, code_retour and msg_retour are compared
                    // case-sensitively. A missing or non-numeric code becomes -1, so abc gives -1
                    // and 0 gives 0.
                    returnCode = buffer?.toIntOrNull() ?: -1
                    webServiceResponse.returnCode = returnCode
                }
                localName == "msg_retour" -> {
                    returnMessage = buffer ?: ""
                    webServiceResponse.returnMessage = returnMessage
                }
              "isEnrolled".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.isEnrolled = "true".equals(buffer, ignoreCase = true)

                "isIncompleteEnrolment".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.isIncompleteEnrolment = "true".equals(buffer, ignoreCase = true)

                "pendingDeviceName".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.pendingDeviceName = buffer

                "validationTransactionId".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.validationTransactionId = buffer ?: ""

                "otpAvailabilityResult".equals(localName, ignoreCase = true) ->
                         existsEnrolmentResult?.otpAvailabilityResult = otpAvailabilityResult

              "availability".equals(localName, ignoreCase = true) ->
                    otpAvailabilityResult?.setAvailable("Available".equals(buffer, ignoreCase = true))

                "unavailabilityDescription".equals(localName, ignoreCase = true) ->
                    otpAvailabilityResult?.setUnavailabilityDescription(buffer)

                "delivery".equals(localName, ignoreCase = true) ->
                    otpAvailabilityResult?.setDelivery(delivery)

              "method".equals(localName, ignoreCase = true) ->
                  try {
                      // valueOf needs the exact constant name, so an unknown or wrongly cased
                      // method throws. This inner catch logs the error, and the rest of the
                      // document still parses.
                      buffer?.let { delivery?.setMethod(DeliveryInfo.DeliveryMethod.valueOf(it)) }
                    } catch (pexc: Exception) {
                        AppLogger.error("Erreur de parsing Delivering.Method")
                        AppLogger.info(pexc)
                    }

                "desc".equals(localName, ignoreCase = true) ->
                    delivery?.setDesc(buffer)

                "inputPassword".equals(localName, ignoreCase = true) -> {
                    // Attaches the filled password input to the current delivery, then clears the
                    // flag so later key tags no longer go to it.
                    delivery?.setInputPassword(inputPassword)
                    inInputPassword = false
                }
                "key".equals(localName, ignoreCase = true) && inInputPassword ->
                    inputPassword?.key = buffer

                "label".equals(localName, ignoreCase = true) ->
                    inputPassword?.label = buffer

                "format".equals(localName, ignoreCase = true) ->
                    buffer?.let { inputPassword?.format = InputPassword.InputFormat.valueOf(it) }

                "maxLength".equals(localName, ignoreCase = true) ->
                    buffer?.toIntOrNull()?.let { inputPassword?.maxLength = it }

                "inputHidden".equals(localName, ignoreCase = true) -> {
                    // Same as for the password input: attach to the delivery, then stop sending
                    // key tags to the hidden input.
                    delivery?.setInputHidden(inputHidden)
                    inInputHidden = false
                }
                "key".equals(localName, ignoreCase = true) && inInputHidden ->
                    inputHidden?.key = buffer

                "value".equals(localName, ignoreCase = true) ->
                        inputHidden?.value = buffer

                "otherEnrolmentsForUser".equals(localName, ignoreCase = true) ->
                    otherEnrolmentsForUser?.let { existsEnrolmentResult?.otherEnrolmentsForUser = it }

                "enrolmentForUser".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.let { otherEnrolmentsForUser?.add(it) }

                "deviceName".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.setDeviceName(buffer)

                "enrolmentDate".equals(localName, ignoreCase = true) ->
                    buffer?.let { enrolmentForUser?.setEnrolmentDate(DateValue.parse(it)) }

                "isDefault".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.setIsDefault("true".equals(buffer, ignoreCase = true))

                "userEnrolmentId".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.setUserEnrolmentId(buffer)

              "deviceId".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.setDeviceId(buffer)

                "platform".equals(localName, ignoreCase = true) ->
                    buffer?.let { enrolmentForUser?.setPlatform(Platform.valueOf(it)) }

                "isIncomplete".equals(localName, ignoreCase = true) ->
                    enrolmentForUser?.setIsIncomplete("true".equals(buffer, ignoreCase = true))
                "pushToken".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.pushToken = buffer
                "srpEnabled".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.srpEnabled = "true".equals(buffer, ignoreCase = true)
                "toggleBtnText".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.enrolmentSwitchText = buffer
                "srpFallbackEnabled".equals(localName, ignoreCase = true) ->
                    existsEnrolmentResult?.srpFallbackEnabled = "true".equals(buffer, ignoreCase = true)
            }
        } catch (e: Exception) {
            // Other failures end up here, such as an unknown format or platform name passed to
            // valueOf. They are logged, and parsing goes on.
            AppLogger.error("Error during parsing (endElement) :")
            AppLogger.info(e)
        }
    }

}

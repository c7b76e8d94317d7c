/*
 * Parses an enrolment reply into an EnrolmentResultHolder. startDocument creates the holder, and
 * the enrolmentResult start tag creates the result and sets it as the holder's object. The
 * otpCheckResult start tag begins a check result, which its end tag attaches to that enrolment
 * result. Leaf tags fill in the secret key, its hash, and the check's status and error message.
 * Errors other than a bad return code are logged without stopping the parse.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityEnrollmentParser extends XmlResponseHandler<EnrolmentResultHolder> {
    /**
     * Tag names: the return code and message are matched case-sensitively, and the rest ignore
     * case.
     */
    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage = "msg_retour";
    private static String kName_enrolmentResult = "enrolmentResult";
    private static String kName_errorMessage = "errorMessage";
    private static String kName_otpCheckResult = "otpCheckResult";
    private static String kName_secretKey = "secretKey";
    private static String kName_secretKeyHash = "secretKeyHash";
    private static String kName_status = "status";
    public EnrolmentResult enrolmentResult;
    /**
     * Built between the otpCheckResult tags; errorMessage and status write into it, so they belong
     * inside that element.
     */
    private OtpCheckResult otpCheckResult;

    public SecurityEnrollmentParser() {
        Logger.log.verbose("SecurityEnrollApplicationParser cree (constructeur)");
    }

    public void startDocument() throws SAXException {
        setWebServiceResponse(new EnrolmentResultHolder());
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            Logger.log.verbose("startElement() : " + localName);
            reset();
            if (localName.equalsIgnoreCase(kName_enrolmentResult)) {
                this.enrolmentResult = new EnrolmentResult();
                getWebServiceResponse().setObjects(this.enrolmentResult);
            } else if (localName.equalsIgnoreCase(kName_otpCheckResult)) {
                this.otpCheckResult = new OtpCheckResult();
            }
        } catch (Exception e) {
            Logger.log.error("Error during parsing (startElement) : \n" + String.valueOf(e));
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Secret key values are masked in the log
            boolean isSecret = localName.equalsIgnoreCase(kName_secretKey) || localName.equalsIgnoreCase(kName_secretKeyHash);
            Logger.log.verbose("endElement() : " + localName + " buffer : " + (isSecret ? "***" : getBuffer()));
            if (localName.equals(kName_ReturnCode)) {
                try {
                    this.returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(this.returnCode);
                } catch (NumberFormatException e) {
                    Logger.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals(kName_ReturnMessage)) {
                this.returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(this.returnMessage);
            } else if (localName.equalsIgnoreCase(kName_otpCheckResult)) {
                // This needs enrolmentResult to have opened earlier; otherwise the resulting
                // NullPointerException is caught by the generic catch below and the check result
                // is not attached.
                this.enrolmentResult.setOtpCheckResult(this.otpCheckResult);
            } else if (localName.equalsIgnoreCase(kName_errorMessage)) {
                this.otpCheckResult.setErrorMessage(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_status)) {
                // The text must match an OtpCheckResult.Status constant exactly. Any other value
                // throws IllegalArgumentException, which is logged below and leaves the status
                // unset.
                this.otpCheckResult.setStatus(OtpCheckResult.Status.valueOf(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_secretKey)) {
                this.enrolmentResult.setSecretKey(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_secretKeyHash)) {
                this.enrolmentResult.setSecretKeyHash(getBuffer());
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e2) {
            Logger.log.error("Error during parsing (endElement) :");
            Logger.log.info(e2);
        }
    }
}

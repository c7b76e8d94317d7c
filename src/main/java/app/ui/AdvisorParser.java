/*
 * Fills one BranchContact from an XML response as a SAX handler. startDocument creates the contact
 * and wraps it in a WebCallbackState, which becomes the handler's response. startElement creates a
 * fresh WeeklySchedule when an opening or appointment section starts, and clears the day and
 * interval fields. endElement copies each closing element's text into the matching contact setter
 * and parses the day number and times as integers. At the close of each interval it adds the
 * interval to whichever schedule was opened last. A bad return code raises a SAXException that
 * ends the parse; every other failure is logged and parsing goes on.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class AdvisorParser extends XmlResponseHandler<WebCallbackState> {

    /**
     * Set from the numero element and kept until the next jour element starts, so every interval
     * inside one day shares it.
     */
    private Integer dayNumber;
    private Integer startHour;
    private Integer startMinute;
    private Integer endHour;
    private Integer endMinute;
    /**
     * Chooses the schedule that each closed interval goes into. It is switched by whichever
     * section element started most recently and defaults to opening hours.
     */
    private Boolean isAppointementHour = Boolean.FALSE;

    static String kName_teller = "teller";
    static String kName_name = "name";
    /**
     * Replaced by a new contact at each startDocument, so a handler reused for another document
     * drops its reference to the earlier contact.
     */
    public BranchContact advisor;
    static String kName_forename = "forename";
    static String kName_gender = "gender";
    static String kName_phone_number = "phone_number";
    static String kName_phone_number_advisor = "phone_number_advisor";
    static String kName_phone_cost_label = "phone_cost_label";
    static String kName_fax_number = "fax_number";
    static String kName_email = "email";
    static String kName_address = "address";
    static String kName_info_text = "info_text";
    static String kName_cost = "cost";
    static String kName_phoneCostType = "phone_cost_type";
    static String kName_opening_hours = "opening_hours";
    static String kName_appointement_hours = "appointment_hours";
    static String kName_day = "jour";
    static String kName_day_number = "numero";
    static String kName_start_hour = "heure_debut";
    static String kName_start_minute = "minute_debut";
    static String kName_end_hour = "heure_fin";
    static String kName_end_minute = "minute_fin";
    static String kName_interval = "intervalle";

    static String kName_bank_code = "bank_code";
    static String kName_office_code = "office_code";
    static String kName_branch_code = "branch_code";
    static String kName_branch_status = "branch_status";
    static String kName_branch_name = "branch_name";
    static String kName_branch_email = "branch_email";
    static String kName_am_status = "am_status";
    static String kName_msg_status = "msg_status";


    @Override
    public void startDocument() throws SAXException {
        try {
            advisor = new BranchContact();
            WebCallbackState response = new WebCallbackState();
            response.setObjects(advisor);
            this.setWebServiceResponse(response);

        } catch (final Exception e) {
            ViewUtils.log.error("Error during parsing (startDocument) : " + e.getMessage());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, final Attributes attributes)
            throws SAXException {
        // Each section start installs a new WeeklySchedule, so a repeated opening_hours or
        // appointment_hours element discards the intervals collected before it.
        if (localName.equals(kName_opening_hours)) {
            isAppointementHour = Boolean.FALSE;
            advisor.setOpeningHours(new WeeklySchedule());
        } else if (localName.equals(kName_appointement_hours)) {
            isAppointementHour = Boolean.TRUE;
            advisor.setAppointmentHours(new WeeklySchedule());
        } else if (localName.equals(kName_day)) {
            // Cleared so that a day without a numero element cannot reuse the previous day's
            // number; its intervals then fail the completeness check and are dropped.
            dayNumber = null;
        } else if (localName.equals(kName_interval)) {
            // All four times are cleared for each interval so a value missing from one interval is
            // never taken from the previous one.
            startHour = null;
            startMinute = null;
            endHour = null;
            endMinute = null;
        }

        // The inherited reset() runs for every start tag, after the schedule state above has been
        // set.
        reset();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (localName.equals("code_retour")) {
                try {
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // non-numeric text, so an empty or missing return code also ends up as a
                    // SAXException.
                    returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e) {
                    ViewUtils.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals("msg_retour")) {

                returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);

            } else if (localName.equals(kName_name)) {
                advisor.setName(getBuffer());
            } else if (localName.equals(kName_branch_name)) {
                advisor.setBranchName(getBuffer());
            } else if (localName.equals(kName_forename)) {
                advisor.setForename(getBuffer());
            } else if (localName.equals(kName_gender)) {
                advisor.setGender(getBuffer());
            } else if (localName.equals(kName_phone_number)) {
                advisor.setPhoneNumber(getBuffer());
            } else if (localName.equals(kName_phone_number_advisor)) {
                advisor.setPhoneNumberAdvisor(getBuffer());
            } else if (localName.equals(kName_phone_cost_label)) {
                advisor.setPhoneCostLabel(getBuffer());
            } else if (localName.equals(kName_fax_number)) {
                advisor.setFaxNumber(getBuffer());
            } else if (localName.equals(kName_email)) {
                advisor.setEmail(getBuffer());
            } else if (localName.equals(kName_address)) {
                advisor.setAddress(getBuffer());
            } else if (localName.equals(kName_info_text)) {
                advisor.setInfoText(getBuffer());
            } else if (localName.equals(kName_cost)) {
                advisor.setCostLabel(getBuffer());
            } else if (localName.equals(kName_phoneCostType)) {
                // Integer.valueOf failures are caught here. An index that findByIndex does not
                // match returns null and leaves the contact's current cost type unchanged.
                try {
                    if (getBuffer() != null) {
                        BranchContact.PhoneCostType t = BranchContact.PhoneCostType.Companion.findByIndex(Integer.valueOf(getBuffer()));
                        if (t != null){
                            advisor.setPhoneCostType(t);
                        }
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }
            } else if (localName.equals(kName_day_number)) {

                try {
                    if (getBuffer() != null) {
                        // For example, a numero of "3" gives dayNumber 3; text such as "lundi" is
                        // logged and leaves dayNumber null.
                        dayNumber= Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }

            } else if (localName.equals(kName_start_hour)) {

                try {
                    if (getBuffer() != null) {
                        startHour=Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }

            } else if (localName.equals(kName_start_minute)) {

                try {
                    if (getBuffer() != null) {
                        startMinute=Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }

            } else if (localName.equals(kName_end_hour)) {

                try {
                    if (getBuffer() != null) {
                        endHour=Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }

            } else if (localName.equals(kName_end_minute)) {

                try {
                    if (getBuffer() != null) {
                        endMinute=Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                }

            } else if (localName.equals(kName_interval)) {

                // All five values must be present. For example, day 1 with 9, 0, 12 and 30 calls
                // addInterval(1, 9, 0, 12, 30). If minute_fin is absent, only a warning is logged
                // and the interval is dropped.
                if (dayNumber != null && startHour != null && startMinute != null && endHour != null && endMinute  != null) {

                    // Unboxes the flag that the most recent section start set.
                    if (isAppointementHour) {
                        advisor.getAppointmentHours().addInterval(dayNumber, startHour, startMinute, endHour, endMinute);
                    } else {
                        advisor.getOpeningHours().addInterval(dayNumber, startHour, startMinute, endHour, endMinute);
                    }
                } else {
                    ViewUtils.log.warn("Missing infos in opening_hour");
                }

            } else if (localName.equals(kName_bank_code)) {
                advisor.setBankCode(getBuffer());
            } else if (localName.equals(kName_branch_code)) {
                advisor.setBranchCode(getBuffer());
            } else if (localName.equals(kName_branch_email)) {
                advisor.setBranchEmail(getBuffer());
            } else if (localName.equals(kName_office_code)) {
                advisor.setOfficeCode(getBuffer());
            } else if (localName.equals(kName_am_status)) {
                advisor.setAmStatus(getBuffer());
            } else if (localName.equals(kName_branch_status)) {
                advisor.setBrchStatus(getBuffer());
            } else if (localName.equals(kName_msg_status)) {
                advisor.setMsgStatus(getBuffer());
            }


        } catch (final SAXException e) {
            // Rethrown so the return-code failure stops the parse instead of being logged by the
            // generic catch below.
            throw e;
        } catch (final Exception e) {
            // Any other error, such as a schedule that was never created, is logged, and parsing
            // continues with the next element.
            ViewUtils.log.error("Error during parsing (endElement) : " + e.getMessage());
        }
    }
}

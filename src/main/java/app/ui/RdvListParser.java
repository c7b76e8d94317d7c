/*
 * Builds an RdvInfosResponse from an appointment-list XML reply. The single RdvInfos it fills
 * holds the appointments, appointment grounds, half-days and appointment types, plus a few
 * top-level flags and a count. Opening tags create lists and items. Closing tags fill the current
 * item from leaf text, or append it to its list, or set a finished list on infosRDV. The
 * in_half_day and in_type flags route the shared leaf names label, valeur and code.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler building one RdvInfosResponse. Every opening tag clears the text buffer, so at a
 * closing tag getBuffer() holds only that element's text when it is a leaf. Element names are
 * matched case-sensitively.
 */
public final class RdvListParser extends XmlResponseHandler<RdvInfosResponse> {
    static String kName_Ground = "LTABLE_MOT";
    static String kName_HalfDay = "rdv_date";
    static String kName_InfosRDV = "InfosRDV";
    static String kName_RDV = "LTABLE_RDV";
    static String kName_bank = "RDV_LIEU_BQE";
    static String kName_cdcId = "RDV_DETS_PERSOID";
    static String kName_cdcName = "RDV_DEST_NOM";
    static String kName_code = "MOT_COD";
    static String kName_counter = "RDV_LIEU_GUI";
    static String kName_creationDate = "RDV_DAT_CRE";
    static String kName_creationTime = "RDV_HEU_CRE";
    static String kName_endTime = "RDV_HFIN";
    static String kName_grounds = "TABLE_MOT";
    static String kName_halfDays = "TABLE_DEMIJ";
    static String kName_id = "RDV_NO";
    static String kName_isCDCAvailable = "CDC_DISPO";
    static String kName_isCancelable = "RDV_ANNUL";
    static String kName_isEventSent = "EVT_SENT";
    static String kName_isMaxTryNbReached = "NBR_ESSAI_ATTEINT";
    static String kName_label = "MOT_LIB";
    static String kName_lib = "RDV_LIBELLE";
    static String kName_nbRDV = "NB_RDV";
    static String kName_office = "RDV_LIEU_BUR";
    static String kName_placeAddress = "RDV_LIEU_ADR";
    static String kName_placeName = "RDV_LIEU_LIB";
    static String kName_placeType = "RDV_LIEU_TYP";
    static String kName_rdvList = "TABLE_RDV";
    static String kName_startDate = "RDV_DAT";
    static String kName_startTime = "RDV_HDEB";
    static String kName_type = "typeRDV";
    static String kName_types = "TABLE_TYPRDV";
    static String kName_value = "valeur";
    private Ground ground;
    private ArrayList<Ground> grounds;
    private boolean in_half_day = false;
    private boolean in_type = false;
    /**
     * Public, and always the same object the response currently holds. It is replaced once for
     * each InfosRDV opening tag.
     */
    public RdvInfos infosRDV;
    private Rdv rDV;
    private ArrayList<Rdv> rdvList;
    private ArrayList<HalfDay> halfDays;
    private RdvType type;
    private ArrayList<RdvType> types;
    private HalfDay halfDay;

    public RdvListParser() {
        AppLog.logger.verbose("LSTRDVParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        // An RdvInfos is attached before any element is read, so top-level values such as NB_RDV
        // still land somewhere even if the reply has no InfosRDV element.
        infosRDV = new RdvInfos();
        RdvInfosResponse response = new RdvInfosResponse();
        response.setObjects(infosRDV);
        setWebServiceResponse(response);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        AppLog.logger.verbose("startElement() : " + localName);
        reset();
        if (localName.equals(kName_InfosRDV)) {
            // The new object replaces the one the response holds.
            getWebServiceResponse().setObjects(infosRDV = new RdvInfos());
        } else if (localName.equals(kName_rdvList)) {
            // A list exists only once its TABLE_ opening tag has been seen. The item closing tags
            // below append to it and fail with a NullPointerException if it is still null, because
            // endElement has no catch around them.
            rdvList = new ArrayList<>();
        } else if (localName.equals(kName_RDV)) {
            rDV = new Rdv();
        } else if (localName.equals(kName_grounds)) {
            grounds = new ArrayList<>();
        } else if (localName.equals(kName_Ground)) {
            ground = new Ground();
        } else if (localName.equals(kName_halfDays)) {
            halfDays = new ArrayList<>();
        } else if (localName.equals(kName_HalfDay)) {
            // The flag is raised before the item is created and is lowered when the item closes,
            // so only leaves nested inside rdv_date are treated as half-day fields.
            in_half_day = true;
            halfDay = new HalfDay();
        } else if (localName.equals(kName_types)) {
            types = new ArrayList<>();
        } else if (localName.equals(kName_type)) {
            in_type = true;
            type = new RdvType();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        AppLog.logger.verbose("endElement() : " + localName + " buffer : " + getBuffer());
        // There is no catch around this method, so the SAXException built here reaches the SAX
        // parser and ends parsing. For example, "007" gives 7, while "KO" or a null buffer throws.
        if (localName.equals("code_retour")) {
            try {
                int code = Integer.valueOf(getBuffer());
                returnCode = code;
                getWebServiceResponse().setReturnCode(code);
            } catch (NumberFormatException e) {
                AppLog.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if (localName.equals("msg_retour")) {
            String buffer = getBuffer();
            returnMessage = buffer;
            getWebServiceResponse().setReturnMessage(buffer);
        } else if (localName.equals(kName_nbRDV)) {
            // A count that does not parse, such as "3a", is logged, and the previous NB_RDV value
            // is kept.
            try {
                if (getBuffer() != null) {
                    infosRDV.setNbRDV(Integer.parseInt(getBuffer()));
                }
            } catch (Exception e) {
                AppLog.logger.error("Erreur de parsing int");
            }
        } else if (localName.equals(kName_rdvList)) {
            infosRDV.setRdvList(rdvList);
        } else if (localName.equals(kName_RDV)) {
            // The appointment is appended at its closing tag, after all its RDV_ leaf fields have
            // been set.
            rdvList.add(rDV);
        } else if (localName.equals(kName_id)) {
            rDV.setId(getBuffer());
        } else if (localName.equals(kName_startDate)) {
            // A null buffer skips the setter, so the date keeps its previous value. Text is passed
            // to DateValue.parse as it is.
            if (getBuffer() != null) {
                rDV.setStartDate(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_startTime)) {
            if (getBuffer() != null) {
                rDV.setStartTime(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_endTime)) {
            if (getBuffer() != null) {
                rDV.setEndTime(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_creationDate)) {
            if (getBuffer() != null) {
                rDV.setCreationDate(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_creationTime)) {
            if (getBuffer() != null) {
                rDV.setCreationTime(DateValue.parse(getBuffer()));
            }
        } else if (localName.equals(kName_cdcId)) {
            rDV.setCdcId(getBuffer());
        } else if (localName.equals(kName_cdcName)) {
            rDV.setCdcName(getBuffer());
        } else if (localName.equals(kName_placeType)) {
            rDV.setPlaceType(getBuffer());
        } else if (localName.equals(kName_placeName)) {
            rDV.setPlaceName(getBuffer());
        } else if (localName.equals(kName_placeAddress)) {
            rDV.setPlaceAddress(getBuffer());
        } else if (localName.equals(kName_bank)) {
            rDV.setBank(getBuffer());
        } else if (localName.equals(kName_counter)) {
            rDV.setCounter(getBuffer());
        } else if (localName.equals(kName_office)) {
            rDV.setOffice(getBuffer());
        } else if (localName.equals(kName_lib)) {
            rDV.setLib(getBuffer());
        } else if (localName.equals(kName_isCancelable)) {
            // Only an exact uppercase "O" gives true. "o", "N", an empty buffer and null all give
            // false. The three infosRDV flags below follow the same rule.
            rDV.setIsCancelable("O".equals(getBuffer()));
        } else if (localName.equals(kName_isMaxTryNbReached)) {
            infosRDV.setIsMaxTryNbReached("O".equals(getBuffer()));
        } else if (localName.equals(kName_isCDCAvailable)) {
            infosRDV.setIsCDCAvailable("O".equals(getBuffer()));
        } else if (localName.equals(kName_isEventSent)) {
            infosRDV.setIsEventSent("O".equals(getBuffer()));
        } else if (localName.equals(kName_grounds)) {
            infosRDV.setGrounds(grounds);
        } else if (localName.equals(kName_Ground)) {
            grounds.add(ground);
        } else if (localName.equals(kName_code)) {
            // MOT_COD and MOT_LIB are not gated by a flag, so they always write to the most recent
            // ground.
            ground.setCode(getBuffer());
        } else if (localName.equals(kName_label)) {
            ground.setLabel(getBuffer());
        } else if (localName.equals(kName_halfDays)) {
            infosRDV.setHalfDays(halfDays);
        } else if (localName.equals(kName_HalfDay)) {
            halfDays.add(halfDay);
            in_half_day = false;
        } else if (localName.equals("valeur") && in_half_day) {
            halfDay.setValue(getBuffer());
        } else if (localName.equals("label") && in_half_day) {
            halfDay.setLabel(getBuffer());
        } else if (localName.equals(kName_types)) {
            infosRDV.setTypes(types);
        } else if (localName.equals(kName_type)) {
            types.add(type);
            in_type = false;
        } else if (localName.equals("code") && in_type) {
            type.setCode(getBuffer());
        } else if (localName.equals("label") && in_type) {
            type.setLabel(getBuffer());
        }
    }
}

/*
 * Fills a UserProfile from a user-data XML reply and exposes it as the object of a FederationModel
 * response. startDocument creates both objects, and startElement only raises the cdc and ver
 * flags. endElement maps each leaf tag's text onto the profile or onto this handler's ver fields,
 * and elements with no buffered text are ignored. Non-numeric text in a numeric tag becomes a
 * SAXException that stops the parse. The marker tags only ever set a fixed value and never clear
 * one.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserDataParser extends XmlResponseHandler<FederationModel> {
    public UserProfile userData = null;

    /**
     * Version-check results stay at -1 or null when the reply has no ver element. They are read
     * from the handler after parsing, not from the response.
     */
    public int ver_status = -1;
    public String ver_msg = null;
    public String ver_url = null;
    public int additionalReturnCode = -1;
    public String additionalMessage = null;
    
    /**
     * in_ver gates the ver_* tags; in_cdc is only set and cleared.
     */
    public boolean in_cdc = false;
    public boolean in_ver = false;

    public void startDocument() throws SAXException {
        this.userData = new UserProfile();
        FederationModel model = new FederationModel();
        model.setObjects(this.userData);
        setWebServiceResponse(model);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        reset();
        if ("cdc".equals(localName)) {
            this.in_cdc = true;
        } else if ("ver".equals(localName)) {
            this.in_ver = true;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A null buffer skips every branch, including the ones that clear the cdc and ver flags.
        if (getBuffer() != null) {
            if ("code_retour".equals(localName)) {
                try {
                    this.returnCode = Integer.valueOf(getBuffer());
                    getWebServiceResponse().setReturnCode(this.returnCode);
                    // Returns early because no other branch can match code_retour.
                    return;
                } catch (NumberFormatException e) {
                    Logger.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            }
            if ("msg_retour".equals(localName)) {
                this.returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(this.returnMessage);
            } else if ("code_retour_complementaire".equals(localName)) {
                try {
                    // The additional code goes onto the profile; non-numeric text stops the parse.
                    this.userData.setAdditionalLoginCode(Integer.valueOf(getBuffer()));
                } catch (NumberFormatException e2) {
                    Logger.log.error("Error while parsing additional return code " + getBuffer());
                    throw new SAXException("Error while parsing additional return code " + getBuffer());
                }
            } else if ("msg_retour_complementaire".equals(localName)) {
                this.userData.setAdditionalLoginWarning(getBuffer());
            } else if ("fede".equals(localName)) {
                try {
                    this.userData.setCodeFede(Integer.parseInt(getBuffer()));
                } catch (NumberFormatException e3) {
                    Logger.log.error("Error while parsing federation field " + getBuffer());
                    throw new SAXException("Error while parsing federation field " + getBuffer());
                }
            } else if ("bank".equals(localName)) {
                this.userData.setCodeBank(getBuffer());
            } else if ("branch".equals(localName)) {
                this.userData.setCodeBranch(getBuffer());
            } else if ("regional_division".equals(localName)) {
                this.userData.setCodeRegional(getBuffer());
            } else if ("libelle_client".equals(localName)) {
                this.userData.setFullName(getBuffer());
            } else if ("userid".equals(localName)) {
                this.userData.setId(getBuffer());
            } else if ("user_id_noalias".equals(localName)) {
                this.userData.setPrimaryId(getBuffer());
            } else if ("cin".equals(localName)) {
                this.userData.setCin(getBuffer());
            } else if ("cdc".equals(localName)) {
                this.in_cdc = false;
            } else if ("dtcnx".equals(localName)) {
                // Uses DateValue.parse's default pattern.
                this.userData.setLastConnection(DateValue.parse(getBuffer()));
            } else if ("rib".equals(localName)) {
                this.userData.setRib(new Iban(getBuffer()));
            } else if ("old_fede".equals(localName)) {
                try {
                    // Every Federation constant is checked, and the one whose code matches is set.
                    // A code that matches none leaves the federation unset, and if several match,
                    // the last one wins.
                    int code = Integer.valueOf(getBuffer()).intValue();
                    for (Federation f : Federation.values()) {
                        if (f.getCode() == code) {
                            this.userData.setFederation(f);
                        }
                    }
                } catch (NumberFormatException e4) {
                    Logger.log.error("Error while parsing federation field " + getBuffer());
                    throw new SAXException("Error while parsing federation field " + getBuffer());
                }
            } else if ("root_url".equals(localName)) {
                this.userData.setRootUrl(getBuffer());
            } else if ("typctr".equals(localName)) {
                this.userData.setContractType(ContractType.Companion.parse(getBuffer()));
            } else if ("code".equals(localName)) {
                // code and domain accumulate: each occurrence appends one entry to the profile's
                // list, and duplicates are kept.
                this.userData.getFunctionCodes().add(getBuffer());
            } else if ("domain".equals(localName)) {
                this.userData.getDomains().add(getBuffer());
            } else if ("password_changed_date".equals(localName)) {
                this.userData.setPasswordChangedDate(getBuffer());
            } else if ("ver".equals(localName)) {
                this.in_ver = false;
            } else if ("ver_status".equals(localName)) {
                // ver_status, ver_msg and ver_url are used only between the ver tags and are
                // ignored elsewhere; a non-numeric ver_status stops the parse.
                if (this.in_ver) {
                    try {
                        this.ver_status = Integer.valueOf(getBuffer()).intValue();
                    } catch (NumberFormatException e5) {
                        Logger.log.error("Error while parsing ver_status field " + getBuffer());
                        throw new SAXException("Error while parsing ver_status field " + getBuffer());
                    }
                }
            } else if ("ver_msg".equals(localName)) {
                if (this.in_ver) {
                    this.ver_msg = getBuffer();
                }
            } else if ("ver_url".equals(localName)) {
                if (this.in_ver) {
                    this.ver_url = getBuffer();
                }
            } else if ("sca".equals(localName)) {
                // Only the exact, case-sensitive "TRUE" starts the reinforced login, and only
                // while FeatureFlags.isScaDisabled() is false; otherwise the flag keeps its
                // earlier value.
                if (getBuffer().equals("TRUE") && !FeatureFlags.isScaDisabled()) {
                    this.userData.setInReinforcedLoginProcess(Boolean.TRUE);
                }
            } else if ("blocking_reason".equals(localName)) {
                // Only "M" marks the user id for migration; other values change nothing.
                if (getBuffer().equals("M")) {
                    this.userData.setMustMigrateUserId(Boolean.TRUE);
                }
            } else if ("is_bad_contract_signed".equals(localName)) {
                // Only "O" sets badContractSigned, and it sets it to FALSE; any other value leaves
                // it unchanged.
                if (getBuffer().equals("O")) {
                    this.userData.setBadContractSigned(Boolean.FALSE);
                }
            } else if ("is_partial_account_profile".equals(localName) && getBuffer().equals("true")) {
                this.userData.setHasPartialAccountProfile(true);
            }
        }
    }
}

/*
 * Builds an AppConfiguration from a PFM initialization response and attaches it to a
 * UserMaintenanceState. startDocument creates the response, and the initialization start tag
 * creates the AppConfiguration and sets it as the response's objects. Later field tags fill that
 * configuration, so the initialization tag must open first. Each parameter element becomes a
 * UserParameter that collects a name and a value and is added to the list opened by
 * user_parameters; the list goes to the configuration when user_parameters closes. Flags are true
 * only for the text "1".
 */
package app.ui;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.ui.AppConfiguration.PfmStatus;

 /**
  * Reads the PFM initialization response. Exceptions in either callback are logged instead of
  * stopping the parse, but for a non-numeric return code, which stops it.
  */
 public final class PfmInitParser extends XmlResponseHandler<UserMaintenanceState> {

    
    /**
     * Tag names used by the callbacks; every name except code_retour and msg_retour is compared
     * ignoring case.
     */
    private static final String kName_ReturnMessage = "msg_retour";
    private static final String kName_ReturnCode = "code_retour";
    private static final String kName_PFMParameter = "parameter";
    private static final String kName_PFMInit = "initialization";
    private static final String kName_value = "value";
    private static final String kName_name = "name";
    private static final String kName_userParameters = "user_parameters";
    private static final String kName_userInfos = "user_infos";
    private static final String kName_categoryVersion = "version";
    private static final String kName_hasAggregation = "has_aggregation";
    private static final String kName_hasCarbonEstimation = "has_carbon_estimation";
    
    private static final String kName_isMaintenanceMode = "is_maintenance_mode";
    private static final String kName_messageMaintenanceMode = "message_maintenance_mode";
    
    public AppConfiguration pFMInit;
    
    private ArrayList<UserParameter> userParameters;
   
    private UserParameter pFMParameter;

    public PfmInitParser()
        {
            ViewUtils.ImageAsset.verbose("PFMINITParser cree (constructeur)");
        }

    @Override
    public void startDocument() throws SAXException
        {
            setWebServiceResponse(new UserMaintenanceState());
        }
    @Override
    public void startElement(String uri, String localName, String qName,
                    Attributes attributes) throws SAXException
        {
            try
                {
                    // Any exception while opening a tag, including one from reset(), is logged and
                    // parsing goes on.
                    reset();

                    // Names are compared ignoring case, so INITIALIZATION or Parameter open the
                    // same objects.
                    if (localName.equalsIgnoreCase(kName_PFMInit)) {
                            pFMInit = new AppConfiguration();
                            getWebServiceResponse().setObjects(pFMInit);
                    }

                    else if (localName.equalsIgnoreCase(kName_userParameters)) {
                            this.userParameters = new ArrayList<UserParameter>();
                    }

                    else if (localName.equalsIgnoreCase(kName_PFMParameter)) {
                            this.pFMParameter = new UserParameter();
                    }
        
            }
            catch (Exception ex)
                {
                    ViewUtils.ImageAsset.error("Error during parsing (startElement) : \n"
                                    + String.valueOf(ex));
                }

        }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            try
                {
                    if (localName.equals(kName_ReturnCode)) {
                        try {
                            returnCode =  Integer.parseInt(getBuffer());
                            getWebServiceResponse().setReturnCode(Integer.parseInt(getBuffer()));
                        } catch (NumberFormatException e) {
                            ViewUtils.ImageAsset.error("Error while parsing return code " + getBuffer());
                            // The outer catch below passes this SAXException on, so a bad
                            // return code is logged and parsing stops.
                            throw new SAXException("Error while parsing return code " + getBuffer());
                        }
                    } else if (localName.equals(kName_ReturnMessage)) {
                            returnMessage = getBuffer();
                            getWebServiceResponse().setReturnMessage(getBuffer());
                    }

                    else if (localName.equalsIgnoreCase(kName_userInfos)) {
                        try {
                            // The text is upper-cased with Locale.ENGLISH and looked up in
                            // PfmStatus. Empty or unknown text makes valueOf throw, so the status
                            // falls back to PFM_HIDDEN; "pfm_hidden" and "xyz" therefore give the
                            // same result.
                            pFMInit.setUserInfos(PfmStatus.valueOf(getBuffer().toUpperCase(Locale.ENGLISH)));
                        } catch (Exception e) {
                            pFMInit.setUserInfos(PfmStatus.PFM_HIDDEN);
                        }
                    }

                    else if (localName.equalsIgnoreCase(kName_categoryVersion)) {
                            this.pFMInit.setCategoryVersion(getBuffer());
                    }

                    else if (localName.equalsIgnoreCase(kName_hasAggregation)) {
                            // "1" in either case sets the flag; "0", "true" or empty text clear
                            // it.
                            this.pFMInit.setHasAccountAggregation("1".equalsIgnoreCase(getBuffer()));
                    }
                    
                    else if ( localName.equalsIgnoreCase(kName_isMaintenanceMode)) {
                        this.pFMInit.setInMaintenanceMode("1".equalsIgnoreCase(getBuffer()));
                    }
                    else if ( localName.equalsIgnoreCase(kName_messageMaintenanceMode)) {
                        this.pFMInit.setMaintenanceModeMessage(getBuffer());
                    }
                    
                    
                    else if (localName.equalsIgnoreCase(kName_userParameters)) {
                            // Each parameter is added to this list when it closes, and the list is
                            // handed to the configuration when user_parameters closes.
                            this.pFMInit.setUserParameters(this.userParameters);
                    } else if (localName.equalsIgnoreCase(kName_PFMParameter)) {
                            this.userParameters.add(this.pFMParameter);
                    } else if (localName.equalsIgnoreCase(kName_name)) {
                            // name and value apply to the latest parameter, which a parameter tag
                            // must have opened; otherwise the NullPointerException is caught below
                            // and only logged.
                            this.pFMParameter.setName(getBuffer());
                    } else if (localName.equalsIgnoreCase(kName_value)) {
                            this.pFMParameter.setValue(getBuffer());
                    }else if (localName.equalsIgnoreCase(kName_hasCarbonEstimation)) {
                        this.pFMInit.setHasCarbonEstimation("1".equalsIgnoreCase(getBuffer()));
                    }
                }
            catch (SAXException e)
                {
                    // This catch sits ahead of the generic one, which would otherwise absorb the
                    // exception, since SAXException is an Exception.
                    throw e;
                }
            catch (Exception e)
                {
                    // Other failures, such as a field tag that arrives before initialization has
                    // created pFMInit, are logged with their exception and the value is dropped.
                    ViewUtils.ImageAsset.error("Error during parsing (endElement) :");
	            	ViewUtils.ImageAsset.info(e);
                }
        }

}

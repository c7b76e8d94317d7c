/*
 * Bill extractor holding two complete backend setups, RTTI and KTA, each made of a server URL, an
 * extraction server, a bill deserializer and an exception deserializer, all filled by
 * name-qualified injection. setParameters uses the extraction type to choose one setup and
 * installs it into the parent Extractor, so the parent receives its server and deserializers
 * there. createResponse lets the parent wrap results as BillExtractorResponse, and
 * getDefaultServerUrl maps a type to the injected URL.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IDataUnitProcessedListener;
import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;
import com.cyvaren.mobile.sdk.capture.extraction.Extractor;
import com.cyvaren.mobile.sdk.capture.extraction.ExtractorResponse;
import com.cyvaren.mobile.sdk.capture.model.Bill;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import javax.inject.Named;
import javax.inject.Inject;

public class BillExtractor extends Extractor<Bill> implements IDataUnitProcessedListener
{
    public static final String BILL_EXTRACT_RTTI = "_bill_extract_rtti_";
    public static final String BILL_EXTRACT_KTA = "_bill_extract_kta_";

    @Inject
    @Named(BILL_EXTRACT_RTTI)
    String rttiExtractionServerUrl;

    @Inject
    @Named(BILL_EXTRACT_RTTI)
    IExtractionServer rttiExtractionServer;

    @Inject
    @Named(BILL_EXTRACT_RTTI)
    IBillDeserializer rttiDeserializer;

    @Inject
    @Named(BILL_EXTRACT_RTTI)
    IExceptionResponseDeserializer rttiExceptionResponseDeserializer;

    @Inject
    @Named(BILL_EXTRACT_KTA)
    String ktaExtractionServerUrl;

    @Inject
    @Named(BILL_EXTRACT_KTA)
    IExtractionServer ktaExtractionServer;

    @Inject
    @Named(BILL_EXTRACT_KTA)
    IBillDeserializer ktaDeserializer;

    @Inject
    @Named(BILL_EXTRACT_KTA)
    IExceptionResponseDeserializer ktaExceptionResponseDeserializer;

    @Inject
    public BillExtractor()
    {
        super();
    }

    @Override
    public void setParameters( ExtractionParameters extractionParameters )
    {
        super.setParameters( extractionParameters );
        // Any type other than RTTI takes the KTA branch; calling equals on the RTTI constant means
        // a null type throws nothing and also selects KTA.
        if( ExtractionParameters.ExtractionType.RTTI.equals( extractionParameters.getExtractionType() ) )
        {
            // The chosen server receives the parameters before it is installed, and the unused
            // server is left untouched.
            rttiExtractionServer.setParameters( extractionParameters );
            setExtractionServer( rttiExtractionServer );
            setResultDeserializer( rttiDeserializer );
            setExceptionResponseDeserializer( rttiExceptionResponseDeserializer );
        }
        else
        {
            ktaExtractionServer.setParameters( extractionParameters );
            setExtractionServer( ktaExtractionServer );
            setResultDeserializer( ktaDeserializer );
            setExceptionResponseDeserializer( ktaExceptionResponseDeserializer );
        }
    }

    @Override
    protected ExtractorResponse<Bill> createResponse( Bill result, ExceptionResponse error )
    {
        // Lets the parent build bill-specific responses from the result and error it holds.
        return new BillExtractorResponse( result, error );
    }

    @Override
    public String getDefaultServerUrl( ExtractionParameters.ExtractionType extractionType )
    {
        // Unlike setParameters, this lookup has no fallback: a type that is neither RTTI nor KTA,
        // including null, returns null.
        if( ExtractionParameters.ExtractionType.RTTI.equals( extractionType ) )
        {
            return rttiExtractionServerUrl;
        }
        else if( ExtractionParameters.ExtractionType.KTA.equals( extractionType ) )
        {
            return ktaExtractionServerUrl;
        }
        return null;
    }
}

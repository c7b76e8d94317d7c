/*
 * Activity that runs bill extraction: it receives a BillExtractor by injection, configures it from
 * the stored extraction parameters and hands it to the parent extract flow.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.os.Bundle;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.capture.ExtractActivity;

import javax.inject.Inject;

public class BillExtractActivity extends ExtractActivity<BillExtractorResponse>
{
    @Inject
    BillExtractor extractor;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Injection runs before super.onCreate, so the injected fields, including the parent's,
        // are set when the parent's creation code runs.
        Injector.getInjector( this ).inject( this );

        super.onCreate( savedInstanceState );
        // setParameters picks the server and deserializers, so it runs before the extractor is
        // handed to setExtract.
        extractor.setParameters( getParameters( savedInstanceState ).getExtractionParameters() );
        setExtract( extractor );
    }
}

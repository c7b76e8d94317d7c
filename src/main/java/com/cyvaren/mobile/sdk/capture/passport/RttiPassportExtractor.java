/*
 * Adapts RttiExtractor to passports by marking each request it prepares as a passport; everything
 * else is inherited from RttiExtractor.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiExtractor;

import javax.inject.Inject;

/**
 * Responsible for sending request to MobileRTTI Server and retrieve passport extraction.
 */
public class RttiPassportExtractor extends RttiExtractor {
    @Inject
    public RttiPassportExtractor(IImageToByteArray imageToByteArray) {
        super(imageToByteArray);
    }

    @Override
    public void updateRttiRequest(RttiRequest request) {
        // Adds a string part named xIdType with the value passport, which is the only change this
        // subclass makes to the request.
        request.addStringPart("xIdType", "passport");
    }
}

/*
 * Contract that hands out an IIdExtractor instance to its callers.
 */
package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

public interface IdExtractorProvider {

    IIdExtractor getIdExtractor();

}

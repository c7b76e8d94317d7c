/*
 * Contract for looking up a Configuration by country and ID type strings.
 */
package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.android.abc.configuration.Configuration;

public interface IdConfigurationProvider {

    Configuration getConfiguration(String country, String idType);

}

/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kut.utilities;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

/**
 * The SDK's licence check. A licence is a key issued and signed by the SDK's maker; its check is
 * inside the SDK, which this stand-in does not have. So no key is ever accepted here: every key,
 * and no key, gives KMC_UT_LICENSE_INVALID, and the SDK's work (image processing) is refused.
 */
public final class Licensing {
    private static String license;
    private static ErrorInfo status = ErrorInfo.KMC_UT_LICENSE_NOT_SET;

    private Licensing() {
    }

    public static ErrorInfo setMobileSDKLicense(String key) {
        license = key;
        status = key == null || key.isEmpty() ? ErrorInfo.KMC_UT_LICENSE_NOT_SET : ErrorInfo.KMC_UT_LICENSE_INVALID;
        return status;
    }

    /** KMC_SUCCESS only for a licence the SDK has verified (never, here). */
    public static ErrorInfo getLicenseStatus() {
        return status;
    }

    /** Throws the licence refusal unless a licence is in force. */
    public static void checkLicense() {
        if (status != ErrorInfo.KMC_SUCCESS) {
            throw new KmcRuntimeException(status);
        }
    }
}

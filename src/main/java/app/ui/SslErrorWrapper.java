/*
 * Holds one SslError given at construction and exposes no accessor.
 */
package app.ui;

import android.net.http.SslError;

public final class SslErrorWrapper {

    private final SslError sslError;

    public SslErrorWrapper(final SslError sslError) {
        this.sslError = sslError;
    }

}

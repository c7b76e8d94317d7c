/*
 * Records an app-stats entry for each logged-error event from the bus. It first attaches the
 * event's cause to the error info it records.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ErrorLoggedEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class ErrorLogListener {
    private com.cyvaren.mobile.sdk.stats.ErrorStats errorStats = new com.cyvaren.mobile.sdk.stats.ErrorStats();
    private IBus _bus;

    @Inject
    public ErrorLogListener(IBus bus) {
        if (bus == null) {
            // The bus is needed here because the constructor registers on it. This is the
            // utilities package's own IllegalArgumentException, not java.lang's.
            throw new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("bus cannot be null");
        }
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onErrorLogged(ErrorLoggedEvent event) {
        ErrorInfo errorInfo = event.errorInfo;
        if (event.cause != null) {
            // This writes into the ErrorInfo object carried by the event itself, not into a copy.
            // A null cause leaves any cause already set unchanged.
            errorInfo.setErrCause(event.cause);
        }
        errorStats.record(AppStatsEventIDType.APP_STATS_ERROR_LOG_EVENT, errorInfo);
    }
}

/*
 * Wraps another IIdExtractor so that only one extraction runs at a time. extractFields sets a
 * shared busy flag under a lock and throws KMC_EV_PROCESS_PAGE_BUSY if the flag was already set.
 * The flag is cleared either when the wrapped call throws a RuntimeException or when
 * notifyListener delivers the result. A new call is accepted only after the previous one has
 * notified its listener or failed.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

public class BusyGuardedIdExtractor extends CallbackIdExtractor {
    static class BusyState {
        private boolean busy = false;

        private BusyState() {
        }

        private void setBusy(boolean busy) {
            this.busy = busy;
        }

        private boolean isBusy() {
            return this.busy;
        }
    }

    /**
     * Serves both as the flag holder and as the monitor for every read and write of the flag.
     */
    private final BusyState busyState = new BusyState();

    public BusyGuardedIdExtractor(IIdExtractor decoratedIdExtractor) {
        super(decoratedIdExtractor);
    }

    @Override
    public void extractFields(IdExtractionParameters parameters) {
        // The check and the set happen in one synchronized block, so two concurrent callers cannot
        // both see the flag clear.
        synchronized (busyState) {
            if (busyState.isBusy()) {
                throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
            }
            busyState.setBusy(true);
        }

        try {
            super.extractFields(parameters);
        } catch (RuntimeException e) {
            // A synchronous failure means no listener call will follow, so the flag is released
            // here before rethrowing.
            synchronized (busyState) {
                busyState.setBusy(false);
            }
            throw e;
        }
    }

    @Override
    public void notifyListener(IdExtractionParameters parameters, IIdExtractionResult extractionResult,
            AggregateException possibleAggregateException) {
        synchronized (busyState) {
            try {
                super.notifyListener(parameters, extractionResult, possibleAggregateException);
            } finally {
                busyState.setBusy(false);
            }
        }
    }
}

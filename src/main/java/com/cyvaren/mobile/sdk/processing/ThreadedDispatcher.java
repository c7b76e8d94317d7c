/*
 * Runs the inherited sequential dispatch on a new thread for each call, refuses a second page
 * while one is running, and reports each finished page to a CompletionListener.
 */
package com.cyvaren.mobile.sdk.processing;

import bolts.CancellationToken;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.idprocessing.CompletionListener;

public class ThreadedDispatcher extends CompositeDispatcher {

    // Shared by all instances: only one page may be processed at a time.
    private static boolean busy;

    private final CompletionListener listener;

    public ThreadedDispatcher(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatch(final Object o, final CancellationToken token) {
        synchronized (this) {
            synchronized (ThreadedDispatcher.class) {
                // The rejection is thrown on the caller's thread, so a busy error surfaces at once
                // and no thread is started.
                if (busy) {
                    throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
                } else {
                    busy = true;
                }
            }
            new Thread() {
                @Override
                public void run() {
                    runTask(o, token);
                }
            }.start();
        }
    }

    private void runTask(Object o, CancellationToken token) {
        try {
            super.dispatch(o, token);
        } finally {
            synchronized (ThreadedDispatcher.class) {
                try {
                    // Runs under the class lock after the engines finish, even if one threw, and
                    // busy is cleared afterwards even if the listener throws, so a new dispatch
                    // can start only after the listener returns.
                    listener.onProcessed(o, token);
                } finally {
                    busy = false;
                }
            }
        }
    }
}

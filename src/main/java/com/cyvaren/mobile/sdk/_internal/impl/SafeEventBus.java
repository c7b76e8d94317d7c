/*
 * Otto bus that accepts calls from any thread and turns runtime failures in post, register and
 * unregister into a single rethrow. A caught exception is posted as an ExceptionEvent to this
 * bus's own subscriber, which throws it again. That nested post then fails, and its exception is
 * unwrapped along the cause chain and thrown as a KmcRuntimeException.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ExceptionEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.otto.Subscribe;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafeEventBus extends Bus implements IBus {

    @Inject
    public SafeEventBus() {
        super(ThreadEnforcer.ANY);
        // Self-registration is what routes ExceptionEvent to onExceptionEvent; it goes through the
        // overridden register.
        register(this);
    }

    @Override
    public void post(final Object event) {
        try {
            super.post(event);
        } catch (final RuntimeException exception) {
            postFailure(exception);
        }
    }

    @Override
    public void register(final Object object) {
        try {
            super.register(object);
        } catch (final RuntimeException exception) {
            postFailure(exception);
        }
    }

    @Override
    public void unregister(final Object object) {
        try {
            super.unregister(object);
        } catch (final RuntimeException exception) {
            postFailure(exception);
        }
    }

    @Subscribe
    public void onExceptionEvent(final ExceptionEvent event) {
        // Throwing inside a subscriber makes the failure surface from the super.post call in
        // postFailure, where it is caught and converted.
        throw event.exception;
    }

    private void postFailure(final RuntimeException exception) {
        try {
            super.post(new ExceptionEvent(exception));
        } catch (final RuntimeException duplicate) {
            rethrowUnchecked(duplicate);
        }
    }

    /**
     * Walks the cause chain. The first KmcRuntimeException found is thrown as is. If there is
     * none, the deepest unchecked cause is wrapped in a KmcRuntimeException with KMC_GN_UNKNOWN_ERROR; for A
     * caused by B, B is wrapped.
     */
    private void rethrowUnchecked(final RuntimeException exception) {

        if (exception == null) {
            return;
        }

        if (exception instanceof KmcRuntimeException) {
            throw exception;
        }

        if (exception.getCause() instanceof RuntimeException) {
            rethrowUnchecked((RuntimeException) exception.getCause());
        }
        throw new KmcRuntimeException(ErrorInfo.KMC_GN_UNKNOWN_ERROR, exception);
    }

}

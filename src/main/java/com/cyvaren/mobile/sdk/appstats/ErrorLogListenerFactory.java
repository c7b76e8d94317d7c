package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new, self-registering listener; a null bus from busProvider throws
 * IllegalArgumentException.
 */
public final class ErrorLogListenerFactory implements aff<ErrorLogListener>
{
	private final ajn<IBus> busProvider;

    public ErrorLogListenerFactory(ajn<IBus> busProvider) {
        this.busProvider = busProvider;
    }

    public static ErrorLogListenerFactory create(ajn<IBus> busProvider) {
        return new ErrorLogListenerFactory(busProvider);
    }

    public ErrorLogListener provide() {
        return new ErrorLogListener(busProvider.get());
    }

  	@Override
	public ErrorLogListener get()
	{
		return provide();
	}
}

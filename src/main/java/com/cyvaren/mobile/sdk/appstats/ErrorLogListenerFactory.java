/*
 * Dagger factory for ErrorLogListener. get delegates to provide, which builds a new listener from
 * the bus provider's current value on every call. A null bus from the provider makes the listener
 * constructor throw.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ErrorLogListenerFactory implements Factory<ErrorLogListener>
{
	private final Provider<IBus> busProvider;

    public ErrorLogListenerFactory(Provider<IBus> busProvider) {
        this.busProvider = busProvider;
    }

    public static ErrorLogListenerFactory create(Provider<IBus> busProvider) {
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

/*
 * Dagger factory for SessionListener. get delegates to provide, which passes the bus provider's
 * current value to a new SessionListener on each call and caches nothing between calls.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionListenerFactory implements Factory<SessionListener>
{
	private final Provider<IBus> busProvider;

	public SessionListenerFactory(Provider<IBus> busProvider)
	{
		this.busProvider = busProvider;
	}

	public static SessionListenerFactory create(Provider<IBus> busProvider)
	{
		return new SessionListenerFactory(busProvider);
	}

	public SessionListener provide()
	{
		return new SessionListener(busProvider.get());
	}
	
	@Override
	public SessionListener get()
	{
		return provide();
	}
}

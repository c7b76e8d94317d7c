package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new SessionListener from the bus in busProvider; nothing is cached between
 * calls.
 */
public final class SessionListenerFactory implements aff<SessionListener>
{
	private final ajn<IBus> busProvider;

	public SessionListenerFactory(ajn<IBus> busProvider)
	{
		this.busProvider = busProvider;
	}

	public static SessionListenerFactory create(ajn<IBus> busProvider)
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

package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new listener, which registers itself on the bus taken from busProvider.
 */
public final class DocumentStatsListenerFactory implements aff<DocumentStatsListener>
{
	private final ajn<IBus> busProvider;

	public DocumentStatsListenerFactory(ajn<IBus> busProvider)
	{
		this.busProvider = busProvider;

	}

	public static DocumentStatsListenerFactory create(ajn<IBus> busProvider)
	{

		return new DocumentStatsListenerFactory(busProvider);
	}

	public DocumentStatsListener provide()
	{
		return new DocumentStatsListener(busProvider.get());
	}
	
	@Override
	public DocumentStatsListener get() {
		return provide();
	}
	
}

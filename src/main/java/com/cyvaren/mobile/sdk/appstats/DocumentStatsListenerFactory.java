/*
 * Dagger factory that builds a DocumentStatsListener from the bus its provider supplies. Each get
 * call goes through provide and builds a fresh listener that registers itself, so two calls leave
 * two listeners that both record every event.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DocumentStatsListenerFactory implements Factory<DocumentStatsListener>
{
	private final Provider<IBus> busProvider;

	public DocumentStatsListenerFactory(Provider<IBus> busProvider)
	{
		this.busProvider = busProvider;

	}

	public static DocumentStatsListenerFactory create(Provider<IBus> busProvider)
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

/*
 * Dagger factory whose get delegates to provide, which builds a new ImageStatsListener from the
 * bus provider on every call. Each listener built registers on that bus and records events on its
 * own.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageStatsListenerFactory implements Factory<ImageStatsListener>
{
	private final Provider<IBus> busProvider;

	public ImageStatsListenerFactory(Provider<IBus> busProvider)
	{
		this.busProvider = busProvider;

	}

	public static ImageStatsListenerFactory create(Provider<IBus> busProvider)
	{

		return new ImageStatsListenerFactory(busProvider);
	}

	public ImageStatsListener provide()
	{
		return new ImageStatsListener(busProvider.get());
	}
	
	@Override
	public ImageStatsListener get()
	{
		return provide();
	}
}

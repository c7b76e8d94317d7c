package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new ImageStatsListener, which registers itself on the bus from busProvider.
 */
public final class ImageStatsListenerFactory implements aff<ImageStatsListener>
{
	private final ajn<IBus> busProvider;

	public ImageStatsListenerFactory(ajn<IBus> busProvider)
	{
		this.busProvider = busProvider;

	}

	public static ImageStatsListenerFactory create(ajn<IBus> busProvider)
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

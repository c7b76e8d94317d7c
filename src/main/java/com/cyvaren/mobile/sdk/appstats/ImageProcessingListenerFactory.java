package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new ImageProcessingListener, registered on the bus from busProvider, holding
 * no instance until an instance start event.
 */
public final class ImageProcessingListenerFactory implements aff<ImageProcessingListener>
{
	private final ajn<IBus> busProvider;

    public ImageProcessingListenerFactory(ajn<IBus> busProvider) {
        this.busProvider = busProvider;
    }

    public static ImageProcessingListenerFactory create(ajn<IBus> busProvider) {
        return new ImageProcessingListenerFactory(busProvider);
    }

    public ImageProcessingListener provide() {
        return new ImageProcessingListener(busProvider.get());
    }

  	@Override
	public ImageProcessingListener get()
	{
		return provide();
	}
}

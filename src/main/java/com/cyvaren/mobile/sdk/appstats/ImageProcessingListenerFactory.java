/*
 * Dagger factory for ImageProcessingListener. Each get builds a new listener with its own open-run
 * state and its own bus registration. Separate listeners never share a processing instance or an
 * in-progress run.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageProcessingListenerFactory implements Factory<ImageProcessingListener>
{
	private final Provider<IBus> busProvider;

    public ImageProcessingListenerFactory(Provider<IBus> busProvider) {
        this.busProvider = busProvider;
    }

    public static ImageProcessingListenerFactory create(Provider<IBus> busProvider) {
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

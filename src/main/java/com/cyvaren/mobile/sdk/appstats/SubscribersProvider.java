/*
 * Dagger factory for Subscribers that constructs the holder and fills its five listener fields
 * from providers. provide repeats the injector's steps itself. It calls
 * SubscribersMembersInjector's static setters in the same order instead of going through an
 * injector instance.
 */
package com.cyvaren.mobile.sdk.appstats;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscribersProvider implements Factory<Subscribers>
{
	private final Provider<SessionListener> sessionListenerProvider;
	
	private final Provider<ImageProcessingListener> imageProcessingListenerProvider;
	
	private final Provider<ImageStatsListener> imageListenerProvider;
	
	private final Provider<DocumentStatsListener> documentListenerProvider;
	
	private final Provider<ErrorLogListener> errorListenerProvider;
	
	public SubscribersProvider(Provider<SessionListener> sessionListenerProvider,
			Provider<ImageProcessingListener> imageProcessingListenerProvider,
			Provider<ImageStatsListener> imageListenerProvider,
			Provider<DocumentStatsListener> documentListenerProvider,
			Provider<ErrorLogListener> errorListenerProvider)
	{
		this.sessionListenerProvider = sessionListenerProvider;
		this.imageProcessingListenerProvider = imageProcessingListenerProvider;
		this.imageListenerProvider = imageListenerProvider;
		this.documentListenerProvider = documentListenerProvider;
		this.errorListenerProvider = errorListenerProvider;
	}
	
	/**
	 * Returns a holder whose listener fields are all still null. Nothing is injected until those
	 * fields are set.
	 */
	public static Subscribers newSubscribers()
	{
		return new Subscribers();
	}

	public static SubscribersProvider create(Provider<SessionListener> sessionListenerProvider,
			Provider<ImageProcessingListener> imageProcessingListenerProvider,
			Provider<ImageStatsListener> imageListenerProvider,
			Provider<DocumentStatsListener> documentListenerProvider,
			Provider<ErrorLogListener> errorListenerProvider)
	{
		return new SubscribersProvider(sessionListenerProvider, 
				imageProcessingListenerProvider, imageListenerProvider,
				documentListenerProvider, errorListenerProvider);
	}


	public Subscribers provide()
	{
		// Each call builds a new holder and asks every provider again. Unless the providers return
		// shared instances, a second get creates a second full set of listeners.
		Subscribers instance = new Subscribers();
		SubscribersMembersInjector.setSessionListener(instance, sessionListenerProvider.get());
		SubscribersMembersInjector.setImageProcessingListener(instance, imageProcessingListenerProvider.get());
		SubscribersMembersInjector.setImageListener(instance, imageListenerProvider.get());
		SubscribersMembersInjector.setDocumentListener(instance, documentListenerProvider.get());
		SubscribersMembersInjector.setErrorListener(instance, errorListenerProvider.get());

		return instance;
	}
	
	@Override
	public Subscribers get()
	{
		return provide();
	}
}

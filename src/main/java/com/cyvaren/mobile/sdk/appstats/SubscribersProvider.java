package com.cyvaren.mobile.sdk.appstats;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a Subscribers and fills all five listener fields. Nothing is cached, so every get() call
 * builds fresh listeners.
 */
public final class SubscribersProvider implements aff<Subscribers>
{
	private final ajn<SessionListener> sessionListenerProvider;
	
	private final ajn<ImageProcessingListener> imageProcessingListenerProvider;
	
	private final ajn<ImageStatsListener> imageListenerProvider;
	
	private final ajn<DocumentStatsListener> documentListenerProvider;
	
	private final ajn<ErrorLogListener> errorListenerProvider;
	
	public SubscribersProvider(ajn<SessionListener> sessionListenerProvider,
			ajn<ImageProcessingListener> imageProcessingListenerProvider,
			ajn<ImageStatsListener> imageListenerProvider,
			ajn<DocumentStatsListener> documentListenerProvider,
			ajn<ErrorLogListener> errorListenerProvider)
	{
		this.sessionListenerProvider = sessionListenerProvider;
		this.imageProcessingListenerProvider = imageProcessingListenerProvider;
		this.imageListenerProvider = imageListenerProvider;
		this.documentListenerProvider = documentListenerProvider;
		this.errorListenerProvider = errorListenerProvider;
	}
	
	/**
	 * Returns a bare instance with every listener field still null.
	 */
	public static Subscribers newSubscribers()
	{
		return new Subscribers();
	}

	public static SubscribersProvider create(ajn<SessionListener> sessionListenerProvider,
			ajn<ImageProcessingListener> imageProcessingListenerProvider,
			ajn<ImageStatsListener> imageListenerProvider,
			ajn<DocumentStatsListener> documentListenerProvider,
			ajn<ErrorLogListener> errorListenerProvider)
	{
		return new SubscribersProvider(sessionListenerProvider, 
				imageProcessingListenerProvider, imageListenerProvider,
				documentListenerProvider, errorListenerProvider);
	}


	/**
	 * Assigns through the injector's static setters, so both ways of filling a Subscribers set the
	 * same fields.
	 */
	public Subscribers provide()
	{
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

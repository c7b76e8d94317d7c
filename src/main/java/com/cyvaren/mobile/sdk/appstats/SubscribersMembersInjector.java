package com.cyvaren.mobile.sdk.appstats;

import app.ui.afg;
import app.ui.ajn;

/**
 * Fills the listener fields of an existing Subscribers. Each inject call asks every provider
 * again, so repeated calls can replace listeners already set.
 */
public final class SubscribersMembersInjector implements afg<Subscribers>
{
	private final ajn<SessionListener> sessionListenerProvider;

	private final ajn<ImageProcessingListener> imageProcessingListenerProvider;
	
	private final ajn<ImageStatsListener> imageListenerProvider;
	
	private final ajn<DocumentStatsListener> documentListenerProvider;
	
	private final ajn<ErrorLogListener> errorListenerProvider;
	
	public SubscribersMembersInjector( ajn<SessionListener> sessionListenerProvider,
			ajn<ImageProcessingListener> imageProcessingListenerProvider,
			ajn<ImageStatsListener> imageListenerProvider, ajn<DocumentStatsListener> documentListenerProvider, 
			ajn<ErrorLogListener> errorListenerProvider)
	{
		this.sessionListenerProvider = sessionListenerProvider;
		this.imageProcessingListenerProvider = imageProcessingListenerProvider;
		this.imageListenerProvider = imageListenerProvider;
		this.documentListenerProvider = documentListenerProvider;
		this.errorListenerProvider = errorListenerProvider;
	}

	public static afg<Subscribers> create( ajn<SessionListener> sessionListenerProvider,
			ajn<ImageProcessingListener> imageProcessingListenerProvider,
			ajn<ImageStatsListener> imageListenerProvider, ajn<DocumentStatsListener> documentListenerProvider, 
			ajn<ErrorLogListener> errorListenerProvider)
	{
		return new SubscribersMembersInjector( sessionListenerProvider, imageProcessingListenerProvider,
							 imageListenerProvider, documentListenerProvider, errorListenerProvider);
	}

	@Override
	public void injectMembers(Subscribers instance)
	{
		inject(instance);
	}

	/**
	 * Each get() may build a new listener, and most listeners register themselves on the bus when
	 * built.
	 */
	public void inject(Subscribers instance)
	{
		setSessionListener(instance, sessionListenerProvider.get());
		setImageProcessingListener(instance, imageProcessingListenerProvider.get());
		setImageListener(instance, imageListenerProvider.get());
		setDocumentListener(instance, documentListenerProvider.get());
		setErrorListener(instance, errorListenerProvider.get());
	}

	/**
	 * The static setters are shared with SubscribersProvider and store whatever is passed,
	 * including null.
	 */
	public static void setSessionListener(Subscribers instance, SessionListener sessionListener)
	{
		instance.sessionListener = sessionListener;
	}

	public static void setImageProcessingListener(Subscribers instance, ImageProcessingListener imageProcessingListener)
	{
		instance.imageProcessingListener = imageProcessingListener;
	}

	public static void setImageListener(Subscribers instance, ImageStatsListener imageListener)
	{
		instance.imageListener = imageListener;
	}
	
	public static void setDocumentListener(Subscribers instance, DocumentStatsListener documentListener)
	{
		instance.documentListener = documentListener;
	}
	
	public static void setErrorListener(Subscribers instance, ErrorLogListener errorListener)
	{
		instance.errorListener = errorListener;
	}
}

/*
 * Dagger members injector that fills the five listener fields of an existing Subscribers. inject
 * takes one value from each provider and writes it through a static setter.
 * SubscribersProvider.provide uses the same setters, so both paths assign the fields in the same
 * way. The providers are called in a fixed order, session first and error log last, so newly built
 * listeners are constructed in that order.
 */
package com.cyvaren.mobile.sdk.appstats;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SubscribersMembersInjector implements MembersInjector<Subscribers>
{
	private final Provider<SessionListener> sessionListenerProvider;

	private final Provider<ImageProcessingListener> imageProcessingListenerProvider;
	
	private final Provider<ImageStatsListener> imageListenerProvider;
	
	private final Provider<DocumentStatsListener> documentListenerProvider;
	
	private final Provider<ErrorLogListener> errorListenerProvider;
	
	public SubscribersMembersInjector( Provider<SessionListener> sessionListenerProvider,
			Provider<ImageProcessingListener> imageProcessingListenerProvider,
			Provider<ImageStatsListener> imageListenerProvider, Provider<DocumentStatsListener> documentListenerProvider, 
			Provider<ErrorLogListener> errorListenerProvider)
	{
		this.sessionListenerProvider = sessionListenerProvider;
		this.imageProcessingListenerProvider = imageProcessingListenerProvider;
		this.imageListenerProvider = imageListenerProvider;
		this.documentListenerProvider = documentListenerProvider;
		this.errorListenerProvider = errorListenerProvider;
	}

	/**
	 * The return type is the interface, so callers of create see only injectMembers. inject and
	 * the setters are reached through the class itself.
	 */
	public static MembersInjector<Subscribers> create( Provider<SessionListener> sessionListenerProvider,
			Provider<ImageProcessingListener> imageProcessingListenerProvider,
			Provider<ImageStatsListener> imageListenerProvider, Provider<DocumentStatsListener> documentListenerProvider, 
			Provider<ErrorLogListener> errorListenerProvider)
	{
		return new SubscribersMembersInjector( sessionListenerProvider, imageProcessingListenerProvider,
							 imageListenerProvider, documentListenerProvider, errorListenerProvider);
	}

	@Override
	public void injectMembers(Subscribers instance)
	{
		// This is the MembersInjector entry point and adds nothing to inject.
		inject(instance);
	}

	public void inject(Subscribers instance)
	{
		// Each get may build a new listener. If a provider throws, the fields after it stay unset
		// while the earlier ones are already written.
		setSessionListener(instance, sessionListenerProvider.get());
		setImageProcessingListener(instance, imageProcessingListenerProvider.get());
		setImageListener(instance, imageListenerProvider.get());
		setDocumentListener(instance, documentListenerProvider.get());
		setErrorListener(instance, errorListenerProvider.get());
	}

	/**
	 * The setters write the public fields directly with no null check, so a null from a provider
	 * is stored as it is.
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

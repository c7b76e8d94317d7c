package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.capture.ExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import app.ui.afg;
import app.ui.ajn;

/**
 * Fills a BillExtractActivity's injected fields. The three inherited ones go through
 * ExtractActivity_MembersInjector, then its own extractor is set.
 */
public final class BillExtractActivity_MembersInjector
    implements afg<BillExtractActivity> {
  private final ajn<ImageParamsStore> imageParamsStoreProvider;
  private final ajn<IImageStorage> imageStorageProvider;
  private final ajn<ButtonsBarView> buttonsBarViewProvider;
  private final ajn<BillExtractor> extractorProvider;

  /**
   * The constructor order is imageStorage, buttonsBar, imageParamsStore, extractor, which differs
   * from the field declaration order. Callers must pass the providers in parameter order.
   */
  public BillExtractActivity_MembersInjector(ajn<IImageStorage> imageStorageProvider,
      ajn<ButtonsBarView> buttonsBarViewProvider,
      ajn<ImageParamsStore> imageParamsStoreProvider, ajn<BillExtractor> extractorProvider) {
    this.imageStorageProvider = imageStorageProvider;
    this.buttonsBarViewProvider = buttonsBarViewProvider;
    this.imageParamsStoreProvider = imageParamsStoreProvider;
    this.extractorProvider = extractorProvider;
  }

  public static afg<BillExtractActivity> create(
      ajn<IImageStorage> imageStorageProvider, ajn<ButtonsBarView> buttonsBarViewProvider,
      ajn<ImageParamsStore> imageParamsStoreProvider, ajn<BillExtractor> extractorProvider) {
    return new BillExtractActivity_MembersInjector(
        imageStorageProvider, buttonsBarViewProvider, imageParamsStoreProvider, extractorProvider);
  }

  @Override
  public void injectMembers(BillExtractActivity instance) {
    // Each provider's get() is called once per injection, so the activity receives whatever
    // instance that provider yields at that moment.
    ExtractActivity_MembersInjector.inject_imageStore(instance, imageStorageProvider.get());
    ExtractActivity_MembersInjector.inject_buttonsBarView(instance, buttonsBarViewProvider.get());
    ExtractActivity_MembersInjector.inject_imageParamsStore(instance, imageParamsStoreProvider.get());
    inject_extractor(instance, extractorProvider.get());
  }

  public static void inject_extractor(BillExtractActivity instance, BillExtractor extractor) {
    instance.extractor = extractor;
  }
}

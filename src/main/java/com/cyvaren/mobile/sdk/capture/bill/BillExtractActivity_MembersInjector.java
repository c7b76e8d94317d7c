/*
 * Fills the injected fields of a BillExtractActivity. The three fields declared by the parent
 * extract activity are set through that class's injector helpers, and then the extractor field is
 * set through inject_extractor. Each provider is asked once per injectMembers call, so whether
 * instances are shared depends on how each provider is scoped.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.capture.ExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BillExtractActivity_MembersInjector
    implements MembersInjector<BillExtractActivity> {
  private final Provider<ImageParamsStore> imageParamsStoreProvider;
  private final Provider<IImageStorage> imageStorageProvider;
  private final Provider<ButtonsBarView> buttonsBarViewProvider;
  private final Provider<BillExtractor> extractorProvider;

  /**
   * The constructor takes the image storage, buttons bar and image params store providers in a
   * different order from the field declarations, so callers must follow this parameter order and
   * not the field order.
   */
  public BillExtractActivity_MembersInjector(Provider<IImageStorage> imageStorageProvider,
      Provider<ButtonsBarView> buttonsBarViewProvider,
      Provider<ImageParamsStore> imageParamsStoreProvider, Provider<BillExtractor> extractorProvider) {
    this.imageStorageProvider = imageStorageProvider;
    this.buttonsBarViewProvider = buttonsBarViewProvider;
    this.imageParamsStoreProvider = imageParamsStoreProvider;
    this.extractorProvider = extractorProvider;
  }

  public static MembersInjector<BillExtractActivity> create(
      Provider<IImageStorage> imageStorageProvider, Provider<ButtonsBarView> buttonsBarViewProvider,
      Provider<ImageParamsStore> imageParamsStoreProvider, Provider<BillExtractor> extractorProvider) {
    return new BillExtractActivity_MembersInjector(
        imageStorageProvider, buttonsBarViewProvider, imageParamsStoreProvider, extractorProvider);
  }

  @Override
  public void injectMembers(BillExtractActivity instance) {
    // Parent fields are set first and the subclass field last, and each value comes from its own
    // provider get call.
    ExtractActivity_MembersInjector.inject_imageStore(instance, imageStorageProvider.get());
    ExtractActivity_MembersInjector.inject_buttonsBarView(instance, buttonsBarViewProvider.get());
    ExtractActivity_MembersInjector.inject_imageParamsStore(instance, imageParamsStoreProvider.get());
    inject_extractor(instance, extractorProvider.get());
  }

  /**
   * Being static, this helper lets other code set the package-private extractor field without an
   * instance of this injector; it writes the field directly and does no null check.
   */
  public static void inject_extractor(BillExtractActivity instance, BillExtractor extractor) {
    instance.extractor = extractor;
  }
}

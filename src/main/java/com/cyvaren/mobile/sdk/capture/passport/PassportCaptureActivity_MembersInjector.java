/*
 * Fills every injectable field of a PassportCaptureActivity from stored providers. Six fields
 * belong to the CaptureActivity base and are set through that class's static inject helpers. The
 * two passport fields, the detection strategy and the overlay view, are set by this class's own
 * helpers. Providers are captured at construction, and each injectMembers call asks every provider
 * again, so a repeated injection may assign different objects depending on how each provider is
 * scoped.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.adapter.PassportDetectionStrategy;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;
import com.cyvaren.mobile.sdk.capture.CaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PassportCaptureActivity_MembersInjector implements MembersInjector<PassportCaptureActivity> {
    private final Provider<PermissionChecker> permissionCheckerProvider;
    private final Provider<IImageStorage> imageStorageProvider;
    private final Provider<ImageParamsStore> imageParamsStoreProvider;
    private final Provider<CaptureController> captureControllerProvider;
    private final Provider<ButtonsBarView> buttonsBarViewProvider;
    private final Provider<StringIdGenerator> stringIdGeneratorProvider;
    /**
     * Supplies the object assigned to the activity's adapter field.
     */
    private final Provider<PassportDetectionStrategy> adapterProvider;
    /**
     * Supplies the object assigned to the activity's overlayView field, even though it is named
     * frameViewProvider.
     */
    private final Provider<IOverlayView> frameViewProvider;

    public PassportCaptureActivity_MembersInjector(Provider<PermissionChecker> permissionCheckerProvider,
                                                   Provider<IImageStorage> imageStorageProvider,
                                                   Provider<ImageParamsStore> imageParamsStoreProvider,
                                                   Provider<CaptureController> captureControllerProvider,
                                                   Provider<ButtonsBarView> buttonsBarViewProvider,
                                                   Provider<StringIdGenerator> stringIdGeneratorProvider,
                                                   Provider<PassportDetectionStrategy> adapterProvider,
                                                   Provider<IOverlayView> frameViewProvider) {
        this.permissionCheckerProvider = permissionCheckerProvider;
        this.imageStorageProvider = imageStorageProvider;
        this.imageParamsStoreProvider = imageParamsStoreProvider;
        this.captureControllerProvider = captureControllerProvider;
        this.buttonsBarViewProvider = buttonsBarViewProvider;
        this.stringIdGeneratorProvider = stringIdGeneratorProvider;
        this.adapterProvider = adapterProvider;
        this.frameViewProvider = frameViewProvider;
    }

    /**
     * Forwards the eight providers unchanged to the constructor, in the same order, and returns
     * the result typed as the MembersInjector interface.
     */
    public static MembersInjector<PassportCaptureActivity> create(
            Provider<PermissionChecker> permissionCheckerProvider, Provider<IImageStorage> imageStorageProvider,
            Provider<ImageParamsStore> imageParamsStoreProvider, Provider<CaptureController> captureControllerProvider,
            Provider<ButtonsBarView> buttonsBarViewProvider, Provider<StringIdGenerator> stringIdGeneratorProvider,
            Provider<PassportDetectionStrategy> adapterProvider, Provider<IOverlayView> frameViewProvider) {
        return new PassportCaptureActivity_MembersInjector(
                permissionCheckerProvider, imageStorageProvider, imageParamsStoreProvider, captureControllerProvider,
                buttonsBarViewProvider, stringIdGeneratorProvider, adapterProvider, frameViewProvider);
    }

    /**
     * Injects members into the provided instance.
     *
     * @param instance into which the members should be injected
     */
    @Override
    public void injectMembers(PassportCaptureActivity instance) {
        // Base class fields are set first and the subclass fields last. Each provider is called at
        // the point of assignment, so if one throws, injection stops partway and the fields
        // assigned before it stay set.
        CaptureActivity_MembersInjector.inject_permissionChecker(instance, permissionCheckerProvider.get());
        CaptureActivity_MembersInjector.inject_imageStorage(instance, imageStorageProvider.get());
        CaptureActivity_MembersInjector.inject_imageParamsStore(instance, imageParamsStoreProvider.get());
        CaptureActivity_MembersInjector.inject_captureController(instance, captureControllerProvider.get());
        CaptureActivity_MembersInjector.inject_buttonsBarView(instance, buttonsBarViewProvider.get());
        CaptureActivity_MembersInjector.inject_stringIdGenerator(instance, stringIdGeneratorProvider.get());
        // PassportCaptureActivity.onCreate calls initController and then setSettings on the
        // adapter right after injection, so a null from either of these two providers would fail
        // there.
        inject_adapter(instance, adapterProvider.get());
        inject_frameView(instance, frameViewProvider.get());
    }

    /**
     * Sets the detection adapter on the given instance.
     *
     * @param instance        instance into which to inject the adapter
     * @param adapter an instance of the requested type
     */
    public static void inject_adapter(PassportCaptureActivity instance, PassportDetectionStrategy adapter) {
        // Direct assignment needs the activity field to be at least package-visible; making that
        // field private would break this line.
        instance.adapter = adapter;
    }

    /**
     * Sets the overlay view on the given instance.
     *
     * @param instance        instance into which to inject the overlay view
     * @param overlayView an instance of the requested type
     */
    public static void inject_frameView(PassportCaptureActivity instance, IOverlayView overlayView) {
        // Sets overlayView, which onCreate then passes to initController together with the
        // adapter.
        instance.overlayView = overlayView;
    }
}

/*
 * Fills the injectable fields of a BillCaptureActivity through Dagger's MembersInjector contract.
 * Eight Providers are captured at construction, one per field. injectMembers pulls a value from
 * each Provider and writes it into the instance. The six fields declared on CaptureActivity go
 * through CaptureActivity_MembersInjector's static setters, and the two bill-specific ones go
 * through this class's own. The static setters also let a caller assign a single field without a
 * Provider.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;
import com.cyvaren.mobile.sdk.adapter.DocumentDetectionStrategy;
import com.cyvaren.mobile.sdk.capture.CaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BillCaptureActivity_MembersInjector implements MembersInjector<BillCaptureActivity> {
    /**
     * Each Provider is kept, not its value, so every injectMembers call asks it afresh; whether
     * that yields a new object or a shared one depends on the Provider's binding.
     */
    private final Provider<PermissionChecker> permissionChecker;
    private final Provider<IImageStorage> imageStorage;
    private final Provider<ImageParamsStore> imageParamsStore;
    private final Provider<CaptureController> captureController;
    private final Provider<ButtonsBarView> buttonsBarView;
    private final Provider<StringIdGenerator> stringIdGenerator;
    private final Provider<DocumentDetectionStrategy> adapter;
    private final Provider<IOverlayView> frameView;

    public BillCaptureActivity_MembersInjector(final Provider<PermissionChecker> permissionChecker,
            final Provider<IImageStorage> imageStorage, final Provider<ImageParamsStore> imageParamsStore,
            final Provider<CaptureController> captureController,
            final Provider<ButtonsBarView> buttonsBarView, final Provider<StringIdGenerator> stringIdGenerator,
            final Provider<DocumentDetectionStrategy> adapter, final Provider<IOverlayView> frameView) {
        this.permissionChecker = permissionChecker;
        this.imageStorage = imageStorage;
        this.imageParamsStore = imageParamsStore;
        this.captureController = captureController;
        this.buttonsBarView = buttonsBarView;
        this.stringIdGenerator = stringIdGenerator;
        this.adapter = adapter;
        this.frameView = frameView;
    }

    /**
     * Static factory equivalent to the constructor, returning the interface type so callers need
     * not name this class.
     */
    public static MembersInjector<BillCaptureActivity> create(final Provider<PermissionChecker> permissionChecker,
            final Provider<IImageStorage> imageStorage, final Provider<ImageParamsStore> imageParamsStore,
            final Provider<CaptureController> captureController,
            final Provider<ButtonsBarView> buttonsBarView, final Provider<StringIdGenerator> stringIdGenerator,
            final Provider<DocumentDetectionStrategy> adapter, final Provider<IOverlayView> frameView) {
        return new BillCaptureActivity_MembersInjector(permissionChecker, imageStorage, imageParamsStore,
                captureController, buttonsBarView, stringIdGenerator, adapter, frameView);
    }

    @Override
    public void injectMembers(final BillCaptureActivity instance) {
        // The six inherited fields are set first, then the two fields BillCaptureActivity
        // declares; a Provider that throws leaves the later fields unset.
        CaptureActivity_MembersInjector.inject_permissionChecker(instance, permissionChecker.get());
        CaptureActivity_MembersInjector.inject_imageStorage(instance, imageStorage.get());
        CaptureActivity_MembersInjector.inject_imageParamsStore(instance, imageParamsStore.get());
        CaptureActivity_MembersInjector.inject_captureController(instance, captureController.get());
        CaptureActivity_MembersInjector.inject_buttonsBarView(instance, buttonsBarView.get());
        CaptureActivity_MembersInjector.inject_stringIdGenerator(instance, stringIdGenerator.get());
        inject_adapter(instance, adapter.get());
        inject_frameView(instance, frameView.get());
    }

    /**
     * Writes the package-private field directly, which needs this class to sit in the same package
     * as BillCaptureActivity; no null check is made.
     */
    public static void inject_adapter(final BillCaptureActivity instance,
            final DocumentDetectionStrategy adapter) {
        instance.adapter = adapter;
    }

    /**
     * Same direct field write for the overlay view that onCreate later passes to initController.
     */
    public static void inject_frameView(final BillCaptureActivity instance, final IOverlayView frameView) {
        instance.frameView = frameView;
    }
}

package app.ui;

import io.reactivex.ObservableEmitter;
import android.graphics.Rect;

/**
 * Contract for services that route errors through ServiceErrorHelper.dispatchError; the nested
 * helper also holds a few static utilities.
 */
public interface ServiceErrorHandling extends ViewEventSource {

    /**
     * Static helpers of the services: error dispatch, the services tag, and a rect setter.
     */
    public final class ServiceErrorHelper {

        /**
         * Si l'erreur vient d'un certificat non vérifié, la suite est confiée au PinningManager,
         * sinon on transmet simplement le résultat d'erreur à l'emitter.
         *
         * @param viewEventSource la source transmise au PinningManager
         * @param emitter    l'emitter de evenements à prévenir
         * @param errorResult résultat de l'erreur
         */
        public static void dispatchError(ServiceErrorHandling serviceErrorHandling, ViewEventSource viewEventSource, ObservableEmitter<ApiResult> emitter, ErrorResult errorResult) {
            boolean bUnvalidPeerError = false;
            Throwable error = errorResult.getThrowable();
            // Only a throwable that PinningErrorChecker reports as an unverified-peer error takes
            // the pinning path; a null throwable always goes straight to the emitter.
            if (error != null && PinningErrorChecker.isUnverifiedPeerError(error)) {
                bUnvalidPeerError = true;
            }

            if (bUnvalidPeerError) {
                Logger.log.verbose(StringResources.getDecodedString(R.string.log_tag_unvalid_error));
                LookupKeyProvider.INSTANCE.log(StringResources.getDecodedString(R.string.log_tag_unvalid_error));
                // On this path nothing is emitted here; whatever the emitter receives comes from
                // PinningManager.
                new PinningManager().subscribeIfRequired(viewEventSource, emitter, errorResult);
            } else {
                emitter.onNext(errorResult);
            }
        }

        /**
         * Assigns the four edges as given, with no ordering check, so left greater than right is
         * stored unchanged.
         */
        public static void setRect(Rect rect, int left, int top, int right, int bottom) {
            rect.left = left;
            rect.right = right;
            rect.top = top;
            rect.bottom = bottom;
        }

        public ServiceErrorHelper() {}

        /**
         * The argument is not used; the result is the ";MobileServices:" prefix followed by the
         * decoded tag, and it is appended to the user agent.
         */
        public static String getServicesTag (ServiceErrorHandling serviceErrorHandling) {
            return ";MobileServices:".concat(String.valueOf(StringResources.getDecodedString(R.string.services_tag)));
        }
    }
}

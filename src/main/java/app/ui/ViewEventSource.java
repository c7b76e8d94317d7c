package app.ui;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import app.ui.agy;

public interface ViewEventSource {
    agy<ApiResult> getEvents();

    final class DefaultViewFactory implements ViewFactory {
        @Override
        public ListItemView createView(Context context) {
            return BindingLambdas.createListItemView(context);
        }

        /**
         * Forwards only the error result to the emitter's onNext.
         */
        public static void emitEvent(ViewEventSource owner, ViewEventSource source,
                                     ObservableEmitter<ApiResult> emitter, ErrorResult errorResult) {
            emitter.onNext(errorResult);
        }
    }
}

/*
 * Declares a source of ApiResult events, with a nested factory that builds SpidCellView list items
 * and a static helper that pushes an ErrorResult to an emitter.
 */
package app.ui;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

public interface ViewEventSource {
    Observable<ApiResult> getEvents();

    final class DefaultViewFactory implements ViewFactory {
        @Override
        public ListItemView createView(Context context) {
            return new SpidCellView(context);
        }

        public static void emitEvent(ViewEventSource owner, ViewEventSource source,
                                     ObservableEmitter<ApiResult> emitter, ErrorResult errorResult) {
            // Only the emitter and the error are used; owner and source are not read.
            emitter.onNext(errorResult);
        }
    }
}

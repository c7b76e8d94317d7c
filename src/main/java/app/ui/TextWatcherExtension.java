/*
 * Makes TextWatcher's three callbacks do nothing by default, so implementers override only the
 * ones they need. The nested DeferredCallable holds a feature key and resolves it through
 * FeatureLauncher only when call() runs, emitting that single result as an Observable.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

public interface TextWatcherExtension extends TextWatcher {

    final class DeferredCallable implements Callable<ObservableSource<ApiResult>> {

        private FeatureKey target;

        public DeferredCallable(FeatureKey target) {
            this.target = target;
        }

        @Override
        public ObservableSource<ApiResult> call() {
            return Observable.just(FeatureLauncher.resolveFeatureKey(target));
        }
    }

    public default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public default void afterTextChanged(Editable s) {
    }

}

/*
 * Declares a loader that emits the app links configuration for a resource URL string as an
 * Observable.
 */
package app.ui;

import io.reactivex.Observable;

public interface ResourceSource2 {

  public Observable<AppLinksConfig> loadResource(String resUrlStr);

}

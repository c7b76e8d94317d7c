package app.ui;

import android.content.Context;

/**
 * Hands a request to its callback with emptied headers.
 */
final class CallbackRequestHandler implements EventDispatcher.EventListener {
  private static CallbackRequestHandler instance;

  static CallbackRequestHandler getInstance() {
    if (instance == null)
      instance = new CallbackRequestHandler();

    return instance;
  }

  private CallbackRequestHandler() {
    super();
  }

  @Override
  public boolean trackEvents(Context context, RequestBuilder formatter, AnalyticsPrefs.Callback callback) {
    // A missing callback counts as handled: returns true and leaves the headers untouched.
    if (callback == null)
      return true;
    // keep a copy so the headers can be restored once the callback took the request
    ConfigSource old = new ConfigSource(formatter.getHeaders());
    formatter.getHeaders().clear();
    // Only a true result restores the saved headers and sets the flag; on false the headers stay
    // cleared.
    if (callback.process(formatter)) {
      formatter.setHeaders(old).putAttribute("_callback_used", Boolean.TRUE);
      return true;
    }

    return false;
  }

}

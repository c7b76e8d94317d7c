/*
 * Error handler that shows a snackbar built by the subclass for each ErrorResult, and dismisses it
 * when any default event arrives or dismissSnackbar is called. Only the most recent snackbar is
 * kept, so dismissal acts on that one.
 */
package app.ui;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarController extends ItemHandler {
  private Snackbar snackbar;

  public abstract Snackbar createSnackbar(ErrorResult event);

  @Override
  public void handleItem(ErrorResult errorEvent) {
    // createSnackbar may return null, in which case nothing is shown and the previous reference is
    // replaced by null.
    this.snackbar = this.createSnackbar(errorEvent);
    if (this.snackbar != null) {
      this.snackbar.show();
    }
  }

  @Override
  public void onDefaultEvent(ApiResult event) {
    if (this.snackbar != null) {
      this.snackbar.dismiss();
    }
  }

  public final void dismissSnackbar() {
    if (this.snackbar != null) {
      this.snackbar.dismiss();
    }

  }
}

/*
 * Exposes a field's main widget, with the type bounded to a View subclass.
 */
package app.ui;

import android.view.View;

public interface HasView<T extends View> {
    T getView();
}

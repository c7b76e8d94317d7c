/*
 * Runtime-retained annotation with three required resource ids: id, text and title.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ViewResIds {
    int idResId();

    int textResId();

    int titleResId();
}

/*
 * Runtime-visible annotation requiring colorRes, iconRes and labelRes values, with no defaults.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceBinding {
    int colorRes();

    int iconRes();

    int labelRes();
}

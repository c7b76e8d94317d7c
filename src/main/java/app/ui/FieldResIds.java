/*
 * Runtime-retained annotation with three required resource ids and no defaults.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FieldResIds {
    int cellResId();

    int rowResId();

    int footerResId();
}

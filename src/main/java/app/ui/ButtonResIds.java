/*
 * Runtime-retained annotation of three resource ids; labelResId is required, while the other two
 * default to fixed strings.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ButtonResIds {
    int labelResId();

    int primaryResId() default R.string.binding_yes;

    int secondaryResId() default R.string.binding_no;
}

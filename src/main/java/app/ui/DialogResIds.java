/*
 * Runtime-retained annotation of a dialog's icon, message and title resource ids; only the icon
 * must be supplied.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DialogResIds {
    int iconResId();

    int messageResId() default R.string.fingerprint_auth_prompt;

    int titleResId() default R.string.fingerprint_dialog_title;
}

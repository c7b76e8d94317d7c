/*
 * Runtime-retained annotation whose dialogResId defaults to a layout and subtitleResId to a
 * string; hintResId has no default.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ItemResIds {
    int dialogResId() default R.layout.numpad_dialog;

    int hintResId();

    int subtitleResId() default R.string.sso_lockscreen_subtitle_first_authentication;
}

/*
 * Runtime-retained annotation of colour, error and summary resource ids; only summaryResId has a
 * default.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PanelResIds {
    int colorResId();

    int errorResId();

    int summaryResId() default R.string.eco_deactivation_dialog_title;
}

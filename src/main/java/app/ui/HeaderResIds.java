/*
 * Runtime-retained annotation of button, header and subtitle resource ids; only headerResId is
 * required, and the others have string defaults.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderResIds {
    int buttonResId() default R.string.sso_contract_active_button;

    int headerResId();

    int subtitleResId() default R.string.sso_contract_active_subtitle;
}

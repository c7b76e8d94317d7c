/*
 * Runtime-visible annotation holding three string resource IDs; dialogRes is required, while
 * hintRes and summaryRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DialogResources {
    int hintRes() default R.string.dialog_resources_hint;

    int summaryRes() default R.string.dialog_resources_summary;

    int dialogRes();
}

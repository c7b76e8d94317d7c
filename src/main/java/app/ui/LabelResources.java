/*
 * Runtime-visible annotation holding three string resource IDs; titleRes is required, while
 * buttonRes and messageRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LabelResources {
    int buttonRes() default R.string.label_resources_button;

    int messageRes() default R.string.label_resources_message;

    int titleRes();
}

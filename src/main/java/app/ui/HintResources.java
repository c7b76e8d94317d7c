/*
 * Runtime-visible annotation holding three string resource IDs; fieldRes is required, while
 * placeholderRes and errorRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HintResources {
    int fieldRes();

    int placeholderRes() default R.string.hint_resources_placeholder;

    int errorRes() default R.string.hint_resources_error;
}

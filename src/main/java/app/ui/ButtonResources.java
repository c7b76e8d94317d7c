/*
 * Runtime-visible annotation holding three string resource IDs; negativeRes is required, while
 * neutralRes and positiveRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ButtonResources {
    int neutralRes() default R.string.button_resources_neutral;

    int negativeRes();

    int positiveRes() default R.string.button_resources_positive;
}

/*
 * Runtime-visible annotation holding three string resource IDs; actionRes is required, while
 * primaryRes and secondaryRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ActionResources {
    int primaryRes() default R.string.action_resources_primary;

    int secondaryRes() default R.string.action_resources_secondary;

    int actionRes();
}

/*
 * Runtime-visible annotation holding three string resource IDs; headerRes is required, while
 * subtitleRes and iconRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TitleResources {
    int subtitleRes() default R.string.title_resources_subtitle;

    int headerRes();

    int iconRes() default R.string.title_resources_icon;
}

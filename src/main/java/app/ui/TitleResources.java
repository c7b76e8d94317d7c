package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only headerRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TitleResources {
    int subtitleRes() default 2131887139;

    int headerRes();

    int iconRes() default 2131887181;
}

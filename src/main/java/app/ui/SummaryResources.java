package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only itemRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SummaryResources {
    int itemRes();

    int iconRes() default 2131887179;

    int colorRes() default 2131887130;
}

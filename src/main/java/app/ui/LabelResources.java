package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only titleRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LabelResources {
    int buttonRes() default 2131887170;

    int messageRes() default 2131887131;

    int titleRes();
}

package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only actionRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionResources {
    int primaryRes() default 2131888912;

    int secondaryRes() default 2131888913;

    int actionRes();
}

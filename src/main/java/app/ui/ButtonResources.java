package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only negativeRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ButtonResources {
    int neutralRes() default 2131887171;

    int negativeRes();

    int positiveRes() default 2131887133;
}

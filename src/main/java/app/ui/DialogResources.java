package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only dialogRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DialogResources {
    int hintRes() default 2131887177;

    int summaryRes() default 2131887137;

    int dialogRes();
}

package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only fieldRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HintResources {
    int fieldRes();

    int placeholderRes() default 2131887187;

    int errorRes() default 2131887144;
}

package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime for reflection; only captionRes has no default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageResources {
    int bodyRes() default 2131887120;

    int captionRes();

    int footerRes() default 2131887182;
}

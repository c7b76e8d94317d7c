/*
 * Runtime-visible annotation holding three string resource IDs; captionRes is required, while
 * bodyRes and footerRes have defaults.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageResources {
    int bodyRes() default R.string.message_resources_body;

    int captionRes();

    int footerRes() default R.string.message_resources_footer;
}

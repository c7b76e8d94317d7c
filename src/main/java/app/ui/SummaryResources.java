/*
 * Runtime-visible annotation with three int resource IDs; itemRes is required, while iconRes and
 * colorRes default to string resources.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SummaryResources {
    int itemRes();

    int iconRes() default R.string.security_flow_helper_int_2;

    int colorRes() default R.string.security_flow_helper_int;
}

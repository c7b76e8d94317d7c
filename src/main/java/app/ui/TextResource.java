/*
 * Annotation kept at runtime, with a required label resource plus description and hint resources
 * that have fixed defaults.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TextResource {
    int descriptionRes() default R.string.sendMoneyDescription;

    int hintRes() default R.string.sendMoneyTitleHint;

    int labelRes();
}

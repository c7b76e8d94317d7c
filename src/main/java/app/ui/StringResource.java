/*
 * Annotation kept at runtime for reflection, carrying a required label resource plus description
 * and hint resources that default to fixed strings.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StringResource {
    int descriptionRes() default R.string.templateSigningDescription;

    int hintRes() default R.string.templateSigningTitleHint;

    int labelRes();
}

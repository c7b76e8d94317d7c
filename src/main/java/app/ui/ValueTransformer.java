/*
 * ContentNode that maps one ViewUtils value to another through transform.
 */
package app.ui;

public interface ValueTransformer extends ContentNode {
    ViewUtils transform(ViewUtils value);
}

/*
 * Supplies a title and a body text. SimpleItemView.bindData shows each one and hides it when
 * empty.
 */
package app.ui;

public interface TitledTextModel {
    CharSequence getText();
    CharSequence getTitle();
}

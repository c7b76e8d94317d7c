/*
 * Adds an icon resource and a tint color to a titled text model. SimpleItemView.bindData applies
 * both.
 */
package app.ui;

public interface IconTextModel extends TitledTextModel {
    int getIconRes();
    int getTintColor();
}

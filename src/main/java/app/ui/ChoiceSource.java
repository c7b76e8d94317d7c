package app.ui;

import app.ui.akx;

/**
 * Supplies the akx instance an implementer offers for choosing.
 */
public interface ChoiceSource {
    akx getChoiceSource();
}

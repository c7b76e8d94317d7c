package app.ui;

import kotlin.Unit;

/**
 * Supplies the Unit instance an implementer offers for choosing.
 */
public interface ChoiceSource {
    Unit getChoiceSource();
}

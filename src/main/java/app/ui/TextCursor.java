/*
 * Mutable pair of text and a position, starting empty at zero.
 */
package app.ui;

public final class TextCursor {

    public String text = "";
    public int index = 0;

}

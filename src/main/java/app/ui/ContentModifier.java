/*
 * Receives a list iterator over content nodes, through which an implementation can read, replace,
 * add or remove entries.
 */
package app.ui;

import java.util.ListIterator;

interface ContentModifier {
    void apply(ListIterator<ContentNode> contents);
}

/*
 * Change modes a request can carry; PushCategoriesRequest sends one as its mode parameter.
 */
package app.ui

enum class FunctionMode {
    ADD,
    UPDATE,
    REMOVE
}

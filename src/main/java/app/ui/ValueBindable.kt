package app.ui

/**
 * A custom view of a Spid component that shows a value of its own (ProgressViewBase.setValue);
 * ActionContainer (SpidComponentView.kt) hides these views before each bind.
 */
interface ValueBindable

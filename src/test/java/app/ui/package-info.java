/**
 * Every test of this package draws as the start command does (StartApp): native graphics, on the
 * phone-sized screen of robolectric.properties.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package app.ui;

import org.robolectric.annotation.GraphicsMode;

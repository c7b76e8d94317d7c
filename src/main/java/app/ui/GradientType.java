/*
 * Enumerates the two gradient geometries, linear and radial.
 */
package app.ui;

public enum GradientType {
  LINEAR,
  RADIAL
}

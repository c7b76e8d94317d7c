package app.ui

/**
 * The kinds of document a scan form can ask for (its "documentType" configuration), with the
 * capture SDK's detection and steadiness settings for each. Aspect ratios are long side over short
 * side: A4 297/210, ID-1 cards 85.6/54. The vehicle registration forms are A4 sheets, so they take
 * A4's frame (and its portrait messages).
 */
enum class DocumentType(
  val aspectRatio: Double,
  val isBothSides: Boolean,
  val targetFramePadding: Double = 8.0,
  val maxFillFraction: Double = 1.3,
  val minFillFraction: Double = 0.65,
  val maxSkewAngle: Double = 10.0,
  val toleranceFraction: Double = 0.15,
  val stabilityDelay: Int = 95,
  val pitchThreshold: Int = 15,
  val rollThreshold: Int = 15
) {
  A4(297.0 / 210.0, false),
  ID_CARD(85.6 / 54.0, true),
  VEHICLE_REGISTRATION_2(297.0 / 210.0, false),
  VEHICLE_REGISTRATION_3(297.0 / 210.0, false)
}

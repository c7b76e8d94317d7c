package app.ui

/**
 * A shape. Used to describe graphically the look of cell views.
 */
abstract class Shape(
        ratio: Float,
        /**
         * A value representing its key binding with static data.
         */
        override val keyValue: String
) : KeyedValue {

    /**
     * A property used to know what's the current ratio of this shape.
     * A value greater than 1 means that the horizontal size is greater than the vertical size of this shape.
     * A value less than 1 means that the horizontal size is less than the vertical size of this shape.
     * A value of 1 means that horizontal and vertical size are the same.
     */
    var ratio: Float = ratio
        /**
         * Subclasses may change ratio; outside code can read it but never assign it.
         */
        protected set

    /**
     * A square shape.
     */
    object Square : Shape(1.0f, "SQUARE")
}

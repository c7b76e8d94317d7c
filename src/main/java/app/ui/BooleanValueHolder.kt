package app.ui

/**
 * A setting that holds one Boolean value (BooleanSetting).
 */
interface BooleanValueHolder {
    var value: Boolean
}

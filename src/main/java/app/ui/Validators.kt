package app.ui

class Validators {

    companion object {

        /**
         * Valid means the date falls in the current year (BundleHelper.isCurrentYear).
         */
        fun isValid(value: DateValue): Boolean {
            return BundleHelper.isCurrentYear(value)
        }

    }
}

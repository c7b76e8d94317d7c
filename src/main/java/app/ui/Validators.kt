package app.ui

class Validators {

    companion object {

        /**
         * Validity rests entirely on DateValue.validate.
         */
        fun isValid(value: DateValue): Boolean {
            return value.validate()
        }

    }
}

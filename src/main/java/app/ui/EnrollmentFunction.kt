/*
 * Describes one enrollment function: its code, the three result links and a tutorial, and maps
 * integer result codes back to outcomes.
 */
package app.ui

import java.io.Serializable

data class EnrollmentFunction(val functionCode: String,
                              val linkAlreadyEnrolled: Link,
                              val linkEnrollNotOK: Link,
                              val linkEnrollOK: Link,
                              val tutorial: Tutorial
                              ) : Serializable {
    enum class ResultCode private constructor(var resultCode: Int) {
        CANCEL(1000), ALREADY_ENROLLED(2000), ENROLLED(3000), NOT_ENROLLED(4000), ERROR(5000);

        companion object {
            /**
             * Scans every constant linearly, so an unknown code such as 1234 yields null rather
             * than throwing.
             */
            fun fromCode(code: Int): ResultCode? {
                for (x in values()) {
                    if (code == x.resultCode) {
                        return x
                    }
                }
                return null
            }
        }
    }

}

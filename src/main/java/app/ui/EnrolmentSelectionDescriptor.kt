/*
 * Hosts EnrolmentSelectionFragment, with a lambda returning the decoded re_operation_and_security
 * string.
 */
package app.ui

import com.cm_prod.bad.R

class EnrolmentSelectionDescriptor : SingleFragmentActivity4(
    EnrolmentSelectionFragment::class.java, {
        getDecodedString(R.string.re_operation_and_security)
    }
)

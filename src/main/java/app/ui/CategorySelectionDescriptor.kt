/*
 * Hosts CategorySelectionFragment, with a lambda returning the decoded re_valider string.
 */
package app.ui

import com.cm_prod.bad.R

class CategorySelectionDescriptor : SingleFragmentActivity4(
    CategorySelectionFragment::class.java, {
        getDecodedString(R.string.re_valider)
    }
)

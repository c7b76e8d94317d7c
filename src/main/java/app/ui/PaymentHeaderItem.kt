/*
 * Payment header cell: a base molecule with optional title and text.
 */
package app.ui

import com.cm_prod.bad.R

class PaymentHeaderItem(title: String? = null, text: String? = null) : BaseMolecule(R.layout.element_payment_header, title, text)

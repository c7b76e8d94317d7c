/*
 * Declares a text view that inherits all of AmountTextView's behaviour unchanged.
 */
package com.e_i.bad.views

import android.content.Context
import android.util.AttributeSet
import com.ei.views.AmountTextView

class BadTextView(context: Context, attr: AttributeSet? = null) : AmountTextView(context, attr) {

}

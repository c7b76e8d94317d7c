/*
 * Account web screen configured only with a fixed title resource.
 */
package app.ui

import com.cm_prod.bad.R

class SimpleMessageFragment : AccountWebFragment(R.string.simple_message_fragment_account_web_fragment_title)

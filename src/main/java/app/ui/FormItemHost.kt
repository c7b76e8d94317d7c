/*
 * Supplies the shared behaviour of form items whose input can be blocked until other items are
 * clicked, with default methods that forward to the static functions in Help. installInterceptor
 * covers the item's FrameLayout with a clickable overlay and disables the item while ITEM_CLICKED
 * requirements point at clickable items. Clicking the overlay shows the message of the first
 * requirement whose element is not attached. setEntry later removes the overlay once every
 * required element is attached. addValidators turns the remaining requirement types into
 * validators. PlayServicesHelper re-exposes these defaults as static calls and wraps
 * GoogleApiAvailability.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.cm_prod.bad.R
import com.google.android.gms.common.GoogleApiAvailability

interface FormItemHost {

    val entry: FormElement
    val spec: SpidInput

    /**
     * The host itself cast to FormItem; when the implementing class is not a FormItem this is
     * null, and the helpers that need an item do nothing.
     */
    val item2: FormItem<*, *>?
        get() {
            val host = this;
            return Help.asItemView(host)
        }

    fun applyRequirements(item: SpidItem, input: SpidInput)

    /**
     * By default searches the parent of the item's input view, and only when that parent is a
     * FrameLayout; otherwise the result is null.
     */
    fun findInterceptor(layout: FrameLayout? = item2?.getView()?.parent as? FrameLayout): View? {
        return layout?.findViewById<View>(R.id.click_interceptor)
    }

    /**
     * The requirements are applied while the item's listeners are suspended.
     */
    fun beginValidation(item: SpidItem, spec: SpidInput) {
        val host = this;
        Help.collectValidators(host, item, spec)
    }

    fun attachInterceptor(layout: FrameLayout) {
        val host = this;
        Help.installInterceptor(host, layout)
    }

    fun canIntercept(): Boolean {
        return true
    }

    fun refreshInterceptor() {
        val host = this;
        Help.addValidators(host)
    }

    fun setEntry(element: FormElement) {
        val host = this;
        Help.setEntry(host, element)
    }

    fun buildItems(withError: Boolean): List<RequestParameter> {
        val host = this;
        return Help.createItemList(host, withError)
    }

    class Help {

        companion object {

            /**
             * Produces one parameter pairing the spec name with the item's current value, or an
             * empty list when the spec has no name.
             */
            @JvmStatic
            fun createItemList(host: FormItemHost,
                                withError: Boolean): List<RequestParameter>
                    = host.spec.name?.let { name ->
                        listOf(
                                RequestParameter(
                                        name,
                                        host.item2?.value
                                )
                        )
                    }
                    ?: emptyList()

            /**
             * Keeps ITEM_CLICKED requirements whose value equals the uuid of a clickable item in
             * the fragment's view. When spidView is null, the any call yields null, and the
             * comparison with true drops the requirement. The result is null only when the spec
             * has no requirements.
             */
            private fun filterClickRequirements(
                    host: FormItemHost
            ): List<Requirement>? =
                    host.spec.requirements?.filter { req: Requirement ->
                        req.type == RequirementType.ITEM_CLICKED
                    }?.filter { req: Requirement ->
                        host.entry.fragment2.spidView?.allSpidItemsWithMappedSubItems?.any { item ->
                            item.uuid == req.value && item.isClickable
                        } == true
                    }

            @JvmStatic
            fun setEntry(host: FormItemHost,
                         element: FormElement) {

                val item = host.item2
                if (item != null) {
                    val conditions: List<Pair<Requirement, FormElement?>>? = pairRequirementsWithEntries(host)

                    // An empty list passes all(), so a host without click requirements is
                    // re-enabled here. A requirement whose element was not found (null) keeps the
                    // item blocked.
                    val allSatisfied: Boolean = conditions != null && conditions.all { (_, pending) ->
                        pending != null && pending.isAttached }

                    if (allSatisfied) {
                        // Uses the default layout, the parent of the item's view.
                        val interceptor: View? = host.findInterceptor()

                        if (interceptor != null) {
                            ShapeData.removeFromParent(interceptor)
                        }

                        item.isEnabled = true
                    }

                    // The error is cleared only if the element just passed is the target of a
                    // requirement whose message is the one currently shown, so unrelated errors
                    // stay.
                    if (conditions != null && conditions.any { (req, _) ->
                                req.value == element.item.uuid && req.errorMessage == host.entry.error }) {
                        host.entry.error = null
                    }
                }
            }

            /**
             * Pairs each click requirement with the first FormElement whose item uuid equals the
             * requirement value, or with null if none matches.
             */
            private fun pairRequirementsWithEntries(host: FormItemHost)
                    : List<Pair<Requirement, FormElement?>>? = filterClickRequirements(host)?.map { requirement ->
                val element = host.entry.fragment2.allElements.filterIsInstance<FormElement>()
                        .firstOrNull { element -> element.item.uuid == requirement.value }

                requirement to element
            }

            @JvmStatic
            fun installInterceptor(host: FormItemHost,
                                   layout: FrameLayout) {
                val item = host.item2

                if (item != null) {
                    val rules: List<Requirement>? = filterClickRequirements(host)

                    // The lookup for an existing overlay keeps repeated calls from stacking a
                    // second one.
                    if (!ReactiveUtils.isCollectionEmpty(rules) && host.findInterceptor(layout) == null) {
                        // Overlay that catches clicks while required items are still pending.
                        val interceptor = View(layout.context).apply {
                            id = R.id.click_interceptor
                        }

                        // Width and height of -1 are MATCH_PARENT, and the view is added last, so
                        // it covers the whole layout above the input and receives its touches.
                        layout.addView(interceptor, -1, -1)

                        interceptor.setOnClickListener {
                            // Elements that were not found are skipped here. If every found
                            // element is already attached, the error is set to null.
                            host.entry.error = pairRequirementsWithEntries(host)
                                    ?.firstOrNull { (_, element) ->
                                        element != null && !element.isAttached
                                    }?.first?.errorMessage
                        }

                        item.isEnabled = false
                    }
                }
            }

            @JvmStatic
            fun collectValidators(host: FormItemHost,
                                  item: SpidItem,
                                  input: SpidInput) {
                // applyRequirements runs between suspend and resume, so changes it makes happen
                // while listeners are suspended.
                host.item2?.suspendListeners()

                host.applyRequirements(item, input)

                host.item2?.resumeListeners()
            }

            @JvmStatic
            fun asItemView(host: FormItemHost)
                    : FormItem<*, *>? = host as? FormItem<*, *>

            @JvmStatic
            fun addValidators(host: FormItemHost) {
                val item = host.item2
                if (item != null) {
                    host.spec.requirements?.let { reqs ->
                        val rules: MutableCollection<Validator> = item.getItems()

                        // Requirements whose type equals the spec's ignoreRequirement property are
                        // left out; when properties is null, each type is compared with null
                        // instead.
                        reqs.filter { req -> req.type !=
                                host.spec.properties?.ignoreRequirement
                        }.mapNotNullTo(rules) { requirement ->
                            when (requirement.type) {
                                // The value must parse as an integer. For example, "5" gives a
                                // LengthValidator with minLength 5, while a null or non-numeric
                                // value adds nothing.
                                RequirementType.MIN_LENGTH ->
                                    requirement.value?.let { it.toIntOrNull() }
                                        ?.let { requirement.errorMessage.let { message ->
                                            LengthValidator(minLength = it, message = message)
                                        }
                                    }

                                RequirementType.MAX_LENGTH ->
                                    requirement.value?.let { it.toIntOrNull() }
                                        ?.let { requirement.errorMessage.let { message ->
                                            LengthValidator(maxLength = it, message = message)
                                        }
                                    }

                                RequirementType.MIN_SELECTABLE_ITEMS ->
                                    requirement.value?.let { it.toIntOrNull() }
                                        ?.let { requirement.errorMessage.let { message ->
                                            CountRule(it, message)
                                        }
                                    }

                                // CHECKED and DATE_FORMAT use only the message. Every other type,
                                // ITEM_CLICKED included, maps to null and is dropped by
                                // mapNotNullTo.
                                RequirementType.CHECKED ->
                                    requirement.errorMessage.let { message ->
                                        BooleanOption(message = message)
                                    }

                                RequirementType.DATE_FORMAT ->
                                    requirement.errorMessage.let { message -> NonEmptyRule(message) }

                                else -> null
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each override forwards to the GoogleApiAvailability singleton obtained once per instance.
     */
    class PlayServicesHelper : ServiceAvailability {
        private val availability: GoogleApiAvailability = GoogleApiAvailability.getInstance()

        /** The interface's default behaviour, for the hosts written in Java (BooleanItem, SliderItem ...). */
        companion object {
            @JvmStatic
            fun installInterceptor(host: FormItemHost, layout: FrameLayout) = Help.installInterceptor(host, layout)

            @JvmStatic
            fun runValidation(host: FormItemHost, item: SpidItem, input: SpidInput) = Help.collectValidators(host, item, input)

            // Returns true for any host, as canIntercept does.
            @JvmStatic
            fun isEnabled(host: FormItemHost): Boolean = true

            @JvmStatic
            fun asItemView(host: FormItemHost): FormItem<*, *>? = Help.asItemView(host)

            // Unlike findInterceptor in the interface, no default layout is derived here; a null
            // layout gives null.
            @JvmStatic
            fun findInterceptorView(host: FormItemHost, layout: FrameLayout?): View? =
                layout?.findViewById<View>(R.id.click_interceptor)

            @JvmStatic
            fun createItemList(host: FormItemHost, withError: Boolean): List<RequestParameter> = Help.createItemList(host, withError)

            @JvmStatic
            fun updateEntryState(host: FormItemHost, element: FormElement) = Help.setEntry(host, element)

            @JvmStatic
            fun collectValidators(host: FormItemHost) = Help.addValidators(host)
        }

        override fun getResolutionIntent(activity: Activity, i: Int): Intent? {
            return availability.getErrorResolutionIntent(activity, i, null)
        }

        /**
         * This and getErrorString both return the library's text for the given status code.
         */
        override fun getErrorMessage2(i: Int): String {
            return availability.getErrorString(i)
        }

        override fun getErrorString(context: Context, i: Int): String {
            return availability.getErrorString(i)
        }

        /**
         * Returns the library's ConnectionResult status code for this device.
         */
        override fun getErrorCode(context: Context): Int {
            return availability.isGooglePlayServicesAvailable(context)
        }

        /**
         * getErrorDialog may return null, in which case nothing is shown; cancelling a shown
         * dialog finishes the activity.
         */
        override fun showErrorDialog(activity: Activity, errorCode: Int, requestCode: Int) {
            val errorDialog = availability.getErrorDialog(activity, errorCode, requestCode,
                    DialogInterface.OnCancelListener { activity.finish() })
            if (errorDialog != null) {
                errorDialog.show()
            }
        }

        override fun isUserRecoverableError(i: Int): Boolean {
            return i == 0
        }
    }
}

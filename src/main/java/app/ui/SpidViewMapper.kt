package app.ui

import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.ei.views.EiTextView

/**
 * Maps spid's model objects to their corresponding view.
 */
object SpidViewMapper {

    fun mapItem(fragment: Fragment, view: View?, item: SpidItem) {
        // View might be null
        if (view == null) {
            ViewUtils.logger.warn("Nothing to map")
            return
        }

        val divider = view.findViewById<View>(R.id.lisa_divider)
        divider?.let {
            // The divider shows only when the item asks for it and the theme is dark.
            val showDivider = if (item.isDrawDivider) {
                ThemeHelper.isDarkTheme(view.context.theme)
            } else {
                false
            }
            it.setVisible(showDivider)
        }

        view.findViewById<View>(R.id.spid_technical_chevron)?.let { chevron ->
            if (item.isClickable) {
                chevron.visibility = View.VISIBLE
                (fragment as? SelectableListFragment)?.view3?.let {
                    // A clickable item still hides its chevron when the list starts in selectable
                    // state.
                    if (it.hasBooleanConfiguration("startInSelectableState")) {
                        chevron.visibility = View.GONE
                    }
                }
            } else {
                chevron.visibility = View.GONE
            }
        }

        mapOutputs(fragment, view, item.outputs, item)
        bindActions(fragment, view, item)
    }

    // region Output mapping utilities

    fun mapOutputs(fragment: Fragment, view: View?, outputs: ArrayList<OutputField>?, item: SpidItem?) {
        // Outputs and view might be null
        if (outputs == null || view == null) {
            ViewUtils.logger.warn("Nothing to map")
            return
        }

        // Map the outputs to corresponding views
        outputs.forEach { output ->
            // If there is a custom renderer for this item
            if (!BundleHelper.iconResolver.handleViewAction(view, output, item)) {
                when (output.type) {
                    OutputField.OutputType.LABEL -> {
                        setTextByPosition(view, output.value, output.position) { navigate(it, fragment) }
                    }
                    OutputField.OutputType.IMAGE -> {
                        setImageByPosition(view, output.value, output.position, item?.template?.getColor(view.context))
                    }
                    OutputField.OutputType.AMOUNT -> {
                        // Only the first ColoredAmountItem format is used. With none, both
                        // formatter and sign are null.
                        val formatsFilter = output.formats
                            ?.mapNotNull { it as? ColoredAmountItem }

                        val first = formatsFilter?.firstOrNull()

                        setAmountByPosition(
                            view = view,
                            amount = output.value,
                            position = output.position,
                            formatter = first?.amountFormatter,
                            sign = first?.color?.colorState
                        )
                    }
                    else -> {}
                }
            }
        }
        // Runs after every output has been mapped, so the view state sees the final content.
        BundleHelper.iconResolver.applyViewState(view, item)
    }

    /**
     * Maps a [SpidItem] to an [ActionContainer].
     */
    fun mapItemHolder(fragment: Fragment, holder: ActionContainer?, item: SpidItem) {
        // Outputs and holder might be null
        if (item.outputs == null || holder == null) {
            ViewUtils.logger.warn("Nothing to map")
            return
        }

        // Map the outputs to corresponding views
        item.outputs?.forEach { output ->
            if (BundleHelper.iconResolver.handleViewAction(holder, output, item)) {
                return@forEach
            }
            when (output.type) {
                OutputField.OutputType.LABEL -> {
                    setText(holder, holder.textViews[output.position] as TextView?, output.value) {
                        navigate(it, fragment)
                    }
                }
                OutputField.OutputType.IMAGE -> {
                    loadImage(holder.imageViews[output.position] as ImageView?, output.value, item.template?.getColor(holder.context))
                }
                OutputField.OutputType.AMOUNT -> {
                    // Check for any formatting option that could be defined for this output
                    val formatsFilter = output.formats
                        ?.mapNotNull { it as? ColoredAmountItem }

                    val first = formatsFilter?.firstOrNull()

                    setAmount(
                        view = holder,
                        textView = holder.textViews[output.position] as TextView?,
                        amount = output.value,
                        formatter = first?.amountFormatter,
                        sign = first?.color?.colorState
                    )
                }
                else -> {}
            }
        }

        // Actions are bound before applyViewState, so the state is applied to views with their
        // actions already set.
        bindActions(fragment, holder, item)

        BundleHelper.iconResolver.applyViewState(holder, item)
    }

    /**
     * Sets the given [url] into the [ImageView] found at the given position.
     * The position has to match the name of its output.
     */
    private fun setImageByPosition(view: View, url: String?, position: String?, tint: Int?) {
        // A null position yields View.NO_ID, for which findViewById returns null, so only the
        // warning is logged.
        val viewId = position?.let { ResourceHelper.getIdByName(view.context, it) } ?: View.NO_ID
        setImageById(view, url, viewId, tint)
    }

    /**
     * Sets the given [url] into the [ImageView] at the given position ([viewId]) if there is an [ImageView] at the requested postion.
     * The position has to match the output name.
     */
    fun setImageById(view: View, url: String?, viewId: Int, tint: Int? = null) {
        val item = view.findViewById<View>(viewId) as? ImageView
        if (item != null) {
            loadImage(item, url, tint)
        } else {
            ViewUtils.logger.warn("Found no item at position $viewId to set $url")
        }
    }

    fun loadImage(image: ImageView?, url: String?, tint: Int? = null) {
        // With a null url or view nothing changes, not even the visibility.
        if (image != null && url != null) {
            image.visibility = View.VISIBLE
            // Save the url in the view to easily find which one draws what.
            image.setTag(R.id.spid_technical_image_url, url)

            // If the url starts with "local://" it's a local picto element.
            if (url.startsWith("local://")) {
                // Extract the name of the pictogram, used to resolve the drawable
                val name = url.substring("local://".length)
                val drawable =
                    BundleHelper.iconResolver.loadDrawable(name, image, tint)
                if (drawable != null) {
                    val manager = ImageLoader.get(image.context)
                    // Clears any pending URL request on this view first, so that a slower earlier
                    // load cannot later overwrite the local drawable.
                    manager.cancelRequest(image)

                    image.setImageDrawable(drawable)
                } else {
                    ViewUtils.logger.warn("Did not found image $url in local memory")
                    // There is no picto matching this. Let's retrieve a matching url instead
                    val themeImageUrl =
                        BundleHelper.iconResolver.resolveImageUrl(image.context, url)
                    // If no URL resolves either, the view is left visible with whatever it showed
                    // before.
                    if (themeImageUrl != null) {
                        loadUrlImage(image, themeImageUrl, false)
                    }
                }
            } else {
                loadUrlImage(image, url, false)
            }
        }
    }

    // endregion

    // region Actions mapping utilities

    /**
     * Binds all the actions of a given [item] to the corresponding [ActionContainer]s and "overflow" buttons located in the given [parent].
     */
    private fun bindActions(fragment: Fragment, parent: View, item: SpidItem) {
        // A null list counts the same as an empty one.
        val hasActions = item.actions?.isNotEmpty() ?: false
        val hasSubActions = item.subActions?.isNotEmpty() ?: false

        val actionsContainer = parent.findViewById<View>(R.id.spid_technical_item_actions_viewgroup)
        // The container stays visible if either actions or sub-actions exist, because sub-actions
        // may be anchored inside it.
        actionsContainer?.visibility = if (hasActions || hasSubActions) View.VISIBLE else View.GONE

        item.link?.let {
            parent.setOnClickListener(linkClickListener(fragment, it))

            // Add a selectable item background to apply a ripple to the view, except on cards.
            if (parent !is CardView && ViewHelper2.getOnlyChild(parent) !is CardView) {
                val outValue = TypedValue()
                parent.context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )

                if (parent.background == null) {
                    parent.setBackgroundResource(outValue.resourceId)
                } else {
                    parent.foreground = ContextCompat.getDrawable(parent.context, outValue.resourceId)
                }
            }
        }

        // Bind actions
        if (hasActions) {
            if (parent is ActionContainer) {
                bindActionsToContainer(fragment, parent, item, item.actions)
            } else {
                bindActionsToView(fragment, parent, item, item.actions)
            }
        }

        // Only the second value is used. It is true only when sub-actions exist and their anchor
        // has the id overflow.
        val (_, hasContextualAnchor) = if (hasSubActions) {
            val alternateParentView = findActionAnchor(parent, item)

            if (alternateParentView != null) {
                val useContextual = alternateParentView.id == R.id.overflow

                item.subActions?.let { bindSubActions(fragment, alternateParentView, it) }

                alternateParentView to useContextual
            } else null to false
        } else null to false

        // The separator shows when there are direct actions or the sub-actions sit on the overflow
        // button.
        parent.findViewById<View>(R.id.card_button_separator)?.setVisible(hasActions || hasContextualAnchor)
    }

    private fun findActionAnchor(parent: View, item: SpidItem): View? {
        // The contextual anchor requires both an output at the title position and a sub-action
        // positioned at contextual. Otherwise, or if no contextual view exists, this falls back to
        // the overflow button, which may also be null.
        val hasContextualText = item.outputs?.firstOrNull { it.isAtPosition(androidx.loader.R.id.title) } != null
        if (hasContextualText) {
            val useContextual = item.subActions?.firstOrNull { it.position?.getStringResId() == R.id.contextual } != null
            if (useContextual) {
                val determinedView = if (parent is ActionContainer) {
                    parent.contextualButton
                } else {
                    parent.findViewById<View>(R.id.contextual)
                }
                if (determinedView != null) {
                    return determinedView
                }
            }
        }
        return if (parent is ActionContainer) {
            parent.overflowButton
        } else {
            parent.findViewById<View>(R.id.overflow)
        }
    }

    private fun bindActionsToContainer(fragment: Fragment, parent: ActionContainer, item: SpidItem, actions: ArrayList<ActionItem2>?) {
        // Actions might be null
        if (actions == null) {
            return
        }

        // For specified container, bind the actions to the given container (parent)
        actions.forEach { action ->
            parent.viewsById[action.position]?.let { view ->
                val parentView = parent as View
                // If there is a custom view renderer for this action to map its appearance based on the action
                if (!BundleHelper.iconResolver.dispatchViewEvent(item, parentView, action)) {
                    // Use the default mapping for actions.
                    if (view is TextView) {
                        setText(parentView, view, action.title)
                    } else {
                        ViewUtils.logger.error("By default, the view of an action is a TextView. You can use a custom view by overriding onActionWillBeMapped().")
                    }
                }

                bindAction(fragment, view, action)
            }
        }
    }

    /**
     * Binds the [actions] to the corresponding views of the given [parent] view.
     * The correspondence between the [ActionItem2.position] and its view is established based on their positions (localized with res id). I.e, the view with
     * the id "@id/some_button" will be bind to the action for which its position is "some_button".
     */
    private fun bindActionsToView(fragment: Fragment, parent: View, item: SpidItem, actions: ArrayList<ActionItem2>?) {
        // Actions might be null
        if (actions == null) {
            return
        }

        // Bind the actions to the given [parent] view
        actions.forEach { action ->
            val viewId = action.position?.let { ResourceHelper.getIdByName(parent.context, it) } ?: View.NO_ID
            val view = parent.findViewById<View>(viewId)

            // There is a view in the parent with this id.
            if (view != null) {
                // If there is a custom view renderer for this action to map its appearance based on the action
                if (!BundleHelper.iconResolver.dispatchViewEvent(item, parent, action)) {
                    if (view is TextView) {
                        setText(parent, view, action.title)
                    } else {
                        ViewUtils.logger.error("By default, the view of an action is a TextView. You can use a custom view by overriding onActionWillBeMapped().")
                    }
                }

                bindAction(fragment, view, action)
            }
        }
    }

    private fun bindAction(fragment: Fragment, view: View?, action: ActionItem2) {
        view?.let {
            // Bind the action
            it.visibility = View.VISIBLE
            // Exposes the view as a button labelled with the action title.
            it.setRoleAccessibility(AccessibilityRole.BUTTON, action.title)
            // Navigate to the action's link on click
            it.setOnClickListener(linkClickListener(fragment, action.link))
        }
    }

    /**
     * Opens the given [link].
     */
    private fun openLink(link: Link?, fragment: Fragment, view: View) {
        RedirectHelper.navigateToLink(link, fragment)
    }

    /**
     * Creates an [View.OnClickListener] using [openLink]
     */
    private fun linkClickListener(fragment: Fragment, link: Link?): View.OnClickListener {
        return View.OnClickListener { openLink(link, fragment, it) }
    }

    /**
     * Binds the given list of [subActions] to the given anchor view.
     */
    private fun bindSubActions(fragment: Fragment, view: View?, subActions: ArrayList<ActionItem2>) {
        if (view != null) {
            view.visibility = View.VISIBLE

            view.setOnClickListener {
                onSubActionsClicked(fragment, subActions, it)
            }
        } else {
            ViewUtils.logger.error("Trying to set subActions on an item that does not support it.")
        }

    }

    private fun onSubActionsClicked(fragment: Fragment, list: ArrayList<ActionItem2>, view: View) {
        showSubActionsMenu(fragment, view, list)
    }

    private fun showSubActionsMenu(fragment: Fragment, view: View, subActions: ArrayList<ActionItem2>) {
        val viewWrapper = PopupMenu(view.context, view, Gravity.END)
        var isMenuOverflown = true

        val sourceDrawableColor = ThemeHelper.getColorAttr(view.context, R.styleable.ThemeAttrs_iconTint)

        subActions.forEach { action ->
            val item = viewWrapper.menu.add(action.title)
            if (action.localIcon != null) {
                // Use a local icon
                applyItemIcon(action, item, view, sourceDrawableColor)
            } else {
                isMenuOverflown = false
            }
            // Returning true from the handler marks the click as consumed.
            item.setOnMenuItemClickListener {
                handleMenuItemClick(action, fragment, it)
            }
        }

        // Forced icons are applied only when every sub-action has a local icon; a single
        // sub-action without one turns them off for the whole menu. An empty list leaves the flag
        // true.
        if (isMenuOverflown) {
            // Requires reflection, otherwise icons will not work
            try {
                // This reads the private "mPopup" field of PopupMenu and calls its
                // setForceShowIcon. Any failure is caught and logged, and the menu is still shown
                // without icons.
                val field = PopupMenu::class.java.getDeclaredField("mPopup")
                field.isAccessible = true
                val mpopup = field.get(viewWrapper)
                mpopup.javaClass
                    .getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                    .invoke(mpopup, true)
            } catch (e: Exception) {
                ViewUtils.logger.error("Unable to show subActions popup menu icons")
                ViewUtils.logger.info(e)
            }
        }

        viewWrapper.show()
    }

    private fun handleMenuItemClick(action: ActionItem2, fragment: Fragment, item: MenuItem): Boolean {

        RedirectHelper.navigateToLink(action.link, fragment)

        return true
    }

    /**
     * Sets the local icon of the [action] on the menu [item], tinted with [tint], or a default icon if none is found.
     */
    private fun applyItemIcon(action: ActionItem2, item: MenuItem, view: View, tint: Int) {
        val iconResId = BundleHelper.iconResolver.getDrawableIdForLocalImage(view.context, action.localIcon, null)
        // Zero means no icon resolved, so the default logo is used untinted. If the resolved
        // drawable is null, the item gets no icon.
        if (iconResId != 0) {
            val drawable = ContextCompat.getDrawable(view.context, iconResId)
            if (drawable != null) {
                drawable.setTint(tint)
                item.setIcon(drawable)
            }
        } else {
            item.setIcon(ContextCompat.getDrawable(view.context, R.drawable.ic_logo_e_compte_v2))
        }
    }

    // endregion

    // region Output mapping utilities

    private fun loadUrlImage(image: ImageView, url: String, hasPlaceholder: Boolean) {
        val manager = ImageLoader.get(image.context)
        val request = manager.load(url)
        // Every caller in this object passes false, so this path always applies no transformation
        // and no fade.
        if (hasPlaceholder) {
            request.placeholder(R.drawable.ic_logo_e_compte_v2)
        } else {
            // No fade.
            request.noFade()
        }
        request.into(image)
    }

    /**
     * Sets the value of a field to the [TextView] at the given position ([position]) if there is such a [TextView].
     * The position has to match the name of its output.
     */
    private fun setTextByPosition(view: View, text: String?, position: String?, callback: ((Link) -> Unit)?) {
        val viewId = position?.let { ResourceHelper.getIdByName(view.context, it) } ?: View.NO_ID
        setTextById(view, text, viewId, callback)
    }

    /**
     * Sets the value of a field to the [TextView] at the given position ([viewId]) if there is such a [TextView].
     * The position has to match the name of its output.
     */
    private fun setTextById(view: View, text: String?, viewId: Int, callback: ((Link) -> Unit)?) {
        // Map to view
        val item = view.findViewById<View>(viewId) as? TextView
        if (item != null) {
            setText(view, item, text, callback)
        } else {
            ViewUtils.logger.warn("Found no item at position $viewId to set $text")
        }
    }

    fun setText(view: View, textView: TextView?, text: String?, callback: ((Link) -> Unit)? = null) {
        // The tag marks a TextView that was GONE the first time it was mapped. It stays on the
        // view, so later calls with empty text can hide it again, while a view that started
        // visible stays visible with empty text.
        textView?.let { safeTextView ->
            if (textView.visibility == View.GONE) {
                // Remember that the view was hidden by default
                textView.setTag(R.id.mapper_current_view_origin_visibility, true)
            }

            // Null and empty text both count as empty here.
            if (text?.isNotEmpty() == true) {
                safeTextView.visibility = View.VISIBLE
            } else {
                // Hide the empty TextView only if it was hidden by default.
                if (safeTextView.getTag(R.id.mapper_current_view_origin_visibility) is Boolean) {
                    safeTextView.visibility = View.GONE
                }
            }

            textView.text = text
            // Amount-aware views are told about raw text too, for example when parsing fell back
            // to plain text.
            if (safeTextView is AmountListener) {
                safeTextView.onTextSet(text)
            }

            if (safeTextView is EiTextView) {
                // URL span clicks are mapped to a Link and passed to the callback. With no
                // callback they are ignored.
                safeTextView.onUrlSpanClickListener = {
                    callback?.invoke(ComponentRegistry.linkActionHandler.urlResolver(it))
                }
            }
        }
        // Runs even when textView is null.
        AccessibilityItem.requestScreenReaderFocus(view)
    }

    private fun setAmountByPosition(view: View, amount: String?, position: String?, formatter: CurrencyFormatter?, sign: Money.SignDisplay?) {
        val viewId = position?.let { ResourceHelper.getIdByName(view.context, it) } ?: View.NO_ID
        setAmountById(view, amount, viewId, formatter, sign)
    }

    private fun setAmountById(view: View, amount: String?, viewId: Int, formatter: CurrencyFormatter?, sign: Money.SignDisplay?) {
        // Map to view
        val item = view.findViewById<View>(viewId) as? TextView
        if (item != null) {
            setAmount(view, item, amount, formatter, sign)
        } else {
            ViewUtils.logger.warn("Found no item at position $viewId to set $amount")
        }
    }

    private fun setAmount(view: View, textView: TextView?, amount: String?, formatter: CurrencyFormatter?, sign: Money.SignDisplay?) {
        // An empty amount changes nothing, so the view keeps its previous text and visibility.
        if (!amount.isNullOrEmpty()) {
            textView?.apply {
                // Show the amount
                visibility = View.VISIBLE
            }

            // Check the type of the view to determine how to set the amount.
            if (textView is AmountListener) {
                // A value that does not parse as Money is shown as raw text instead.
                val money = Money.parse(amount)
                if (money != null) {
                    // It's an amount, so use the dedicated setter
                    textView.setAmount(money, sign, formatter)
                } else {
                    ViewUtils.logger.warn("Unable to format amount $amount. Amount used as raw text.")
                    setText(view, textView, amount)
                }
            } else {
                ViewUtils.logger.warn("Item does not conform to SpidAmountTextOutput. Amount used as raw text.")
                setText(view, textView, amount)
            }
        }
    }

    // endregion

    private fun navigate(link: Link?, fragment: Fragment) {
        RedirectHelper.navigateToLink(link, fragment)
    }
}

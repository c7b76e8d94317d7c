package app.ui

import android.content.Context
import android.graphics.ColorFilter
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import java.util.WeakHashMap

/**
 * Resolves generic icon names (e.g. "ic_check") to Android drawable resources.
 */
class IconResolver {

    /**
     * Maps icon names to their drawable resource and tint attribute.
     */
    val iconMap: Map<String, LinkSpec> by lazy {
        // Built on first access only. associateBy keeps the last entry for a repeated name, so a
        // duplicate name would silently replace the earlier entry.
        arrayOf(
            LinkSpec(
                "ic_timer",
                R.drawable.spid_ic_timer,
                R.styleable.ThemeAttrs_timerIconColor
            ),
            LinkSpec(
                "ic_check",
                R.drawable.spid_ic_check,
                R.styleable.ThemeAttrs_checkIconColor
            ),
            LinkSpec(
                "ic_error",
                R.drawable.spid_ic_error,
                R.styleable.ThemeAttrs_errorIconColor
            ),
            LinkSpec(
                "ic_unlock_unsecure",
                R.drawable.spid_ic_lock_open,
                R.styleable.ThemeAttrs_unlockIconColor,
            ),
            LinkSpec(
                "ic_lock_secure",
                R.drawable.spid_ic_lock_outline,
                R.styleable.ThemeAttrs_lockIconColor
            ),
            LinkSpec(
                "re_ic_confirmation_success",
                R.drawable.spid_ic_success,
                R.styleable.ThemeAttrs_confirmationSuccessIconColor
            ),
            LinkSpec(
                "re_ic_confirmation_failure",
                R.drawable.spid_ic_failure,
                R.styleable.ThemeAttrs_confirmationFailureIconColor
            ),
            LinkSpec(
                "ic_check_circle",
                R.drawable.spid_ic_check_circle,
                R.styleable.ThemeAttrs_checkCircleIconColor
            ),
            LinkSpec(
                "ic_person_two_circle",
                R.drawable.spid_ic_person_two_circle,
                R.styleable.ThemeAttrs_personTwoCircleIconColor
            ),
            LinkSpec(
                "ic_computer_phone",
                R.drawable.spid_ic_computer_phone,
                R.styleable.ThemeAttrs_computerPhoneIconColor
            ),
            LinkSpec(
                "ic_pencil",
                R.drawable.spid_ic_pencil,
                R.styleable.ThemeAttrs_pencilIconColor
            ),
            LinkSpec(
                "ic_badge",
                R.drawable.spid_ic_badge,
                R.styleable.ThemeAttrs_badgeIconColor
            ),
            LinkSpec(
                "ic_contactless",
                R.drawable.spid_ic_contactless,
                R.styleable.ThemeAttrs_contactlessIconColor
            ),
            LinkSpec(
                "ic_security",
                R.drawable.spid_ic_security,
                R.styleable.ThemeAttrs_securityIconColor
            ),
            LinkSpec(
                "ic_document",
                R.drawable.spid_ic_document,
                R.styleable.ThemeAttrs_documentIconColor
            ),
            LinkSpec(
                "ic_euro",
                R.drawable.spid_ic_euro,
                R.styleable.ThemeAttrs_euroIconColor
            ),
            LinkSpec(
                "ic_gift",
                R.drawable.spid_ic_gift,
                R.styleable.ThemeAttrs_giftIconColor
            ),
            LinkSpec(
                "ic_signature_tablet",
                R.drawable.spid_ic_signature_tablet,
                R.styleable.ThemeAttrs_signatureTabletIconColor
            ),
            LinkSpec(
                "ic_credit_card_hand",
                R.drawable.spid_ic_credit_card_hand,
                R.styleable.ThemeAttrs_creditCardHandIconColor
            ),
            LinkSpec(
                "ic_account_balance",
                R.drawable.spid_ic_account_balance,
                R.styleable.ThemeAttrs_accountBalanceIconColor
            ),
            LinkSpec(
                "ic_assessment",
                R.drawable.spid_ic_assessment,
                R.styleable.ThemeAttrs_assessmentIconColor
            ),
            LinkSpec(
                "ic_credit_card_refresh",
                R.drawable.spid_ic_credit_card_refresh,
                R.styleable.ThemeAttrs_creditCardRefreshIconColor
            ),
            LinkSpec(
                "ic_payments",
                R.drawable.spid_ic_payments,
                R.styleable.ThemeAttrs_paymentsIconColor
            )
        ).associateBy { it.label }
    }

    /**
     * Holds each view's filter from before its first tint. Keys are weak, so a discarded ImageView
     * can still be collected. A stored null means the view had no filter.
     */
    private val colorFilters = WeakHashMap<ImageView, ColorFilter?>()

    /**
     * Resolves the color filter tint for an [ImageView] based on the provided icon name and optional color.
     * Uses the icon's tint attribute if no tint color is provided.
     *
     * @param imageView the target ImageView to which the color filter will be applied; may be null
     * @param name the name of the icon whose tint should be resolved; may be null
     * @param imageColor an optional color to override the icon's default tint; may be null
     * @return the icon's drawable resource ID, or null if the icon name is not recognized
     */
    private fun applyTint(imageView: ImageView?, name: String?, imageColor: Int?): Int? {
        // In LinkSpec, maxLines holds the tint's index in ThemeAttrs for getColorAttr, with -1 meaning
        // none, and minLines is returned as the drawable id.
        val icon = iconMap[name]
        return if (icon != null) {
            imageView?.let {
                // With no tint attribute and no explicit color, any earlier tint is undone, so a
                // reused view does not keep the tint of a previous icon.
                if (icon.maxLines == -1 && imageColor == null) {
                    restoreColorFilter(imageView)
                } else {
                    // Save the filter before the first tint so restoreColorFilter can put it back
                    // later.
                    if (!colorFilters.containsKey(imageView)) {
                        colorFilters[imageView] = it.colorFilter
                    }
                    // An explicit imageColor takes precedence over the icon's theme attribute.
                    imageView.setColorFilter(
                        imageColor
                            ?: ThemeHelper.getColorAttr(it.context, icon.maxLines)
                    )
                }
            }
            // The id is returned even when imageView is null, so lookups without a view still
            // resolve.
            icon.minLines
        } else {
            // An unknown or null name undoes a tint left by an earlier known icon. The null result
            // makes callers fall back.
            imageView?.let { restoreColorFilter(it) }
            null
        }
    }

    /**
     * Restores the original color filter of [imageView] if it was previously modified by applyTint.
     */
    private fun restoreColorFilter(imageView: ImageView) {
        // Only views tinted by applyTint are touched. A saved null clears the filter instead of
        // setting one.
        if (colorFilters.containsKey(imageView)) {
            colorFilters[imageView]?.let {
                imageView.colorFilter = it
            } ?: imageView.clearColorFilter()
        }
    }

    /**
     * Resolves a generic icon name to an Android resource ID.
     * Tints imageView when the name is a known icon.
     *
     * @param context Android context
     * @param imageName generic icon name (e.g. "ic_check")
     * @param imageView optional ImageView to apply tint
     * @param imageColor optional color to apply as tint
     * @return resolved drawable resource ID, or transparent if not found
     */
    fun getDrawableIdForLocalImage(
        context: Context,
        imageName: String?,
        imageView: ImageView? = null,
        imageColor: Int? = null
    ): Int {
        // Lookup order is the icon map, then a resource with the raw name (an id of 0 counts as
        // not found), then the transparent drawable. A null imageName therefore yields the
        // transparent drawable.
        return applyTint(imageView, imageName, imageColor) ?: imageName?.let {
            ResourceHelper.getDrawableIdByName(context, it).takeIf { id -> id != 0 }
        } ?: R.drawable.transparent
    }

    /**
     * Loads an icon drawable by name, falling back to ResourceUtils if it is not in the icon map
     * or its drawable cannot be loaded.
     *
     * @param iconName the icon name to load
     * @param imageView the ImageView that will display the icon
     * @param imageColor optional color for tinting
     * @return the loaded drawable, or null
     */
    fun loadDrawable(iconName: String, imageView: ImageView, imageColor: Int?): android.graphics.drawable.Drawable? {
        // The tint is applied before loading. If the mapped drawable cannot be loaded,
        // ResourceUtils is tried by name and the tint stays on the view.
        val id = applyTint(imageView, iconName, imageColor)
        if (id != null) {
            ContextCompat.getDrawable(imageView.context, id)?.let { return it }
        }
        return ResourceUtils.getDrawable(iconName, imageView.context)
    }

    /**
     * Routes an onClick action to [OutputRuleDispatcher].
     *
     * @param view the view
     * @param onClickAction the click action type
     * @param item the spidItem
     * @return the dispatcher's result
     */
    fun handleViewAction(view: View, onClickAction: OutputField, item: SpidItem?): Boolean {
        return OutputRuleDispatcher.dispatch(onClickAction, view, item)
    }

    /**
     * Routes a view event to [ActionRouter].
     *
     * @param item the page item
     * @param v the view
     * @param action the action type
     * @return the router's result
     */
    fun dispatchViewEvent(item: SpidItem, v: View, action: ActionItem2): Boolean {
        return ActionRouter.dispatchAction(action, item, v)
    }

    /**
     * Binds [pageItem] to [parentView] through [ViewBinding.bindViews].
     */
    fun applyViewState(parentView: View, pageItem: SpidItem?) {
        ViewBinding.bindViews(pageItem, parentView)
    }

    /**
     * Binds the actions of [pageItem] to [parentView] through [ViewBinding.bindActions].
     */
    fun clearViewState(parentView: View, pageItem: SpidItem?) {
        // This calls bindActions, not bindViews, despite the method name.
        ViewBinding.bindActions(pageItem, parentView)
    }

    /**
     * Builds the remote URL of a local image when remote images are enabled; otherwise returns null.
     */
    fun resolveImageUrl(context: Context, imageName: String): String? {
        // The enabled flag and the link are read through providers on every call, so a settings
        // change affects the next URL built.
        if (ComponentRegistry.linkActionHandler.enabledProvider.invoke()) {
            val actionLink = ComponentRegistry.linkActionHandler.fallbackLink.invoke()
            return Localizer.from("{url}{folderPath}{imageName}.png?version={versionName}")
                .put("url", actionLink?.url)
                .put("folderPath", actionLink?.parameters?.get("folderPathAndroid")?.toString().orEmpty())
                .put("versionName", actionLink?.parameters?.get("version")?.toString().orEmpty())
                .put("imageName", imageName.removePrefix("local://"))
                .format().toString()
        }
        return null
    }

}

/*
 * Wires a SpidView description into a fragment's screen. setupView maps outputs, installs the
 * toolbar and decides whether an options menu exists. renderContent fills the header and footer
 * containers and hands MAIN_LINK actions to a TransitionCallback fragment. populateOptionsMenu
 * turns LINK actions into menu items that navigate when clicked. A header whose layout is a filter
 * layout gets a spinner whose selection rewrites the link's parameters and navigates. A null
 * spidView makes the render and menu methods return early or skip their parts.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

object SpidViewHelper {
    fun setupView(fragment: Fragment, view: View, spidView: SpidView?) {
        SpidViewMapper.mapOutputs(fragment, view, spidView?.outputs, null)
        // Runs only when both the activity and the toolbar are available
        safeLet(fragment.activity as? AppCompatActivity, view.findViewById<Toolbar>(R.id.toolbar)) { activity, toolbar ->
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.title = spidView?.title
        }
        // A null spidView counts as having no options menu.
        fragment.setHasOptionsMenu(spidView?.hasOptionMenu() ?: false)
    }
    fun renderHeader(fragment: Fragment, view: View, spidView: SpidView?) {
        val header: ViewGroup? = view.findViewById(R.id.spid_technical_header)
        // Clearing first keeps repeated renders from stacking headers and leaves the container
        // empty when the spidView has no header item.
        header?.removeAllViews()
        val headerItem = spidView?.headerItem ?: return
        val itemView = header?.let { MapPosition.attachItem(fragment, headerItem, it) }
        // The filter is added only when the layout is listed in filterLayouts and the header
        // container existed, so itemView is non-null.
        if (ComponentRegistry.layoutConfig.filterLayouts.contains(headerItem.layout)) {
            itemView?.apply {
                addFilterInput(fragment, view, headerItem, this)
            }
        }
    }
    fun renderContent(fragment: Fragment, view: View, spidView: SpidView?) {
        renderHeader(fragment, view, spidView)
        spidView?.footerItem?.let {
            val footer: ViewGroup = view.findViewById(R.id.spid_technical_footer)
            MapPosition.attachItem(fragment, it, footer)
        }

        val actions = spidView?.actions
        if (actions != null)
            if (fragment is TransitionCallback) {
                val rest = arrayListOf<ActionItem>()
                var main: ActionItem? = null;
                // Among MAIN_LINK actions, one whose url has the show-as-menu scheme becomes main,
                // with later matches overwriting earlier ones. Every other action, including one
                // missing a link or url, goes to rest.
                actions.filter { it.type == ActionItem.ActionType.MAIN_LINK }.forEach {
                    val link = it.link
                    val url = link?.url
                    if (link== null || url== null || false==url.startsWith(Link.LinkScheme.MAIN_ACTION_SHOW_AS_MENU.scheme)) {
                        rest.add(it)
                    } else {
                        main = it
                    }
                }
                // Nothing is bound when rest is empty, even if main is set. For [A(menu scheme),
                // B, C] the call is onBindGroup(A, [B, C]); for [B, C] only B is bound.
                if (rest.size>0) {
                    if (main!=null)
                        // The !! is needed because main is a var captured by the lambda, so it
                        // cannot be smart-cast.
                        fragment.onBindGroup(main!!, rest, view)
                    else
                        fragment.onBind(rest.get(0), view)
                }
            }

    }

    private fun addFilterInput(
        fragment: Fragment,
        view: View,
        item: SpidItem,
        itemView: SpidItemView
    ) {
        // Only the first input acts as the filter, and an item without inputs gets no spinner.
        val filterInput = item.inputs?.firstOrNull() ?: return
        val spinnerInput = SpinnerInput(filterInput, view.context, fragment)
        spinnerInput.listeners.add { entry ->
            filterInput.name?.let { name ->
                item.link?.additionalParameters = listOf(RequestParameter(name, entry?.value))
                RedirectHelper.navigateToLink(item.link, fragment, true)
            }
        }
        // The spinner view is inserted only if the input names a position that resolves to a view
        // id found inside the item view.
        filterInput.position?.let { pos ->
            val id = ResourceHelper.getIdByName(view.context, pos)
            itemView.itemView?.findViewById<ViewGroup?>(id)?.let { container ->
                val inflater = LayoutInflater.from(container.context)
                spinnerInput.let { spinnerInput ->
                    spinnerInput.createView(inflater, container)
                    container.addView(spinnerInput.itemView)
                }
            }
        }

        // Once a layout is reported, the spinner is clicked programmatically so it opens by
        // itself.
        itemView.itemView?.let { readyView -> readyView.doOnGlobalLayout {
            performSpinnerClick(spinnerInput, readyView) }
        }
    }

    private fun performSpinnerClick(spinnerInput: SpinnerInput, view: View) {
        val spinner = spinnerInput.spinner
        spinner?.performClick()
    }

    fun populateOptionsMenu(menu: Menu?, fragment: Fragment, spidView: SpidView?) {
        if (null == spidView) {
            ViewUtils.ImageAsset.warn("No spidView found when creating option menu. ${fragment}")
            return
        }
        val actions = spidView.actions
        if (actions.isNullOrEmpty()) {
            ViewUtils.ImageAsset.debug("No menu found for spidView. ${fragment}")
            return
        }
        // The method stops when the fragment has no context, for example when it is detached.
        fragment.context ?: return
        val hasActionsGroupedInOverflow = spidView.hasActionsGroupedInOverflow()
        // In overflow mode, items already in the menu are also forced never to show as actions,
        // not only the ones added below.
        if (spidView.hasActionsGroupedInOverflow() && menu != null) {
            menu.forEach {
                it.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }
        spidView.actions?.filter { it.type == ActionItem.ActionType.LINK }?.forEach { pm ->
            val menuItem = menu?.add(pm.title)
            val icon = pm.icon;
            if (icon != null && icon.startsWith("local://")) {
                fragment.context?.let { ctx ->
                    val drawableId =
                        BundleHelper.iconResolver.getDrawableIdForLocalImage(ctx, pm.localIcon)
                    menuItem?.icon = getTintedDrawable(ctx, drawableId)
                }
                menuItem?.setShowAsAction(if (hasActionsGroupedInOverflow) MenuItem.SHOW_AS_ACTION_NEVER else MenuItem.SHOW_AS_ACTION_IF_ROOM)
                menuItem?.let { ComponentRegistry.menuActionHolder.action?.invoke(it, pm) }
            } else {
                ViewUtils.ImageAsset.warn("Ignoring icon for item ${pm.title}. Not a local image. ${pm.icon}")
            }
            // Every LINK item navigates on click, and the listener returns true to consume the
            // click.
            menuItem?.setOnMenuItemClickListener { onMenuItemClick(pm, fragment, it) }
        }
    }

    private fun onMenuItemClick(pm: ActionItem, fragment: Fragment, menuItem: MenuItem): Boolean {
        RedirectHelper.navigateToLink(pm.link, fragment)
        return true;
    }

    /**
     * Returns a copy tinted with the theme's colorPrimary, or null only when getDrawable returns
     * null. mutate keeps the tint from spreading to other uses of the same resource.
     */
    fun getTintedDrawable(context: Context, id: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id)
        drawable?.let {
            val tint = ThemeHelper.getColorAttr(context, R.styleable.ThemeAttrs_colorPrimary)
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable.mutate(), tint)
            return wrappedDrawable
        }
        return null
    }

}

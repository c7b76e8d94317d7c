/*
 * Builds the list item that shows one notification as a card: title, description, an optional
 * image, header labels and up to two action buttons, plus extras that depend on the notification's
 * style. onCreateView inflates through the superclass and applies layout tweaks and item-driven
 * visibility first. It then fills in shared text, dispatches on the card type to one style binder,
 * wires the card click and binds the actions. The style binders may overwrite text and colours set
 * earlier, so their order matters. The description's line limit is computed after layout by a
 * listener that removes itself after its first run.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cm_prod.bad.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.card.MaterialCardView
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * When compact is true, the actions area is hidden, the margins are replaced and the description
 * gets a measured line limit.
 */
class InfoCardView(
    private val context: Context,
    private val item: CardItem,
    val card: Notification,
    private val compact: Boolean = false
) : ListItem(item.layoutId) {

    private val root: MaterialCardView? by viewOf(R.id.root_clickable_content)
    private val rootContentHolder: LinearLayout? by viewOf(R.id.root_content_holder)
    private val info: TextView? by viewOf(R.id.info)
    private val labelNew: TextView? by viewOf(R.id.label_new)
    private val labelImportant: TextView? by viewOf(R.id.label_important)
    private val title: TextView? by viewOf(R.id.title)
    private val amount: TextView? by viewOf(R.id.amount)
    private val description: TextView? by viewOf(R.id.description)
    private val firstAction: Button? by viewOf(R.id.first_action)
    private val secondAction: Button? by viewOf(R.id.second_action)
    private val dividerAction: View? by viewOf(R.id.divider_action)
    private val dividerActionsHolder: View? by viewOf(R.id.divider_holder_actions)
    private val holderActions: ViewGroup? by viewOf(R.id.holder_actions)
    private val holderFirstLine: ViewGroup? by viewOf(R.id.holder_first_line)
    private val image: ImageView? by viewOf(R.id.image)
    /**
     * The lazy delegate inflates the ViewStub at most once, because a stub leaves the hierarchy
     * once it is inflated; the safe cast yields null if the inflated view is not a PieChart.
     */
    private val progressChart: PieChart? by lazy {
        itemView?.findViewById<ViewStub>(R.id.progress_chart_stub)
            ?.inflate() as? PieChart
    }
    private val backgroundImage: ImageView? by viewOf(R.id.background_image)
    private val backgroundImageOverlay: View? by viewOf(R.id.background_image_overlay)
    private val chevron: ImageView? by viewOf(R.id.technical_chevron)

    /**
     * Title and description get plain text here; for TECHNICAL cards, bindType later replaces both
     * with HTML-parsed text.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)

        applyCompactLayout()
        // Compact mode hides the actions even when the item asks to show them.
        setActionsVisible(item.showActions() && !compact)
        setViewVisible(holderFirstLine, item.showHolderFirstLine())
        setViewVisible(title, item.showTitle())
        setViewVisible(image, card.image != null)
        title?.text = card.title
        description?.text = card.content
        card.image?.let { image ->
            SpidViewMapper.loadImage(this.image, "local://$image")
        }
        setContentDescription(card)
        bindType(card.type)
        // Clickability is set explicitly in both branches, so the root's state always matches the
        // card.
        if (card.isClickable()) {
            root?.apply {
                isClickable = true
                isFocusable = true
                setOnClickListener { card.startLink(this@InfoCardView.context) }
            }
        } else {
            root?.apply {
                isClickable = false
                isFocusable = false
            }
        }
        bindActions(card)
        return view
    }

    /**
     * Compact mode and title limiting are separate triggers; when both apply, two one-shot
     * listeners are registered, and they compute the same limit.
     */
    private fun applyCompactLayout() {
        if (compact) {
            root?.apply {
                layoutParams = AnalyticsReporter.createMargins(this@InfoCardView.context, layoutParams)
            }
            rootContentHolder?.gravity = android.view.Gravity.CENTER_VERTICAL
            limitTitleLines()
            backgroundImage?.let {
                it.layoutParams?.height =
                    context.resources.getDimensionPixelSize(R.dimen.div_card_background_height_small)
                it.requestLayout()
            }
        }

        if (isTitleLimited()) {
            title?.maxLines = 1
            limitTitleLines()
        }

        // Any non-default style gives the description the title's colours.
        if (item.getStyle() != BannerStyle.DEFAULT) {
            description?.setTextColor(title?.textColors)
        }
    }

    /**
     * Example: a description 100 px tall with 24 px lines gives 100 / 24 = 4 lines; with a limited
     * title, min(4, 2) = 2. A height below one line gives 0, which max raises to 1.
     */
    private fun limitTitleLines() = description?.viewTreeObserver?.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Inside apply, this refers to the TextView, so the listener is captured first so
                // it can be removed.
                val listener = this
                description?.apply {
                    val lineHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val bounds = Rect()
                        getLineBounds(0, bounds)
                        bounds.bottom - bounds.top
                    } else {
                        this@apply.lineHeight
                    }
                    val lineCount = this@apply.height / lineHeight
                    val maxLines = max(lineCount, 1)
                    // With limited titles the description gets at most two lines
                    val maxLinesWithLimit = if (isTitleLimited()) {
                        2
                    } else {
                        maxLines
                    }
                    this@apply.maxLines = min(maxLines, maxLinesWithLimit)
                    // Removing the listener keeps the limit from its first measurement, taken
                    // before the new maxLines shrinks the view.
                    viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
        })

    /**
     * Either the global flag or the item's own setting turns on the one-line title and the
     * two-line description cap.
     */
    private fun isTitleLimited() = FeatureFlags.isLimitTitleEnabled() || item.limitsTitle()

    private fun setActionsVisible(visible: Boolean) {
        setViewVisible(holderActions, visible)
        setViewVisible(dividerActionsHolder, visible)
    }

    /**
     * A null flag counts as false and hides the view.
     */
    private fun setViewVisible(view: View?, visible: Boolean?) {
        view?.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    private fun setContentDescription(card: Notification) {
        // Each flag contributes a word or an empty string to the localized template under the keys
        // new and important.
        val isNewString = if (card.isNew == true) "nouvelle" else ""
        val isImportant = if (card.isImportant()) "importante" else ""
        var contentDescription = Localizer
            .text(R.string.spid_accessibility_information_card)
            .put("new", isNewString)
            .put("important", isImportant)
            .build().toString()
        // Whatever text the info view holds at this point is appended after the template.
        info?.text?.let { contentDescription += " $it" }
        holderFirstLine?.contentDescription = contentDescription
    }

    /**
     * Null or unlisted types get no style-specific binding.
     */
    private fun bindType(type: BannerStyle?) {
        when (type) {
            BannerStyle.DEFAULT -> bindHeader(card)
            BannerStyle.PROMOTIONAL -> bindBackgroundImage(card)
            BannerStyle.PERCENTAGE -> bindChart(card)
            BannerStyle.WARNING -> bindLink(card)
            BannerStyle.TECHNICAL -> bindText(card)
            else -> {}
        }
    }

    private fun bindLink(card: Notification) =
        setViewVisible(chevron, card.link != null)

    /**
     * A missing date leaves the info text null; isNew null hides the new label, and the chevron
     * shows only when a link exists.
     */
    private fun bindHeader(card: Notification) {
        info?.text = card.date?.let { BundleHelper.formatDate(it) }
        amount?.text = card.amount
        setViewVisible(info, card.shouldDisplayDate == true)
        setViewVisible(labelImportant, card.isImportant())
        setViewVisible(labelNew, card.isNew)
        setViewVisible(amount, card.amount != null)
        setViewVisible(chevron, card.link != null)
    }

    /**
     * Colours are strings parsed by Color.parseColor, which throws IllegalArgumentException on an
     * unrecognized format.
     */
    private fun bindText(card: Notification) {
        bindHeader(card)

        card.title?.let {
            title?.text = Html.fromHtml(it)
        }

        card.content?.let {
            description?.text = Html.fromHtml(it)
        }

        card.foregroundColor?.let {
            info?.setTextColor(Color.parseColor(it))
            title?.setTextColor(Color.parseColor(it))
            description?.setTextColor(Color.parseColor(it))
        }

        // With a custom background the stroke is removed, and the chevron is tinted only when a
        // foreground colour is set as well.
        card.backgroundColor?.let {
            root?.setCardBackgroundColor(Color.parseColor(it))
            root?.strokeWidth = 0
            card.foregroundColor?.let { fontColor ->
                chevron?.setColorFilter(Color.parseColor(fontColor))
            }
        }
    }

    /**
     * The chevron is always hidden here, and the image view is shown whenever the URL is
     * non-blank, even if loading later fails.
     */
    private fun bindBackgroundImage(card: Notification) {
        chevron?.visibility = View.GONE
        val hasImage = !(card.backgroundImage.isNullOrBlank())
        if (hasImage) {
            ImageLoader.with(context).load(card.backgroundImage).into(
                backgroundImage,
                object : com.squareup.picasso.Callback {
                    // The overlay is shown only after a successful load, and only when its feature
                    // flag is on.
                    override fun onSuccess() {
                        setViewVisible(backgroundImageOverlay, FeatureFlags.isBackgroundOverlayEnabled())
                    }

                    override fun onError(e: Exception?) {
                        // do nothing
                    }
                })
        }
        setViewVisible(backgroundImage, hasImage)
    }

    private fun bindChart(card: Notification) {
        bindHeader(card)

        // The progress is a fraction split into two slices: 0.3 gives 0.3 and 0.7. Without
        // progress, 0 and 1 draw a fully grey ring.
        val entries = card.percentageProgress?.let {
            listOf(PieEntry(it.toFloat()), PieEntry(1 - it.toFloat()))
        } ?: listOf(PieEntry(0f), PieEntry(1f))

        val pieDataSet = PieDataSet(entries, null)
        pieDataSet.apply {
            setDrawIcons(false)
            setDrawValues(false)
            selectionShift = 0f
            // The colours follow entry order, so blue marks progress and grey the remainder;
            // resource ids are resolved to colour ints.
            colors = listOf(R.color.blue_main, R.color.grey_200)
                .mapTo(ArrayList()) { colorId ->
                    BundleHelper.getColor(context, colorId)
                }
        }

        val data = PieData(pieDataSet)
        // This first access inflates the chart stub, even if the chart ends up hidden.
        progressChart?.let {
            // Set chart parameters
            val textProperties = TextStyleResolver.resolveTextProperties(
                it.context,
                R.style.spid_subtitle1_black
            )
            it.apply {
                setData(data)
                setTouchEnabled(false)
                centerText = card.percentageTitle
                textProperties.fontSize?.let { size ->
                    setCenterTextSizePixels(size)
                }
                textProperties.fontColor?.let { color ->
                    setCenterTextColor(color)
                }
                setCenterTextTypeface(textProperties.typeface)
                description.isEnabled = false
                legend.isEnabled = false
                setTransparentCircleRadius(0f)
                val typedValue = TypedValue()
                // The hole radius is read as a raw float from the dimension resource, with
                // references resolved.
                this@InfoCardView.context.resources.getValue(R.dimen.chart_hole_radius, typedValue, true)
                setHoleRadius(typedValue.float)
                setHoleColor(BundleHelper.getColor(this@InfoCardView.context, R.color.white))
                invalidate()
            }
        }

        // The chart stays visible if either the progress or the center title is present.
        setViewVisible(progressChart, !(card.percentageProgress == null && card.percentageTitle == null))
    }

    /**
     * Only the first two actions are used. If the list is null or empty, or in compact mode, the
     * buttons keep their layout defaults.
     */
    private fun bindActions(card: Notification) =
        card.actions?.let { actions ->
            if (actions.isNotEmpty() && !compact) {
                firstAction?.apply {
                    text = actions[0].title
                    setOnClickListener { card.startAction(this@InfoCardView.context, actions[0]) }
                }
                // A single action hides the second button and its divider; otherwise both are
                // shown and bound to the second action.
                if (actions.size == 1) {
                    secondAction?.visibility = View.GONE
                    dividerAction?.visibility = View.GONE
                } else {
                    secondAction?.text = actions[1].title
                    secondAction?.setOnClickListener { card.startAction(context, actions[1]) }
                    secondAction?.visibility = View.VISIBLE
                    dividerAction?.visibility = View.VISIBLE
                }
            }
        }
}

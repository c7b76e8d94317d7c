/*
 * Shows menu-style actions in a horizontal row on a card, puts extra ones behind a "more" action,
 * and animates itself in and out. Items come from a menu resource at construction or from
 * setFabItems. setFabItems may append the more item, then builds a container of inflated action
 * views separated by dividers. showActions decides which items go in the row and which are passed
 * to ActionListener.onMoreActionsClick, and actionsFormat decides whether each view shows an icon,
 * text or both. attachRecyclerView pads a RecyclerView's bottom by the bar's height plus its
 * margins.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import com.google.android.material.card.MaterialCardView
import app.ui.AccessibilityItem.setRoleAccessibility

open class FloatingActionBar @JvmOverloads
constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : MaterialCardView(
	context,
	attrs,
	defStyleAttr
) {
	private var listener: ActionListener? = null
	fun setListener(listener: ActionListener?) {
		this.listener = listener
	}

	// Mode read by setFabItems, addActions and filterActions: 1 shows the first item plus more, 2
	// shows only the more item, and 3 shows every item without more. Changing it does not rebuild
	// views already added. The setter gets a different JVM name so it does not clash with
	// setShowActions.
	var showActions = 0
		@JvmName("assignShowActions") set

	fun setShowActions(showActions: Int) {
		this.showActions = showActions
	}

	// 1 shows text only, 2 an icon only, and 3 an icon, a spacer and text; the value is read as
	// each action view is inflated.
	var actionsFormat = 0
		@JvmName("assignActionsFormat") set

	fun setActionsFormat(actionsFormat: Int) {
		this.actionsFormat = actionsFormat
	}

	private var moreActionText: String? = null

	fun setMoreActionText(moreActionText: String?) {
		this.moreActionText = moreActionText
	}

	private var moreActionIcon: Drawable? = null
	// These hold color resource ids, not color ints, because they are resolved with
	// ContextCompat.getColor when views are built.
	private var actionTextColor = 0
	fun setActionTextColor(actionTextColor: Int) {
		this.actionTextColor = actionTextColor
	}

	private var actionIconColor = 0
	fun setActionIconColor(actionIconColor: Int) {
		this.actionIconColor = actionIconColor
	}

	private var dividerColor = 0

	private val actionTextAppearance: Int
	// Divider width in pixels, 1 by default.
	private var dividerWidth = 0
	private var fabItems: ArrayList<ActionItem3>? = null

	private var showAnimation: Animation
	private var hideAnimation: Animation

	init {
		var menuResId = 0
		val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionBar)
		menuResId =
			a.getResourceId(R.styleable.FloatingActionBar_menu, menuResId)
		showActions =
			a.getInt(R.styleable.FloatingActionBar_showActions, 1)
		actionsFormat =
			a.getInt(
				R.styleable.FloatingActionBar_actionsFormat,
				3
			)
		moreActionText =
			a.getString(R.styleable.FloatingActionBar_moreActionText)
		moreActionIcon =
			a.getDrawable(R.styleable.FloatingActionBar_moreActionIcon)
		actionTextColor = a.getResourceId(
			R.styleable.FloatingActionBar_actionTextColor,
			R.color.floating_bar_default_action_color
		)
		actionIconColor = a.getResourceId(
			R.styleable.FloatingActionBar_actionIconColor,
			R.color.floating_bar_default_action_color
		)
		dividerColor = a.getResourceId(
			R.styleable.FloatingActionBar_actionDividerColor,
			R.color.floating_bar_default_divider_color
		)
		actionTextAppearance = a.getResourceId(
			R.styleable.FloatingActionBar_actionTextAppearance,
			R.style.TextAppearance_MaterialComponents_Subtitle2
		)
		dividerWidth =
			a.getDimensionPixelOffset(R.styleable.FloatingActionBar_actionDividerWidth, 1)
		showAnimation = AnimationUtils.loadAnimation(
			context,
			a.getResourceId(
				R.styleable.FloatingActionBar_showAnimation,
				R.anim.zoom_enter
			)
		)
		hideAnimation = AnimationUtils.loadAnimation(
			context,
			a.getResourceId(
				R.styleable.FloatingActionBar_hideAnimation,
				R.anim.zoom_exit
			)
		)
		a.recycle()
		// Runs last so that showActions, the more text and icon, the colors and the formats are
		// already read when setFabItems builds views.
		if (menuResId != 0) {
			setFabItems(loadMenuItems(menuResId))
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
			MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
		) {
			// Corner radius is bounded against half of the measured height
			radius = radius.coerceAtMost(measuredHeight / 2f)
		}
	}

	private fun addActions(fabItems: ArrayList<ActionItem3>) {
		val actionContainer =
			createActionContainer()
		// With showActions 1, an empty list adds no first item; showActions 2 adds nothing here.
		if (showActions == 1 && fabItems.isNotEmpty()) {
			addActionView(
				actionContainer,
				fabItems.first()
			)
		} else if (showActions == 3) {
			for (fabItem in fabItems) {
				addActionView(actionContainer, fabItem)
			}
		}
		// The more item, if present, is placed last in the row.
		fabItems.find { it.actionId == R.id.action_more }
			?.let { addActionView(actionContainer, it) }
	}

	// Example: items A, B and C plus more give B and C with showActions 1, A, B and C with 2, and
	// nothing with 3. The more item is filtered out in every case.
	private fun filterActions(fabItems: List<ActionItem3>): List<ActionItem3> {
		return when {
			showActions == 1 && fabItems.size > 1 -> fabItems.subList(1, fabItems.size)
			showActions == 2 && fabItems.isNotEmpty() -> fabItems
			else -> emptyList()
		}.filter { it.actionId != R.id.action_more }
	}

	fun setFabItem(fabItem: ActionItem3) {
		setFabItems(arrayListOf(fabItem))
	}

	// The passed list is changed in place when the more item is added, and each call adds a new
	// action container to the card. A null list is stored, and nothing is built.
	fun setFabItems(fabItems: ArrayList<ActionItem3>?) {
		this.fabItems = fabItems
		if (fabItems == null) return
		// Example: showActions 1 with a single item adds no more action, while showActions 2 adds
		// it even to an empty list.
		if (showActions == 1 && fabItems.size > 1 ||
			showActions == 2
		) {
			fabItems.add(
				ActionItem3(
					R.id.action_more,
					moreActionText,
					moreActionIcon
				)
			)
		}
		addActions(fabItems)
	}

	// The PopupMenu only supplies a Menu to inflate into and is never shown; each item keeps its
	// id, title text and icon.
	private fun loadMenuItems(menuId: Int): ArrayList<ActionItem3>? =
		PopupMenu(context, this).run {
			MenuInflater(context).inflate(menuId, menu)

			menu.children.mapTo(ArrayList()) { ActionItem3(it.itemId, it.title.toString(), it.icon) }
		}

	private fun createActionContainer(): ViewGroup {
		val linearLayout = LinearLayout(context)
		linearLayout.orientation = LinearLayout.HORIZONTAL
		linearLayout.layoutParams = LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		)
		addView(linearLayout)
		return linearLayout
	}

	// Open so that subclasses can supply their own action views; each view lookup here tolerates a
	// missing view.
	open fun inflateActionView(layoutInflater: LayoutInflater, root: ViewGroup?, actionItem: ActionItem3): View {
		val view: View = layoutInflater.inflate(
			R.layout.ei_floating_bar_default_action_view,
			root,
			false
		)
		val icon = view.findViewById<ImageView>(androidx.loader.R.id.icon)
		icon?.run {
			visible = actionsFormat == 2 || actionsFormat == 3
			setImageDrawable(actionItem.icon)
			setColorFilter(ContextCompat.getColor(context, this@FloatingActionBar.actionIconColor))
		}
		// The spacer appears only when both the icon and the text are shown.
		view.findViewById<View>(R.id.space)?.run {
			visible = actionsFormat == 3
		}
		val text = view.findViewById<TextView>(androidx.loader.R.id.text)
		text?.run {
			visible = actionsFormat == 1 || actionsFormat == 3
			setText(actionItem.title)
			setTextAppearance(this@FloatingActionBar.actionTextAppearance)
			setTextColor(ContextCompat.getColor(context, this@FloatingActionBar.actionTextColor))
		}
		setRoleAccessibility(
			view,
			AccessibilityRole.BUTTON,
			actionItem.title
		)
		return view
	}

	private fun addActionView(actionContainer: ViewGroup, actionItem: ActionItem3) {
		val layoutInflater = LayoutInflater.from(actionContainer.context)
		val view = inflateActionView(layoutInflater, actionContainer, actionItem)
		setActionClickListener(view, actionItem.actionId)
		// A divider goes before every view except the first, so n actions get n - 1 dividers.
		if (actionContainer.childCount != 0) {
			addDivider(actionContainer)
		}
		actionContainer.addView(view)
	}

	private fun setActionClickListener(view: View, actionId: Int) {
		view.setOnClickListener {
			if (actionId == R.id.action_more) {
				// Clicking more reports the hidden actions first, then also reports action_more
				// through onActionClick.
				listener?.onMoreActionsClick(view, filterActions(fabItems ?: emptyList()))
			}
			listener?.onActionClick(view, actionId)
		}
	}

	private fun addDivider(actionContainer: ViewGroup) {
		val divider = View(actionContainer.context)
		divider.layoutParams = FrameLayout.LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT)
		divider.background = ColorDrawable(ContextCompat.getColor(divider.context, dividerColor))
		actionContainer.addView(divider)
	}

	fun show(animate: Boolean) {
		// A no-op unless the bar is INVISIBLE or still running its hide animation, so a GONE bar
		// stays GONE. A running hide is ended first, so its end does not hide the shown bar.
		if (visibility == INVISIBLE || visibility == VISIBLE && animation === hideAnimation) {
			clearAnimation()
			if (animate) {
				startShowAnimation()
			}
			visibility = VISIBLE
		}
	}

	// When animating, visibility stays as it is until the hide animation's end listener sets
	// INVISIBLE, which is why show checks for a running hide.
	fun hide(animate: Boolean) {
		if (visibility != INVISIBLE) {
			if (animate) {
				startHideAnimation()
			} else {
				visibility = INVISIBLE
			}
		}
	}

	private fun startShowAnimation() {
		hideAnimation.cancel()
		startAnimation(showAnimation)
	}

	private fun startHideAnimation() {
		showAnimation.cancel()
		// A new listener replaces the previous one on every hide.
		hideAnimation.setAnimationListener(object : EmptyAnimationListener() {
			override fun onAnimationEnd(animation: Animation) {
				visibility = INVISIBLE
			}
		})
		startAnimation(hideAnimation)
	}

	// The listener removes itself after the first global layout, so later changes to the bar's
	// size or margins are not applied again.
	fun attachRecyclerView(recyclerView: RecyclerView) {
		val viewTreeObserver: ViewTreeObserver? = viewTreeObserver
		viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				this@FloatingActionBar.viewTreeObserver?.removeOnGlobalLayoutListener(this)
				recyclerView.clipToPadding = false
				var marginVertical = 0
				val height = measuredHeight
				(layoutParams as? MarginLayoutParams)?.run {
					marginVertical = bottomMargin + topMargin
				}
				// Example: a 56 px bar with top and bottom margins of 16 px gives 88 px of bottom
				// padding, and turning clipToPadding off lets items scroll under the bar.
				val requiredPadding = height + marginVertical
				recyclerView.setPadding(
					recyclerView.paddingLeft,
					recyclerView.paddingTop,
					recyclerView.paddingRight,
					requiredPadding
				)
			}
		})
	}

	interface ActionListener {
		fun onMoreActionsClick(view: View?, hiddenActions: List<ActionItem3>)
		fun onActionClick(view: View?, actionId: Int)
	}
}

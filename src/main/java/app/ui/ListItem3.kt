package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.cm_prod.bad.R

/**
 * @param layoutRes The layout to be inflated.
 */
open class ListItem3(private val layoutRes: Int) {
  /**
   * Get the root view of this item.
   *
   * @return the root view, or null if we haven't inflated yet
   */
  var itemView: View? = null
    private set
  @JvmField
  var clickableView: View? = null
  /**
   * The previous and next items are kept so onCreateView can apply the traversal links again after
   * inflation.
   */
  private var previousItem: ListItem3? = null
  private var nextItem: ListItem3? = null
  private var dividerView: View? = null
  private val holderId = R.id.lisa_holder
  private val buttonHolderId = R.id.lisa_button_holder
  private val dividerId = R.id.lisa_divider
  private val clickableBackgroundId = R.id.lisa_clickable_background_view
  val leftItems = ArrayList<ListItem3>()
  val children = ArrayList<ListItem3>()
  @JvmField
  var buttonItems = ArrayList<ListItem3>()
  val bindActions = ArrayList<(ListItem3, View) -> Unit>()

  private var enabled = true
  private var clickable = true
  private var dividerVisible = true

  /**
   * Create a property delegate for a child view.
   *
   * @param resId The ID of the child view.
   * @return a property delegate that can be used to fetch the view from another property
   * or from the view parameter of the item.
   */
  fun <T : View> viewOf(resId: Int): ViewProperty<T> {
    return ViewProperty(resId, this)
  }

  open var isEnabled: Boolean
    get() = enabled
    set(enabled) {
      this.enabled = enabled
      itemView?.isEnabled = enabled
    }

  var isClickable: Boolean
    get() = clickable
    set(clickable) {
      this.clickable = clickable
      itemView?.isClickable = clickable
    }

  var isDividerVisible: Boolean
    get() = dividerVisible
    set(visible) {
      dividerVisible = visible
      dividerView?.setVisible(visible)
    }

  var clickListener: View.OnClickListener? = null
    set(listener) {
      field = listener
      itemView?.apply {
        setOnClickListener(listener)
        // The root is clickable exactly when a listener is set. clickableView gets the selectable
        // background then, and 0 otherwise.
        this.isClickable = listener != null
        clickableView?.let {
          it.setBackgroundRes(
            if (this.isClickable) ThemeAttributes.selectableBackgroundId
            else 0
          )
        }
      }
    }

  @JvmName("setClickListenerOf")
  fun setClickListener(listener: View.OnClickListener?) { clickListener = listener }

  /**
   * Set the next item.
   * The inflation of this item will make the accessibility focus to traverse to the item to be set.
   *
   * @param nextItem The item to be set.
   */
  var isNextItem: ListItem3?
    get() = nextItem
    set(nextItem) {
      this.nextItem = nextItem
      val curItemView = itemView
      // Before inflation the item is only stored. onCreateView assigns nextItem again, so the link
      // is made once a view exists.
      if (curItemView != null) {
        val nextItemView = nextItem?.itemView
        if (nextItemView != null) {
          // Both views exist, so the link is set now. Otherwise it waits for a bind action that
          // runs when nextItem inflates.
          curItemView.accessibilityTraversalBefore = nextItemView.id
        } else {
          // Each call made while this view exists adds another action, and bindActions is never
          // cleared.
          nextItem?.bindActions?.add(BeforeTraversalAction(curItemView))
        }
      }
    }

  /**
   * Set the previous item.
   * The inflation of this item will make the accessibility focus to traverse to the item to be set.
   *
   * @param previousItem The item to be set.
   */
  var isPreviousItem: ListItem3?
    get() = previousItem
    set(previousItem) {
      this.previousItem = previousItem
      val curItemView = itemView
      if (curItemView != null) {
        val previousItemView = previousItem?.itemView
        if (previousItemView != null) {
          curItemView.accessibilityTraversalAfter = previousItemView.id
        } else {
          previousItem?.bindActions?.add(AfterTraversalAction(curItemView))
        }
      }
    }

  /**
   * Add the view of the items to the holder as its children.
   * If this item had been inflated, the operation will be immediate.
   */
  open fun add(vararg item: ListItem3) {
    // Items are recorded so a later inflation includes them. If the item is already inflated, only
    // the new ones are inflated now.
    children.addAll(item)
    itemView?.let { itemView ->
      inflateChildren(item.asList(), LayoutInflater.from(itemView.context), findHolder(itemView))
    }
  }

  fun addChildren(vararg item: ListItem3) = add(*item)

    /**
     * Add the view of the items to the view with the given ID as its children.
     * If this item had been inflated, the operation will be immediate.
     */
    open fun addTo(@IdRes resource: Int?, vararg item: ListItem3) {
      children.addAll(item)
      // A null or 0 resource, or a missing view, skips inflation here. The items stay in children,
      // so onCreateView inflates them into the default holder, not into resource.
      resource.takeIf { it != 0 }?. let { itemView
          ?.findViewById<ViewGroup>(it)
          ?.let { view ->
              inflateChildren(
                  item.asList(),
                  LayoutInflater.from(view.context),
                  view
              )
          }
      }
    }

  /**
   * Add the view of the buttons to the button holder.
   * If this item has been inflated, the operation will be immediate.
   */
  fun addButtons(vararg item: ListItem3) {
    buttonItems.addAll(item)
    itemView?.let { view ->
      inflateChildren(
          item.asList(),
          LayoutInflater.from(view.context),
          view.findViewById(buttonHolderId)
      )
    }
  }

  /**
   * Inflate the given items as children of the holder.
   *
   * @param children The children to be inflated.
   * @param inflater The layout inflater.
   * @param holder The view to which the children are added.
   */
  protected open fun inflateChildren(
    children: List<ListItem3>,
    inflater: LayoutInflater,
    holder: ViewGroup
  ) {
    // The holder is shown even when children is empty.
    holder.setVisible(true)
    for (child in children) {
      holder.addView(child.createView(inflater, holder))
    }
  }

  /**
   * Inflate the item's view.
   *
   * @param inflater The layout inflater.
   * @param parent The view to which the root is attached.
   * The root will be returned by [itemView].
   */
  fun createView(
    inflater: LayoutInflater,
    parent: ViewGroup?
  ): View {
    // Bind actions run after inflation, so itemView is set and pending traversal links can
    // resolve.
    return onCreateView(inflater, parent).apply {
      bindActions.forEach {
        it(this@ListItem3, this)
      }
    }
  }

  /**
   * Get the view that could contain children.
   *
   * @param parent The root view of this item.
   * @return the view that could contain children
   */
  protected open fun findHolder(parent: View): ViewGroup {
    return parent.findViewById(holderId)
  }

  /**
   * Called from [createView].
   *
   * @param inflater The layout inflater.
   * @param parent The view to which the root is attached.
   * The root will be returned by [itemView].
   */
  open fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
    val view = inflater.inflate(layoutRes, parent, false)
    // itemView is assigned before the setters below run, so they apply to this new view.
    itemView = view
    view.apply {
      // Initialize divider
      dividerView = findViewById(dividerId)

      // Initialize background
      clickableView = itemView?.findViewById<View>(getBackgroundViewId()) ?: itemView?.takeUnless { it.background != null }

      // Initialize properties
      this@ListItem3.isClickable = clickable
      // Assigning each property its own value runs its setter against the new view.
      this@ListItem3.isEnabled = this@ListItem3.isEnabled
      isDividerVisible  = dividerVisible
      clickListener = clickListener
      isNextItem = nextItem
      isPreviousItem = previousItem

      // Inflate buttons
        findViewById<ViewGroup?>(buttonHolderId)
            ?.let { inflateChildren(buttonItems, inflater, it) }

      // Inflate children
        findViewById<ViewGroup?>(holderId)
            ?.let { inflateChildren(children, inflater, it) }
    }

    return view
  }

  /**
   * Subclasses override this to put the selectable background on another view.
   */
  @IdRes
  protected open fun getBackgroundViewId() = R.id.lisa_clickable_background_view

  /**
   * Makes [target] be traversed before the view this action is bound to.
   */
  private class BeforeTraversalAction(private val target: View) : (ListItem3, View) -> Unit {
    override fun invoke(item: ListItem3, view: View) {
      target.accessibilityTraversalBefore = view.id
    }
  }

  /**
   * Makes [target] be traversed after the view this action is bound to.
   */
  private class AfterTraversalAction(private val target: View) : (ListItem3, View) -> Unit {
    override fun invoke(item: ListItem3, view: View) {
      target.accessibilityTraversalAfter = view.id
    }
  }
}

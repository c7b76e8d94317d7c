/*
 * Hosts a category list fragment in a picker screen whose toolbar switches between a
 * parent-category view and a child-category view, and hands the chosen category back to the
 * fragment that opened it. Callers drive the switch through updateState, which records the current
 * PickerMode and then picks one of three animation routines. Every routine passes its animators to
 * playAnimators, so toolbar height, title, icon holder and back icon move as one 250 ms set. The
 * companion object starts the screen for a result and writes and reads the selected category
 * extra, while each dismiss view closes it as cancelled.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import java.nio.charset.StandardCharsets

/**
 * Views looked up in onCreate stay null if the layout lacks them, so every later use goes through
 * a safe call.
 */
class CategoryPickerActivity :
        SingleFragmentActivity(R.layout.re_organism_pfm_category_picker_layout, CategoryListFragment::class.java) {

    private var toolbar: Toolbar? = null
    private var backIcon: ImageView? = null
    private var holder: ViewGroup? = null
    private var titleView: TextView? = null

    /**
     * Null means no list has reported yet; updateState moves the value between PARENT_CATEGORIES
     * and CHILD_CATEGORIES.
     */
    private var mode: PickerMode? = null

    /**
     * Read lazily, on first use rather than while the activity is being built; toolbarHeight and
     * iconSlide serve both as slide distances and as terms in the toolbar height sums,
     * contentSlide only as a height term.
     */
    private val toolbarHeight by lazy { resources.getDimensionPixelOffset(2131165538) }
    private val iconSlide by lazy { resources.getDimensionPixelOffset(2131165407) }
    private val contentSlide by lazy { resources.getDimensionPixelOffset(2131165352) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar = findViewById(R.id.toolbar)
        holder = findViewById(R.id.holder_icon)
        backIcon = findViewById(R.id.icon_back)
        titleView = findViewById(androidx.loader.R.id.title)

        // All four views close the picker as cancelled; a view missing from the layout is skipped
        // by the safe call.
        listOf(R.id.icon_close, R.id.background, R.id.background_view_top, R.id.background_view_bottom)
                .map { findViewById<View>(it) }
                .map { it?.setOnClickListener { dismissPicker(it) } }

        // The back icon does not finish the activity; it pops the fragment back stack, so the
        // previous list shows again.
        findViewById<ImageView>(R.id.icon_back)?.setOnClickListener { navigateBack(it) }
    }


    /**
     * Only four pairs of direction and mode act; any other pair, such as fromChild while already
     * in PARENT_CATEGORIES, leaves mode and views untouched, so repeated calls are ignored.
     */
    fun updateState(fromChild: Boolean, parentTitle: Int? = null, parentCategory: Category? = null) {
        when {
            // First report from the list: the title is set without any animation.
            fromChild && mode == null -> {
                mode = PickerMode.PARENT_CATEGORIES
                setTitle(parentTitle)
                parentTitle?.let { title ->
                    titleView?.let { view -> view.text = resolveText(view.context, title) }
                }
            }
            fromChild && mode == PickerMode.CHILD_CATEGORIES -> {
                mode = PickerMode.PARENT_CATEGORIES
                setTitle(parentTitle)
                animateToParents()
            }
            // The holder must be made visible and laid out before its slide can run, so the
            // animation waits for the next pre-draw pass.
            !fromChild && mode == PickerMode.PARENT_CATEGORIES -> {
                mode = PickerMode.CHILD_CATEGORIES
                bindCategory(parentCategory)
                animateOnPreDraw()
            }
            // From ASK_RULE_CREATION the holder is animated at once instead of waiting for a
            // pre-draw pass.
            !fromChild && mode == PickerMode.ASK_RULE_CREATION -> {
                mode = PickerMode.CHILD_CATEGORIES
                bindCategory(parentCategory)
                animateToChildren()
            }
        }
    }

    fun setBackgroundGradient(category: Category?) {
        // With no category both ends use the same fallback colour, so the gradient is a flat fill.
        val colors = intArrayOf(
                category?.getStartColor(this) ?: ContextCompat.getColor(this, 2131099926),
                category?.getEndColor(this) ?: ContextCompat.getColor(this, 2131099926))

        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two top corners are rounded.
            resources.getDimension(2131165281).let { cornerRadius ->
                cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
            }
        }.also { backgroundGradient ->
            toolbar?.background = backgroundGradient
        }
    }

    private fun setTitle(title: Int?) {
        title?.let {
            titleView?.let { view -> view.text = resolveText(view.context, it) }
        }
    }

    // String resources starting with the marker are stored encoded; spans of the styled text are carried over.
    private fun resolveText(context: Context, resId: Int): CharSequence {
        // Unmarked strings come back as the plain getString result, without styling.
        val string = context.getString(resId)
        if (!string.startsWith("%-\"")) return string
        // The three-character marker is cut off before decoding.
        val decoded = decodeString(string.substring(3)).intern()
        val text = context.getText(resId)
        if (text !is Spanned) return decoded
        val spannable = SpannableString(decoded)
        // Spans from the styled getText version are copied onto the decoded text over the range 0
        // until decoded.length.
        TextUtils.copySpansFrom(text as SpannedString, 0, decoded.length, Any::class.java, spannable, 0)
        return spannable
    }

    // Base64-decodes, reverses the bytes and XORs each with a fixed key.
    private fun decodeString(encoded: String): String {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val decoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            decoded[i] = (bytes[bytes.size - i - 1].toInt() xor 127).toByte()
        }
        // Bytes that do not form valid UTF-8 become replacement characters instead of raising an
        // error.
        return String(decoded, StandardCharsets.UTF_8)
    }

    /**
     * A null category leaves the previous label and icon in place.
     */
    private fun bindCategory(category: Category?) {
        val title = findViewById<TextView>(R.id.title_with_icon)
        val icon = findViewById<ImageView>(R.id.icon_pfm_category)
        category?.let {
            title?.text = it.label
            icon?.loadCategoryIcon(it)
        }
    }

    private fun animateToParents() {
        // Example: title height 40, toolbarHeight 56, iconSlide 24 and contentSlide 100 give
        // extraEndOffset 40+56+56 = 152 and endHeight 100+152+24 = 276.
        val extraEndOffset = (titleView?.measuredHeight ?: 0) + toolbarHeight + toolbarHeight
        val endHeight = contentSlide + extraEndOffset + iconSlide

        // This set moves the icon holder right by toolbarHeight and fades it out; the next set
        // does the same to the back icon over iconSlide.
        val iconBackAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(holder, "translationX", 0f, toolbarHeight.toFloat()),
                    ObjectAnimator.ofFloat(holder, "alpha", 1f, 0f))
        }
        val titleAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(backIcon, "translationX", 0f, iconSlide.toFloat()),
                    ObjectAnimator.ofFloat(backIcon, "alpha", 1f, 0f))
        }
        // The title slides in from -toolbarHeight while fading in.
        val categoryAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(titleView, "translationX", -toolbarHeight.toFloat(), 0f),
                    ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f))
        }

        // The toolbar shrinks from endHeight to extraEndOffset, 276 to 152 in the example above.
        playAnimators(categoryAnimator, animateToolbarHeight(endHeight, extraEndOffset),
                iconBackAnimator, titleAnimator)
    }

    private fun animateOnPreDraw() {
        val extraEndOffset = (titleView?.measuredHeight ?: 0) + toolbarHeight + toolbarHeight
        val endHeight = contentSlide + extraEndOffset + iconSlide

        holder?.setVisible(true)
        // The listener removes itself on the first pass, so the animation runs once.
        holder?.viewTreeObserver?.addOnPreDrawListener(
                PreDrawAnimator(this@CategoryPickerActivity, extraEndOffset, endHeight)
        )
    }

    private fun animateToChildren() {
        val extraEndOffset = (titleView?.measuredHeight ?: 0) + toolbarHeight + toolbarHeight
        val endHeight = contentSlide + extraEndOffset + iconSlide

        val iconBackAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(holder, "translationX", -toolbarHeight.toFloat(), 0f),
                    ObjectAnimator.ofFloat(holder, "alpha", 0f, 1f))
            // The holder slides in from the left; its delay survives the outer duration, so it
            // starts 100 ms after the title begins to fade.
            startDelay = 100
        }
        val titleAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(titleView, "translationX", 0f, toolbarHeight.toFloat()),
                    ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0f))
        }
        // The toolbar grows from extraEndOffset to endHeight, the reverse of animateToParents.
        playAnimators(iconBackAnimator, titleAnimator, animateToolbarHeight(extraEndOffset, endHeight))
    }

    /**
     * Each frame writes the animated value into the layout params and assigns them back, which
     * requests a new layout; changing the params object alone would not relayout the toolbar.
     */
    private fun animateToolbarHeight(firstHeight: Int, secondHeight: Int): ValueAnimator =
            ValueAnimator.ofInt(firstHeight, secondHeight).apply {
                addUpdateListener { animator ->
                    val height = animator.animatedValue as Int
                    val layoutParams = toolbar?.layoutParams
                    layoutParams?.height = height
                    toolbar?.layoutParams = layoutParams
                }
            }

    /**
     * The duration and interpolator set here override those of every child, nested sets included;
     * child start delays still apply, so delayed parts end 100 ms after the rest.
     */
    private fun playAnimators(vararg animators: Animator) {
        AnimatorSet().apply {
            playTogether(animators.toList())
            duration = 250
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * The transition is applied after super.finish, so it covers every way the screen closes,
     * including dismissPicker.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(2130772022, 2130772023)
    }

    private fun dismissPicker(v: View) {
        // With RESULT_CANCELED the opening fragment receives no selected category extra.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun navigateBack(v: View) {
        // popBackStack is asynchronous; the pop happens on a later pass of the main thread.
        supportFragmentManager?.popBackStack()
    }

    enum class PickerMode {
        PARENT_CATEGORIES, CHILD_CATEGORIES, ASK_RULE_CREATION
    }


    /**
     * Holds the start and end toolbar heights computed by animateOnPreDraw until the holder is
     * ready to draw.
     */
    private class PreDrawAnimator(
            private val owner: CategoryPickerActivity,
            private val first: Int,
            private val second: Int
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            owner.holder?.viewTreeObserver?.removeOnPreDrawListener(this)
            // Alpha is zeroed before the first visible frame so the holder does not flash fully
            // opaque before its fade-in.
            owner.holder?.alpha = 0f

            val iconBackAnimator = AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(owner.holder, "translationX", owner.toolbarHeight.toFloat(), 0f),
                        ObjectAnimator.ofFloat(owner.holder, "alpha", 0f, 1f))
                startDelay = 100
            }
            val iconAnimator = AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(owner.backIcon, "translationX", owner.iconSlide.toFloat(), 0f),
                        ObjectAnimator.ofFloat(owner.backIcon, "alpha", 0f, 1f))
                startDelay = 100
            }
            val titleAnimator = AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(owner.titleView, "translationX", 0f, -owner.toolbarHeight.toFloat()),
                        ObjectAnimator.ofFloat(owner.titleView, "alpha", 1f, 0f))
            }

            owner.playAnimators(titleAnimator, owner.animateToolbarHeight(first, second), iconBackAnimator, iconAnimator)

            // Returning false cancels drawing of this frame; the next frame is drawn with the
            // animation already running.
            return false
        }
    }

    companion object navigator {

        private const val ORIGIN_PFM_OPERATION_EXTRA = "ORIGIN_PFM_OPERATION_EXTRA"
        private const val ORIGIN_PFM_CATEGORY_EXTRA = "ORIGIN_PFM_CATEGORY_EXTRA"
        private const val SELECTED_PFM_CATEGORY_EXTRA = "SELECTED_PFM_CATEGORY_EXTRA"
        private const val PFM_CATEGORY_PICKER_REQUEST_CODE = 9999

        /**
         * Each launch variant fills one of the two origin extras and leaves the other null.
         */
        fun launch(source: Fragment?, operation: CarbonTransaction) {
            startPicker(source, operation, null)
        }

        fun launchForCategory(source: Fragment?, category: Category?) {
            startPicker(source, null, category)
        }

        private fun startPicker(source: Fragment?, operation: CarbonTransaction?, category: Category?) {
            val extras = Bundle().apply {
                putSerializable(ORIGIN_PFM_OPERATION_EXTRA, operation)
                putSerializable(ORIGIN_PFM_CATEGORY_EXTRA, category)
            }
            // With a null source, or one not attached to an activity, nothing starts and no error
            // is raised.
            if (source != null) {
                source.activity?.let { activity ->
                    val starter = SingleFragmentActivity.createIntent(activity, CategoryPickerActivity::class.java, extras, extras)
                            .apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }
                    // Starting from the fragment routes the result to that fragment's
                    // onActivityResult with this request code, which isPickerRequest recognises.
                    source.startActivityForResult(starter, PFM_CATEGORY_PICKER_REQUEST_CODE)
                    // An exit animation of 0 keeps the calling screen still while the picker
                    // enters.
                    source.activity?.overridePendingTransition(2130772006, 0)
                }
            }
        }

        /**
         * Throws NullPointerException when the intent is null or lacks the extra, and
         * ClassCastException when the extra is not a Category; call it only for a picker request
         * that returned RESULT_OK.
         */
        fun getSelectedCategory(intent: Intent?): Category {
            return intent?.getSerializableExtra(SELECTED_PFM_CATEGORY_EXTRA)!! as Category
        }

        /**
         * Sets RESULT_OK but does not finish, so the caller must close the activity; a null
         * category is still written, and getSelectedCategory would then throw.
         */
        fun setResultCategory(activity: Activity?, category: Category?) {
            val result = Intent().apply {
                putExtra(SELECTED_PFM_CATEGORY_EXTRA, category)
            }
            activity?.setResult(Activity.RESULT_OK, result)
        }

        fun isPickerRequest(requestCode: Int): Boolean = requestCode == PFM_CATEGORY_PICKER_REQUEST_CODE
    }
}

/*
 * Lists the rules from the repository's rules stream. loadRules sends that stream through
 * StreamCache to the presenter, whose handleCommand turns each rule into a clickable item. An
 * empty list makes the switcher show an add-rule action. That action and the floating button share
 * itemListener, which opens the rule form in create mode, while tapping a rule opens its detail
 * screen.
 */
package app.ui

import android.os.Bundle
import android.view.View
import app.ui.FloatingActionBar.ActionListener
import com.cm_prod.bad.R

@Layout(R.string.rule_list_fragment_layout)
class RuleListFragment : RecyclerFragment2() {

    /**
     * Must stay lazy: itemListener is declared below, so an eager initializer would pass it while
     * still null.
     */
    private val presenter by lazy {
        // The switcher treats an empty response list as the empty state, whose action text and
        // listener come from add_rule and itemListener.
        object : BaseRouter(TimeSlotModule(this, { loadRules() }),
                PageFragmentAction(this, R.layout.re_fragment_list_icon_texts_shimmer),
                FragmentSwitcher(
                        this,
                        { _, success -> (success.response as ArrayList<*>).isEmpty() },
                        emptyActionText = this.getString(R.string.add_rule),
                        emptyActionListener = itemListener
                )) {
            override fun handleCommand(s: StreamKey, success: SuccessResult) {
                // Every rule becomes a -5501 item; createViewHolder returns PfmRuleView whatever
                // the type.
                replaceItems(ArrayList((success.response as ArrayList<*>).map {
                    PagingItem(-5501, it, true)
                }))
            }
        }
    }

    val itemListener: ActionListener = object : ActionListener {
        override fun onMoreActionsClick(view: View?, hiddenActions: List<ActionItem3>) {
        }

        // The position is ignored; every click opens a blank rule form in create mode.
        override fun onActionClick(view: View?, position: Int) {
            context.let {
                val intent = PfmRuleActivity.createIntent(it, screen = RuleFormFragment.Screen.EDITION,
                        mode = RuleFormFragment.Mode.CREATE)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFab(getString(R.string.add_rule), itemListener)
        loadRules()
    }

    override fun createViewHolder(itemType: Int): ListItemView = PfmRuleView(context)

    override fun onItemClick(itemWrapper: Any?, holder: ItemViewHolder, item: PagingItem) {
        // itemWrapper is cast to Rule, the type handleCommand wrapped from the stream response.
        startActivity(PfmRuleActivity.createIntent(context, itemWrapper as Rule, RuleFormFragment.Screen.DETAIL))
    }

    fun loadRules() {
        StreamCache.requestStream(PfmRepository().rulesStream(), presenter)
    }
}

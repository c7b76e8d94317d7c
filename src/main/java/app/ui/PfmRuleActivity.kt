/*
 * Hosts RuleFormFragment under the category picker title, and its companion holds the intent and
 * result contract. createIntent opens the rule form for a given rule, screen and mode.
 * startCategoryPicker opens it for a result with request code 8888, in edition screen and create
 * mode, carrying a category and an expression. The picked screen returns its category through
 * setCategoryResult, and the caller matches isCategoryRequest before reading it with getCategory.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import app.ui.BundleHelper.putBoolean

class PfmRuleActivity : PfmSettingsActivity(
    RuleFormFragment::class.java,
    { (StringResources.getString(R.string.re_category_picker_title)) }
) {

    companion object {

        fun createIntent(
            context: Context,
            rule: Rule? = null,
            screen: RuleFormFragment.Screen,
            mode: RuleFormFragment.Mode? = null
        ): Intent {
            val data = putSerializable(Bundle(), "EXTRA_PFM_RULE", rule)
            val bundle = putSerializable(data, "EXTRA_PFM_RULE_SCREEN", screen)
            val args = putSerializable(bundle, "EXTRA_PFM_RULE_MODE", mode)
            // Null rule and mode are written too, and the form arguments go only in the fragment
            // extras.
            return SingleFragmentActivity.createIntent(context, PfmRuleActivity::class.java, fragmentExtras = args)
        }

        fun startCategoryPicker(fragment: Fragment?, expression: String, category: Category) {

            // Nothing starts when the fragment is null or not attached to an activity.
            fragment?.activity?.let {
                // The picker flag sits in its own bundle, apart from the form arguments, and both
                // go to createIntent.
                val data = putBoolean(Bundle(), "EXTRA_FROM_CATEGORY_PICKER", true)
                val bundle1 = putSerializable(Bundle(), "EXTRA_PFM_RULE_SCREEN", RuleFormFragment.Screen.EDITION)
                val bundle2 = putSerializable(bundle1, "EXTRA_PFM_RULE_MODE", RuleFormFragment.Mode.CREATE)
                val bundle3 = putSerializable(bundle2, "EXTRA_PFM_CATEGORY", category)
                val args = putSerializable(bundle3, "EXTRA_EXPRESSION", expression)
                // The result comes back to this fragment with code 8888, which is what
                // isCategoryRequest checks.
                fragment.startActivityForResult(SingleFragmentActivity.createIntent(
                    it,
                    PfmRuleActivity::class.java,
                    data,
                    args
                ), 8888)
            }
        }

        fun getCategory(intent: Intent?): Category? {
            val data = intent?.getSerializableExtra("EXTRA_PFM_CATEGORY")
            // Null when the intent or extra is missing, or when the extra is not a Category.
            return if (data is Category) data else null
        }

        fun setCategoryResult(activity: Activity?, category: Category?) {
            val intent = Intent().apply {
                putExtra("EXTRA_PFM_CATEGORY", category)
            }
            // RESULT_OK is set even for a null category, so getCategory then returns null.
            activity?.setResult(RESULT_OK, intent)
        }

        fun isCategoryRequest(requestCode: Int): Boolean {
            return requestCode == 8888
        }
    }
}

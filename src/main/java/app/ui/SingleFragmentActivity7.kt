/*
 * Hosts a single settings fragment whose class travels in the intent. createIntent stores the
 * class under SecurityFragmentType's class name as the key. onCreate reads it back, instantiates
 * it by name and adds it only on a fresh start.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Activity built to display directly a fragment
 */

open class SingleFragmentActivity7 : AppCompatActivity() {
    open val fragmentClass : Class<out BaseSettingsFragment>? by lazy {
        // An absent extra, or a value that is not a Class, yields null, and then no fragment is
        // added.
        intent.getSerializableExtra(SecurityFragmentType::class.java.name) as? Class<out BaseSettingsFragment> }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_single_fragment)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            fragmentClass?.name?.let { addFragment(Fragment.instantiate(this, it)) }
        }
    }


    companion object SingleFragmentActivity7Holder {
        fun createIntent(
                context: Context,
                secureType: SecurityFragmentType): Intent = createIntent(
                context,
                secureType.fragmentClass)

        fun createIntent(
                context: Context,
                cls: Class<out BaseSettingsFragment>): Intent {
            val intent = Intent(context,
                    SingleFragmentActivity7::class.java)
            intent.putExtra(SecurityFragmentType::class.java.name, cls)
            return intent
        }
    }


}

/*
 * Link row molecule: BaseMolecule binds the title, value, text color and click listener, then the
 * value view gets link styling.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

class LinkMolecule(
   title: String? = null,
   value: String? = null,
   textColor: Int? = null,
   onClick: () -> Unit
): BaseMolecule(
   R.layout.re_molecule_link,
   title = title,
   value = value,
   textColor = textColor,
   onClick = View.OnClickListener {
      onClick()
   }
){
   // The root and value views are read without null checks, so the layout must hold R.id.value
   // inside R.id.root or this throws.
   override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
      val view = super.onCreateView(inflater = inflater, parent = parent)
      val rootView = view.findViewById<ViewGroup>(R.id.root)
      val valueView = rootView.findViewById<TextView>(R.id.value)
      BundleHelper.setLinkStyle(valueView)
      return view
   }
}

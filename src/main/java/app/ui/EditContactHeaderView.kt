/*
 * Header row for contact editing that only inflates its fixed layout and adds no behavior.
 */
package app.ui

import com.cm_prod.bad.R

class EditContactHeaderView : ListItem3(R.layout.re_molecule_edit_contact_header)

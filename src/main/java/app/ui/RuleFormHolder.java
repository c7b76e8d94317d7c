/*
 * List item that only supplies the rule form holder layout resource.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class RuleFormHolder extends ListItem3 {
    public RuleFormHolder() {
        super(R.layout.re_molecule_pfm_rule_form_holder);
    }
}

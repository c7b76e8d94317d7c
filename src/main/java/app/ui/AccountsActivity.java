/*
 * Activity whose only content is an AccountsFragment, handed by class to the single-fragment base.
 */
package app.ui;

public final class AccountsActivity extends SingleFragmentActivity4 {

    public AccountsActivity() {
        super(AccountsFragment.class);
    }
}

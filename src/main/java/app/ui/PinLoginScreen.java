package app.ui;

/**
 * PIN code item set up with the login element and molecule layouts.
 */
final public class PinLoginScreen extends PinCodeItem {
    public PinLoginScreen() {
        super(StringResources.getDecodedString(2131888061), null, 0, false, 0, false, null, Integer.valueOf(com.cm_prod.bad.R.layout.re_element_security_pin_login), Integer.valueOf(com.cm_prod.bad.R.layout.re_molecule_security_pin_code_login), 126, null);
    }
}

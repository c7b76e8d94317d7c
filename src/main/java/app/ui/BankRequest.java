/*
 * Builds a request to the address in the decoded ws_get_bank string resource. It carries bank,
 * branch, office and a fixed "_wsversion" of "2", and its replies go to a ResponseTypeProvider.
 */
package app.ui;

public final class BankRequest extends BaseRequest {
    public BankRequest(String bank, String office, String branch) {
        super(StringResources.getDecodedString(R.string.ws_get_bank), null);
        addParameter("bank", bank);
        addParameter("branch", branch);
        addParameter("office", office);
        addParameter("_wsversion", "2");
    }

    @Override
    public Parser getResponseType() {
        // Each call returns a new provider instance.
        return createResultType();
    }

    @org.jetbrains.annotations.NotNull
    public ResponseTypeProvider createResultType() {
        return new ResponseTypeProvider();
    }

    public boolean sendRequest() {
        return false;
    }
}

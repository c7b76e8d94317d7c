package app.ui;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser ne récupérant que le code et le message de retour.
 */
public final class TransactionResultParser extends XmlResponseHandler<StringResultHolder> {

        @Override
        public void startDocument() throws SAXException {
            // The content is always the empty string. Only the return code and the message are
            // read from this answer.
            setWebServiceResponse(new StringResultHolder());
            getWebServiceResponse().setObjects("");
        }

        @Override
        public void startElement(@NotNull String uri, @NotNull String localName, @NotNull String name, @NotNull Attributes attrs) throws SAXException {
            reset();
        }

        @Override
        public void endElement(@NotNull String uri, @NotNull String localName, @NotNull String name) throws SAXException {
            // Récupération de la valeur du tag <code_retour>
            if (localName.equals("code_retour")) {
                try {
                    // Null or non-numeric text raises NumberFormatException, which is rethrown as
                    // SAXException. Unlike the other parsers, nothing is logged first.
                    returnCode = Integer.valueOf(getBuffer());
                    // On valorise également l'enveloppe parent.
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException ex) {
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else
            // Récupération de la valeur du tag <msg_retour>
            if (localName.equals("msg_retour")) {
                String buffer = getBuffer();
                // A null buffer becomes "", so the return message set here is never null.
                returnMessage = buffer != null ? buffer : "";
                // On valorise également l'enveloppe parent.
                getWebServiceResponse().setReturnMessage(returnMessage);
            }
        }
}

/*
 * Builds one Loan from an XML loan-details response and hands it to a LoanDetailsResponse when the
 * document ends. startDocument creates the Loan and the response. For each ligech, startElement
 * creates an Installment bound to that Loan, which the datech, libech and mntech tags fill and
 * which is appended to echeances when ligech closes. Every other closing tag copies its buffered
 * text, parsed as money, date, rate, count or code, into a Loan field. Malformed values in the
 * code_retour, txact, typtx and echrest tags are logged and abort the parse with a SAXException.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class LoanDetailsHandler extends XmlResponseHandler<LoanDetailsResponse> {
    public Loan loan_details;
    private Loan.Installment echeance = null;

    @Override
    public void startDocument() throws SAXException {
        loan_details = new Loan();
        webServiceResponse = new LoanDetailsResponse();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        reset();
        if ("ligech".equals(localName)) {
            // The inner-class instance is created from loan_details, so it belongs to the Loan
            // built for this document.
            echeance = loan_details.new Installment();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("code_retour".equals(localName)) {
            try {
                returnCode = Integer.valueOf(getBuffer());
                // For example "0" gives 0. Non-numeric or absent text is logged and rethrown as a
                // SAXException.
                getWebServiceResponse().setReturnCode(Integer.valueOf(getBuffer()));
            } catch (NumberFormatException e) {
                AppLog.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if ("msg_retour".equals(localName)) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(getBuffer());
        } else if ("mnt".equals(localName))
            loan_details.amount = Money.parse(getBuffer());
        else if ("datinit".equals(localName))
            loan_details.initialDate = DateValue.parse(getBuffer());
        else if ("ribprel".equals(localName))
            loan_details.withdrawalRib = new Iban(getBuffer());
        else if ("txact".equals(localName)) {
            // When the buffer is null, actualRate keeps its previous value. A value that
            // Percentage.parse rejects with NumberFormatException stops the parse.
            if (getBuffer() != null) {
                try {
                    loan_details.actualRate = Percentage.parse(getBuffer());
                } catch (NumberFormatException e) {
                    AppLog.logger.error("Error while parsing txact field " + getBuffer());
                    throw new SAXException("Error while parsing txact field " + getBuffer());
                }
            }
        } else if ("typtx".equals(localName)) {
            if (getBuffer() != null) {
                if ("V".equals(getBuffer())) {
                    loan_details.rateType = 1;
                } else if ("F".equals(getBuffer())) {
                    loan_details.rateType = 2;
                } else if ("I".equals(getBuffer())) {
                    loan_details.rateType = 3;
                } else {
                    AppLog.logger.error("Error while parsing typtx field " + getBuffer());
                    throw new SAXException("Error while parsing typtx field " + getBuffer());
                }
            }
        } else if ("echrest".equals(localName)) {
            if (getBuffer() != null) {
                try {
                    // For example "12" sets paymentsLeft to 12, while "12.5" fails and aborts the
                    // parse.
                    loan_details.paymentsLeft = Integer.valueOf(getBuffer());
                } catch (NumberFormatException e) {
                    AppLog.logger.error("Error while parsing echrest field " + getBuffer());
                    throw new SAXException("Error while parsing echrest field " + getBuffer());
                }
            }
        } else if ("datprech".equals(localName)) {
            loan_details.nextPaymentDate = DateValue.parse(getBuffer());
        } else if ("mntprech".equals(localName)) {
            loan_details.nextPaymentAmount = Money.parse(getBuffer());
        } else if ("statut".equals(localName)) {
            // A maps to 5 and C to 4. Any other status text is ignored, leaving status at its
            // previous value.
            if ("A".equals(getBuffer())) {
                loan_details.status = 5;
            } else if ("C".equals(getBuffer())) {
                loan_details.status = 4;
            }
        } else if ("retav".equals(localName))
            loan_details.retav = Money.parse(getBuffer());
        else if ("capinc".equals(localName))
            loan_details.capincAmount = Money.parse(getBuffer());
        else if ("caprst".equals(localName))
            loan_details.caprstAmount = Money.parse(getBuffer());
        else if ("ligech".equals(localName)) {
            // The installment is appended when ligech closes, after its child tags have filled it.
            loan_details.echeances.add(echeance);
        } else if ("datech".equals(localName)) {
            echeance.date = DateValue.parse(getBuffer());
        } else if ("libech".equals(localName)) {
            echeance.label = getBuffer();
        } else if ("mntech".equals(localName)) {
            echeance.setAmount(Money.parse(getBuffer()));
        } else if ("mntrstdeb".equals(localName))
            loan_details.remainingAmount = Money.parse(getBuffer());
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // The superclass step runs first, and then the finished Loan becomes the response payload.
        webServiceResponse.setObjects(loan_details);
    }
}

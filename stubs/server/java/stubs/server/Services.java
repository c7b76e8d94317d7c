/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * Services: the remaining form -> XML services: product characteristics (BlocResponseParser), PFM
 * account selection (AccountUpdateRequest), card operations of a month (OperationsParser), push
 * registration/token renewal/categories, and transactions to validate (created on demand, announced
 * by push, read and accepted or refused by the app).
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;
import static stubs.server.XmlApi.*;

final class Services {

    private Services() {}

    /** Open calls (device push registration may come before login). */
    static BankServer.Answer open(BankServer s, BankServer.Req r) {
        Map<String, Object> devices = map(s.state.root, "devices");
        String token = r.p("token", r.p("newToken", ""));
        switch (r.path) {
            case "/ws/push/register":
            case "/ws/push/renew": {
                if (token.isEmpty()) return error(60, "Jeton manquant.");
                Object old = r.p("oldToken") == null ? null : devices.remove(r.p("oldToken"));
                Map<String, Object> d = old instanceof Map ? cast(old) : Json.obj("model", r.p("deviceModel"), "categories", "");
                if (r.p("DeviceNotificationsEnabled") != null) d.put("enabled", "1".equals(r.p("DeviceNotificationsEnabled")));
                if (r.session != null) d.put("customer", r.session.customer.get("login"));
                devices.put(token, d);
                return done(ok());
            }
            case "/ws/push/categories": {
                Object d = devices.get(token);
                if (!(d instanceof Map)) return error(61, "Appareil inconnu.");
                if ("set".equalsIgnoreCase(r.p("mode")) || r.p("categories") != null) cast(d).put("categories", r.p("categories", ""));
                StringBuilder x = ok();
                tag(x, "categories", cast(d).get("categories"));
                return done(x);
            }
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    static BankServer.Answer route(BankServer s, Map<String, Object> c, BankServer.Req r) {
        switch (r.path) {
            case "/ws/characteristics": return characteristics(c, r);
            case "/ws/accounts/update": {
                Map<String, Object> a = account(c, r.p("webid", ""));
                if (a == null) return error(10, "Compte inconnu.");
                if (!"UPDATE".equals(r.p("action"))) return error(12, "Action inconnue.");
                a.put("pfmSelected", "1".equals(r.p("is_selected")));
                return done(ok());
            }
            case "/ws/cards/operations": return cardOperations(c, r);
            case "/ws/transaction": return transaction(c, r);
            case "/ws/ping": return done(ok());
            case "/ws/cards/detail": return cardDetail(c, r);
            case "/ws/pin/validate": {
                if (validation(c, r.p("transactionValidationId", "")) == null && !bool(map(c, "enrolment").get("enrolled"))) return error(20001, "Appareil non enrole.");
                return done(ok());
            }
            case "/ws/faq": {
                List<Object> qs = new java.util.ArrayList<>();
                for (Map<String, Object> q : list(s.state.root, "faq")) qs.add(Json.obj("title", q.get("title"), "link", q.get("link")));
                return BankServer.json(Json.obj("returnCode", 0, "questions", qs));
            }
            case "/ws/outage": {
                Object o = s.state.settings().get("outage");
                return BankServer.json(o instanceof Map ? Json.obj("returnCode", 0, "outageAnnouncement", o) : Json.obj("returnCode", 0));
            }
            case "/ws/transaction/validate": return validate(c, r);
            default: return null;
        }
    }

    static BankServer.Answer characteristics(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null) return error(10, "Compte inconnu.");
        StringBuilder x = ok();
        x.append("<bloc>");
        tag(x, "bloc_titre", a.get("intc"));
        x.append("<elements>");
        element(x, "Titulaire", a.get("tit"));
        element(x, "Numero de compte", a.get("account_number"));
        if (!str(a.get("iban")).isEmpty()) element(x, "IBAN", a.get("iban"));
        element(x, "Solde", money(a.get("solde"), a.get("devise")));
        if (dbl(a.get("overdraft")) > 0) element(x, "Decouvert autorise", money(a.get("overdraft"), a.get("devise")));
        if (a.get("loan") instanceof Map) {
            Map<String, Object> l = map(a, "loan");
            element(x, "Montant emprunte", money(l.get("amount"), a.get("devise")));
            element(x, "Taux", l.get("rate") + " %");
            element(x, "Capital restant du", money(l.get("capitalLeft"), a.get("devise")));
        }
        x.append("</elements></bloc>");
        return done(x);
    }

    private static void element(StringBuilder x, String label, Object value) {
        x.append("<element>");
        tag(x, "libelle", label);
        tag(x, "valeur", value);
        x.append("</element>");
    }

    /** One card (refprd = card number or contract) of an account: limits, balance, its recent payments. */
    static BankServer.Answer cardDetail(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null) return error(10, "Compte inconnu.");
        Map<String, Object> card = null;
        for (Map<String, Object> k : list(a, "cards")) {
            if (str(k.get("numcrt")).equals(r.p("refprd")) || str(k.get("contrat")).equals(r.p("refprd"))) card = k;
        }
        if (card == null && !list(a, "cards").isEmpty() && r.p("refprd") == null) card = list(a, "cards").get(0);
        if (card == null) return error(13, "Carte inconnue.");
        double spent = 0;
        String month = today().substring(0, 6);
        StringBuilder ops = new StringBuilder();
        for (Map<String, Object> op : list(a, "operations")) {
            if (!"CB".equals(op.get("type"))) continue;
            if (str(op.get("date")).startsWith(month)) spent += -dbl(op.get("amount"));
            ops.append("<traLis>");
            tag(ops, "merNam", op.get("label"));
            tag(ops, "merCty", "");
            tag(ops, "traDat", op.get("date"));
            tag(ops, "traAmt", money(op.get("amount"), a.get("devise")));
            tag(ops, "crdNum", card.get("numcrt"));
            ops.append("</traLis>");
        }
        double limit = dbl(card.getOrDefault("limit", 1500));
        StringBuilder x = ok();
        tag(x, "crdNum", card.get("numcrt"));
        tag(x, "crdHldNam", card.get("tit"));
        tag(x, "crdTyp", "P");
        tag(x, "activity", "O");
        tag(x, "crdLim", money(limit, a.get("devise")));
        tag(x, "accCurBal", money(a.get("solde"), a.get("devise")));
        tag(x, "avaBal", money(Math.max(0, limit - spent), a.get("devise")));
        x.append(ops);
        return done(x);
    }

    /** Card ("ordre") operations of month "mois" (yyyyMM): the account's card payments of that month. */
    static BankServer.Answer cardOperations(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null) return error(10, "Compte inconnu.");
        boolean found = false;
        for (Map<String, Object> card : list(a, "cards")) if (str(num(card.get("ordre"), 1)).equals(r.p("ordre", "1"))) found = true;
        if (!found) return error(13, "Carte inconnue.");
        String month = r.p("mois", today().substring(0, 6)).replace("-", "");
        List<Map<String, Object>> ops = new java.util.ArrayList<>();
        for (Map<String, Object> op : list(a, "operations")) if ("CB".equals(op.get("type")) && str(op.get("date")).startsWith(month)) ops.add(op);
        sort(ops, "date", true);
        StringBuilder x = ok();
        for (Map<String, Object> op : ops) {
            x.append("<ligope>");
            tag(x, "dat", op.get("date"));
            tag(x, "lib", op.get("label"));
            tag(x, "mnt", money(op.get("amount"), a.get("devise")));
            tag(x, "type", op.get("type"));
            x.append("</ligope>");
        }
        return done(x);
    }

    /**
     * Creates a transaction to validate for a customer (e.g. a web login or a transfer) and sends
     * the push the app waits for. Returns its validationTransactionId.
     */
    static String requestValidation(BankServer s, Map<String, Object> c, String label) {
        String id = "VT" + s.state.newId();
        list(c, "validations").add(Json.obj("id", id, "label", label, "state", "pending", "date", today()));
        Map<String, String> push = new LinkedHashMap<>();
        push.put("type", "transaction_validation");
        push.put("validationTransactionId", id);
        push.put("label", label);
        s.push(c, push);
        return id;
    }

    static Map<String, Object> validation(Map<String, Object> c, String id) {
        for (Map<String, Object> v : list(c, "validations")) if (str(v.get("id")).equals(id)) return v;
        return null;
    }

    /** Reads a transaction to validate (the app's parser for this answer is missing: tags are ours). */
    static BankServer.Answer transaction(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> v = validation(c, r.p("validationTransactionId", ""));
        if (v == null) return error(70, "Operation a valider introuvable.");
        StringBuilder x = ok();
        tag(x, "validationTransactionId", v.get("id"));
        tag(x, "transactionData", v.get("label"));
        tag(x, "state", v.get("state"));
        return done(x);
    }

    /**
     * The operations waiting for validation of a user (userId: identifier or cin) on their enrolled
     * device (deviceId); open, the app asks before login too. With transactionPushId, that one only.
     */
    static BankServer.Answer pending(BankServer s, BankServer.Req r) {
        String user = r.p("userId", "");
        Map<String, Object> c = null;
        for (Map<String, Object> k : s.state.customers()) {
            if (user.equalsIgnoreCase(str(k.get("userid"))) || user.equalsIgnoreCase(str(k.get("cin")))) c = k;
        }
        if (c == null) return error(10, "Client inconnu.");
        Map<String, Object> e = map(c, "enrolment");
        if (!bool(e.get("enrolled")) || !str(e.get("deviceId")).equals(r.p("deviceId", ""))) return error(20001, "Appareil non enrole.");
        StringBuilder x = ok();
        x.append("<findTransactionsResult>");
        tag(x, "is_blocked", "false");
        x.append("<transactions>");
        for (Map<String, Object> v : list(c, "validations")) {
            if (!"pending".equals(v.get("state"))) continue;
            if (r.p("transactionPushId") != null && !r.p("transactionPushId").equals(v.get("id"))) continue;
            x.append("<Transaction>");
            tag(x, "transactionID", v.get("id"));
            tag(x, "validationTransactionId", v.get("id"));
            tag(x, "transactionLabel", v.get("label"));
            x.append("</Transaction>");
        }
        x.append("</transactions></findTransactionsResult>");
        return done(x);
    }

    /** Accepts or refuses a pending transaction ("action"); a decided one cannot change again. */
    static BankServer.Answer validate(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> v = validation(c, r.p("validationTransactionId", ""));
        if (v == null) return error(70, "Operation a valider introuvable.");
        if (!"pending".equals(v.get("state"))) return error(71, "Cette operation a deja ete traitee.");
        String action = r.p("action", "");
        boolean refuse = action.toLowerCase().startsWith("ref") || action.toLowerCase().startsWith("rej") || action.equals("0");
        v.put("state", refuse ? "refused" : "accepted");
        StringBuilder x = ok();
        tag(x, "transactionValidationResult", refuse ? "refused" : "accepted");
        tag(x, "is_blocked", "false");
        tag(x, "channel", r.p("validationChannel", "mobile"));
        return done(x);
    }
}

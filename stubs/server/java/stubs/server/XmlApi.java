/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * XmlApi: the form-encoded -> XML family (/ws/...). Each answer starts with <code_retour> and
 * <msg_retour>, then carries the tags the app's SAX parsers read (UserDataParser, AccountsParser,
 * AccountDetailsHandler, MailFoldersListParser, MailListParser, GetConversationsParser,
 * MailConversationMailsParser, SendMailParser, RibListParser, BankDetailParser, LoanDetailsHandler,
 * WebCallbackParser, RdvListParser, EnrolmentStatusHandler ...).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;

final class XmlApi {

    private XmlApi() {}

    static StringBuilder envelope(int code, String msg) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        tag(x, "code_retour", code);
        tag(x, "msg_retour", msg);
        return x;
    }

    static StringBuilder ok() { return envelope(0, "OK"); }

    static void tag(StringBuilder x, String name, Object value) {
        x.append('<').append(name).append('>').append(esc(str(value))).append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static BankServer.Answer xml(StringBuilder x) {
        return new BankServer.Answer(200, "application/xml; charset=utf-8", x.toString());
    }

    static BankServer.Answer done(StringBuilder x) { return xml(x.append("</root>")); }

    static BankServer.Answer error(int code, String msg) { return done(envelope(code, msg)); }

    static BankServer.Answer route(BankServer s, BankServer.Req r) {
        Map<String, Object> c = r.session.customer;
        switch (r.path) {
            case "/ws/accounts": return accounts(c, r);
            case "/ws/messages": return JsonApi.notifications(c);
            case "/ws/credentials": return JsonApi.credentials(c, r);
            case "/ws/operations": return operations(s, c, r);
            case "/ws/mail": return Mailbox.handle(s, c, r);
            case "/ws/rib": return ribList(c);
            case "/ws/rib/detail": return "1".equals(r.p("xml")) ? ribDetail(c, r) : Documents.ribPdf(c, r);
            case "/ws/rib/send": return Documents.ribSend(c, r);
            case "/ws/loans": return loan(c, r);
            case "/ws/cards/month": return cardsOfMonth(c, r);
            case "/ws/appointments": return appointments(c);
            case "/ws/callback/props": return callbackProps(s);
            case "/ws/callback": return callback(s, c, r);
            case "/ws/callback/availability":
                // SiteCodeConfig -> AvailabilityHandler: code 0 while the advisor's site is open.
                return isOpenNow(map(map(s.state.root, "advisor"), "openingHours")) ? done(ok()) : error(22, "Votre conseiller est indisponible pour le moment.");
            case "/ws/enrolment/status": return enrolmentStatus(c);
            case "/ws/enrolment": return enrol(s, c, r);
            case "/ws/pin": return pinChange(s, c, r);
            case "/ws/application":
                try { return otpDelivering(s, c, r); } catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
            case "/ws/device-lookup":
                try { return deviceLookup(s, c); } catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
            case "/ws/device-activation": return activate(c, r);
            case "/ws/digital-signature": return digitalSignature(s, c, r);
            default:
                if (r.path.startsWith("/ws/documents/")) return Documents.route(s, c, r);
                BankServer.Answer more = Services.route(s, c, r);
                if (more != null) return more;
                return error(404, "Service inconnu " + r.path);
        }
    }

    /* -------------------------------- login -------------------------------- */

    static BankServer.Answer login(BankServer s, BankServer.Req r) {
        String user = r.p("_cm_user");
        Map<String, Object> c;
        BankServer.Session session = r.session;
        if ((user == null || user.isEmpty()) && session != null) {
            // Session variant (IdSes cookie, GET): the live session's customer.
            c = session.customer;
        } else if (r.p("auth_client_state") != null && s.clientStates.containsKey(r.p("auth_client_state"))) {
            // Device login: the state given by a PIN signature (ws/digital-signature) stands for the password.
            c = s.clientStates.get(r.p("auth_client_state"));
            if (!str(c.get("login")).equalsIgnoreCase(user)) return error(2, "Identifiant ou mot de passe incorrect.");
            session = s.openSession(c);
        } else if (session != null && s.state.customer(user) == null) {
            // PIN identification (CredentialRepository.ide): the device's id and its PIN, inside the live session.
            Map<String, Object> e = map(session.customer, "enrolment");
            if (!bool(e.get("enrolled")) || !str(e.get("pin")).equals(r.p("_cm_pwd"))) return error(20003, "Code PIN incorrect.");
            c = session.customer;
        } else if (r.demo) {
            c = s.state.customers().get(0);
            session = s.openSession(c);
        } else {
            c = s.state.customer(user);
            int max = (int) num(s.state.settings().get("maxLoginAttempts"), 3);
            if (c != null && s.state.failures(user) >= max) {
                return error(3, "Votre acces est bloque apres " + max + " essais infructueux.");
            }
            String pwd = r.p("_cm_pwd");
            if (c == null || pwd == null || !pwd.equals(str(c.get("password")))) {
                if (c != null) s.state.failLogin(user);
                return error(2, "Identifiant ou mot de passe incorrect.");
            }
            s.state.resetLogin(user);
            session = s.openSession(c);
        }
        if (c == null && (user == null || user.isEmpty())) return s.expired(r);
        if (c == null) return error(2, "Identifiant ou mot de passe incorrect.");
        StringBuilder x = ok();
        tag(x, "fede", c.get("fede"));
        tag(x, "bank", c.get("bank"));
        tag(x, "branch", c.get("branch"));
        tag(x, "regional_division", c.get("regional"));
        tag(x, "libelle_client", c.get("name"));
        tag(x, "userid", c.get("userid"));
        tag(x, "user_id_noalias", c.get("userid"));
        tag(x, "cin", c.get("cin"));
        tag(x, "dtcnx", str(c.getOrDefault("lastConnection", today())));
        tag(x, "rib", c.get("rib"));
        tag(x, "typctr", c.get("typctr"));
        tag(x, "password_changed_date", c.get("passwordChangedDate"));
        x.append("<cdc>");
        for (Object code : list(c, "functionCodes")) tag(x, "code", code);
        x.append("</cdc>");
        x.append("<ver>");
        tag(x, "ver_status", 0);
        x.append("</ver>");
        c.put("lastConnection", today());
        BankServer.Answer a = done(x);
        if (session != null) a.cookie = "IdSes=" + session.id + "; Path=/; HttpOnly";
        return a;
    }

    /* ------------------------------- accounts ------------------------------ */

    static BankServer.Answer accounts(Map<String, Object> c, BankServer.Req r) {
        String only = r.p("webid");
        List<Map<String, Object>> accounts = new ArrayList<>();
        for (Map<String, Object> a : BankState.accounts(c)) if (only == null || only.equals(a.get("webid"))) accounts.add(a);
        StringBuilder x = ok();
        if ("1".equals(r.p("categorize"))) {
            // Categories first, so the parser can file each account under its category.
            Map<String, Double> totals = new LinkedHashMap<>();
            for (Map<String, Object> a : accounts) totals.merge(str(a.get("categoryName")), dbl(a.get("solde")), Double::sum);
            for (Map.Entry<String, Double> e : totals.entrySet()) {
                x.append("<category>");
                tag(x, "name", e.getKey());
                tag(x, "amount", money(e.getValue(), "EUR"));
                x.append("</category>");
            }
        }
        for (Map<String, Object> a : accounts) {
            Object cur = a.get("devise");
            x.append("<compte>");
            tag(x, "webid", a.get("webid"));
            tag(x, "int", a.get("int"));
            tag(x, "intc", a.get("intc"));
            tag(x, "tit", a.get("tit"));
            tag(x, "category_name", a.get("categoryName"));
            tag(x, "category_code", a.get("category"));
            tag(x, "devise", cur);
            tag(x, "account_number", a.get("account_number"));
            if (!str(a.get("iban")).isEmpty()) tag(x, "iban", a.get("iban"));
            tag(x, "refprd", a.get("refprd"));
            tag(x, "codprd", a.get("codprd"));
            tag(x, "appcpt", num(a.get("appcpt"), 0));
            double balance = dbl(a.get("solde"));
            double overdraft = dbl(a.get("overdraft"));
            tag(x, "solde", money(balance, cur));
            tag(x, "solde_comptable", money(balance, cur));
            tag(x, "agreed_overdraft", money(overdraft, cur));
            tag(x, "amount_available", money(balance + overdraft, cur));
            tag(x, "has_pending_transactions", "0");
            // No favorite chosen: no flag at all, so the app's widgets fall back to the current accounts.
            if (map(c, "settings").containsKey("favoriteAccount")) tag(x, "isFavorite", str(map(c, "settings").get("favoriteAccount")).equals(a.get("webid")) ? "1" : "0");
            if (!list(a, "cards").isEmpty()) {
                // Card outstanding of this month and the previous one, summed over the account's cards.
                java.util.Calendar cal = java.util.Calendar.getInstance();
                String m = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.ROOT).format(cal.getTime());
                cal.add(java.util.Calendar.MONTH, -1);
                String m1 = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.ROOT).format(cal.getTime());
                double sum = 0, sum1 = 0;
                for (Map<String, Object> card : list(a, "cards")) {
                    for (Map<String, Object> o : list(card, "outstanding")) {
                        if (str(o.get("month")).startsWith(m)) sum += dbl(o.get("amount"));
                        if (str(o.get("month")).startsWith(m1)) sum1 += dbl(o.get("amount"));
                    }
                }
                tag(x, "encdat_m", m);
                tag(x, "encmnt_m", money(sum, cur));
                tag(x, "encdat_m_1", m1);
                tag(x, "encmnt_m_1", money(sum1, cur));
            }
            for (Map<String, Object> card : list(a, "cards")) {
                x.append("<carte>");
                tag(x, "typcrt", card.get("typcrt"));
                tag(x, "numcrt", card.get("numcrt"));
                tag(x, "tit", card.get("tit"));
                tag(x, "contrat", card.get("contrat"));
                tag(x, "ordre", num(card.get("ordre"), 1));
                for (Map<String, Object> o : list(card, "outstanding")) {
                    x.append("<outstanding>");
                    tag(x, "mnt", money(o.get("amount"), cur));
                    tag(x, "month", o.get("month"));
                    x.append("</outstanding>");
                }
                x.append("</carte>");
            }
            x.append("</compte>");
        }
        return done(x);
    }

    /* ------------------------------ operations ----------------------------- */

    /**
     * One page of an account's operations, newest first (or oldest first with sort=asc), filtered by
     * label/amountMin/amountMax/dateStart/dateEnd when given. recoveryKey is the offset of the next page.
     */
    static BankServer.Answer operations(BankServer s, Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null) return error(10, "Compte inconnu.");
        List<Map<String, Object>> ops = filter(list(a, "operations"), r);
        sort(ops, "date", !"asc".equalsIgnoreCase(r.p("sort")));
        int offset = 0;
        try { offset = Integer.parseInt(r.p("recoveryKey", "0")); } catch (NumberFormatException e) { return error(11, "Cle de pagination invalide."); }
        int size = r.i("limit", s.state.pageSize());
        StringBuilder x = ok();
        int end = Math.min(ops.size(), offset + size);
        for (int k = offset; k < end; k++) {
            Map<String, Object> op = ops.get(k);
            x.append("<ligmvt>");
            tag(x, "dat", op.get("date"));
            tag(x, "lib", op.get("label"));
            if (op.get("userLabel") != null) tag(x, "lib2", op.get("userLabel"));
            tag(x, "mnt", money(op.get("amount"), a.get("devise")));
            tag(x, "type", op.get("type"));
            if ("CB".equals(op.get("type")) && !list(a, "cards").isEmpty()) tag(x, "card_contract", list(a, "cards").get(0).get("contrat"));
            // The operation's detail screen: one element per line.
            x.append("<detail>");
            detailElement(x, "Libelle", op.get("label"));
            detailElement(x, "Date", str(op.get("date")).replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$3/$2/$1"));
            detailElement(x, "Montant", money(op.get("amount"), a.get("devise")));
            detailElement(x, "Compte", a.get("int"));
            x.append("</detail>");
            x.append("</ligmvt>");
        }
        if (end < ops.size()) tag(x, "recoveryKey", end);
        return done(x);
    }

    static void detailElement(StringBuilder x, String label, Object value) {
        x.append("<element>");
        tag(x, "libelle", label);
        tag(x, "valeur", value);
        x.append("</element>");
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> in, BankServer.Req r) {
        String label = r.p("label");
        String from = r.p("dateStart"), to = r.p("dateEnd");
        String min = r.p("amountMin"), max = r.p("amountMax");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> op : in) {
            String d = str(op.get("date"));
            double amount = dbl(op.get("amount"));
            if (label != null && !str(op.get("label")).toLowerCase().contains(label.toLowerCase())
                && !str(op.get("userLabel")).toLowerCase().contains(label.toLowerCase())) continue;
            if (from != null && d.compareTo(from.replace("-", "")) < 0) continue;
            if (to != null && d.compareTo(to.replace("-", "")) > 0) continue;
            if (min != null && Math.abs(amount) < dbl(min)) continue;
            if (max != null && Math.abs(amount) > dbl(max)) continue;
            out.add(op);
        }
        return out;
    }

    /* ------------------------------- RIB/IBAN ------------------------------ */

    static BankServer.Answer ribList(Map<String, Object> c) {
        StringBuilder x = ok();
        for (Map<String, Object> a : BankState.accounts(c)) {
            String iban = str(a.get("iban"));
            if (iban.isEmpty()) continue;
            x.append("<rib>");
            tag(x, "webid", a.get("webid"));
            tag(x, "libelle", a.get("int"));
            tag(x, "titulaire", a.get("tit"));
            tag(x, "numero_rib", iban.substring(4));
            tag(x, "numero_iban", iban);
            x.append("</rib>");
        }
        return done(x);
    }

    static BankServer.Answer ribDetail(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null || str(a.get("iban")).isEmpty()) return error(10, "Compte inconnu.");
        String iban = str(a.get("iban"));
        StringBuilder x = ok();
        tag(x, "titulaire", a.get("tit"));
        tag(x, "domiciliation", "Agence " + c.get("branch"));
        tag(x, "devise", a.get("devise"));
        tag(x, "code_banque", iban.substring(4, 9));
        tag(x, "code_guichet", iban.substring(9, 14));
        tag(x, "numero_compte", iban.substring(14, 25));
        tag(x, "cle_rib", iban.substring(25));
        tag(x, "iban", iban);
        tag(x, "bic", a.get("bic"));
        return done(x);
    }

    /* ------------------------------ loans, cards ---------------------------- */

    static BankServer.Answer loan(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null || !(a.get("loan") instanceof Map)) return error(10, "Credit inconnu.");
        Map<String, Object> l = map(a, "loan");
        String cur = str(a.get("devise"));
        StringBuilder x = ok();
        x.append("<ligech>");
        tag(x, "mnt", money(l.get("amount"), cur));
        tag(x, "datinit", l.get("start"));
        tag(x, "txact", l.get("rate"));
        tag(x, "typtx", l.get("rateType"));
        tag(x, "echrest", l.get("remaining"));
        tag(x, "capinc", money(l.get("paid"), cur));
        tag(x, "caprst", money(l.get("capitalLeft"), cur));
        tag(x, "datech", l.get("nextDate"));
        tag(x, "mntech", money(l.get("installment"), cur));
        tag(x, "statut", l.get("status"));
        tag(x, "ribprel", l.get("debitRib"));
        x.append("</ligech>");
        tag(x, "datprech", l.get("nextDate"));
        tag(x, "mntprech", money(l.get("installment"), cur));
        return done(x);
    }

    /** Cards of an account with their outstanding for month "mois" (yyyyMM). */
    static BankServer.Answer cardsOfMonth(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null) return error(10, "Compte inconnu.");
        String month = month(r.p("mois"));
        StringBuilder x = ok();
        for (Map<String, Object> card : list(a, "cards")) {
            double total = 0;
            for (Map<String, Object> o : list(card, "outstanding")) if (str(o.get("month")).startsWith(month)) total += dbl(o.get("amount"));
            x.append("<ligcrt>");
            tag(x, "typcrt", card.get("typcrt"));
            tag(x, "numcrt", card.get("numcrt"));
            tag(x, "tit", card.get("tit"));
            tag(x, "mnt", money(total, a.get("devise")));
            tag(x, "ordre", num(card.get("ordre"), 1));
            x.append("</ligcrt>");
        }
        return done(x);
    }

    /* --------------------------- advisor, call-back --------------------------- */

    static BankServer.Answer appointments(Map<String, Object> c) {
        StringBuilder x = ok();
        List<Map<String, Object>> rdvs = list(c, "appointments");
        tag(x, "NB_RDV", rdvs.size());
        x.append("<TABLE_RDV>");
        for (Map<String, Object> rdv : rdvs) {
            x.append("<LTABLE_RDV>");
            tag(x, "RDV_NO", rdv.get("no"));
            tag(x, "RDV_DAT", rdv.get("date"));
            tag(x, "RDV_HDEB", rdv.get("start"));
            tag(x, "RDV_HFIN", rdv.get("end"));
            tag(x, "RDV_LIBELLE", rdv.get("label"));
            tag(x, "RDV_LIEU_LIB", rdv.get("place"));
            tag(x, "RDV_LIEU_ADR", rdv.get("address"));
            tag(x, "RDV_ANNUL", bool(rdv.get("cancelled")) ? "O" : "N");
            x.append("</LTABLE_RDV>");
        }
        x.append("</TABLE_RDV><TABLE_MOT>");
        for (Map<String, Object> rdv : rdvs) {
            x.append("<LTABLE_MOT>");
            tag(x, "MOT_COD", rdv.get("no"));
            tag(x, "MOT_LIB", rdv.get("reason"));
            x.append("</LTABLE_MOT>");
        }
        x.append("</TABLE_MOT>");
        return done(x);
    }

    /** Opening hours of the advisor's site for the next days, and the call-back modes. */
    static BankServer.Answer callbackProps(BankServer s) {
        Map<String, Object> adv = map(s.state.root, "advisor");
        Map<String, Object> hours = map(adv, "openingHours");
        StringBuilder x = ok();
        x.append("<WebCallback>");
        tag(x, "AllowImmediateCallback", isOpenNow(hours) ? "1" : "0");
        x.append("<CallbackModesAllowed>");
        tag(x, "Phone", "1");
        x.append("</CallbackModesAllowed><OpeningHours>");
        java.util.Calendar cal = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT);
        for (int d = 0; d < 7; d++) {
            int dow = (cal.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday
            Object ranges = hours.get(String.valueOf(dow));
            if (ranges instanceof List) {
                x.append("<DayOpeningHours>");
                tag(x, "Day", day.format(cal.getTime()));
                x.append("<HoursOpenCloseList>");
                for (Object range : (List<?>) ranges) {
                    String[] se = str(range).split("-");
                    x.append("<HoursOpenClose>");
                    tag(x, "start", day.format(cal.getTime()) + se[0] + "00");
                    tag(x, "end", day.format(cal.getTime()) + se[1] + "00");
                    x.append("</HoursOpenClose>");
                }
                x.append("</HoursOpenCloseList></DayOpeningHours>");
            }
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        x.append("</OpeningHours></WebCallback>");
        return done(x);
    }

    static boolean isOpenNow(Map<String, Object> hours) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int dow = (cal.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        String now = String.format("%02d%02d", cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE));
        Object ranges = hours.get(String.valueOf(dow));
        if (!(ranges instanceof List)) return false;
        for (Object range : (List<?>) ranges) {
            String[] se = str(range).split("-");
            if (now.compareTo(se[0]) >= 0 && now.compareTo(se[1]) < 0) return true;
        }
        return false;
    }

    /** Records a call-back request (number, immediate or a range); a second one replaces the first. */
    static BankServer.Answer callback(BankServer s, Map<String, Object> c, BankServer.Req r) {
        String number = r.p("number", "");
        if (!number.replaceAll("[ .+]", "").matches("\\d{9,15}")) return error(20, "Numero de telephone invalide.");
        boolean immediate = "1".equals(r.p("immediate")) || "true".equalsIgnoreCase(r.p("immediate"));
        if (!immediate && (r.p("callRangeStart") == null || r.p("callRangeEnd") == null)) return error(21, "Choisissez un creneau.");
        List<Map<String, Object>> callbacks = list(c, "callbacks");
        if (!"1".equals(r.p("simulationMode"))) {
            callbacks.clear();
            callbacks.add(Json.obj("number", number, "immediate", immediate, "start", r.p("callRangeStart"),
                "end", r.p("callRangeEnd"), "message", r.p("additionnalUserMessage"), "created", today()));
        }
        return done(envelope(0, immediate ? "Votre conseiller va vous rappeler." : "Votre demande de rappel est enregistree."));
    }

    /* --------------------------- enrolment and PIN --------------------------- */

    static BankServer.Answer enrolmentStatus(Map<String, Object> c) {
        Map<String, Object> e = map(c, "enrolment");
        StringBuilder x = ok();
        x.append("<existsEnrolmentResult>");
        tag(x, "isEnrolled", bool(e.get("enrolled")) ? "true" : "false");
        // The enrolment's validation transaction, which the app signs with its PIN (PinValidationRequest).
        if (e.get("validationTransactionId") != null) tag(x, "validationTransactionId", e.get("validationTransactionId"));
        if (bool(e.get("enrolled"))) {
            // EnrolmentStatusHandler keeps an enrolmentForUser only inside otherEnrolmentsForUser.
            x.append("<otherEnrolmentsForUser><enrolmentForUser>");
            tag(x, "deviceName", e.get("deviceName"));
            tag(x, "deviceId", e.get("deviceId"));
            if (e.get("platform") != null) tag(x, "platform", e.get("platform"));
            tag(x, "enrolmentDate", e.get("date"));
            x.append("</enrolmentForUser></otherEnrolmentsForUser>");
        }
        x.append("</existsEnrolmentResult><otpAvailabilityResult><delivery>");
        // A DeliveryInfo.DeliveryMethod name: the code comes in the app (push).
        tag(x, "method", "INMOBILEAPP");
        tag(x, "availability", "Available");
        x.append("</delivery></otpAvailabilityResult>");
        return done(x);
    }

    /** Enrols the device and sends the push the app waits for (its validation transaction id). */
    static BankServer.Answer enrol(BankServer s, Map<String, Object> c, BankServer.Req r) {
        String name = r.p("deviceName", "");
        if (name.isEmpty()) return error(1041, "Nom d'appareil manquant.");
        StringBuilder secretXml = new StringBuilder();
        String secret = null;
        String clientKey = r.p("clientPublicKey");
        if (clientKey != null && !clientKey.isEmpty()) {
            // The device's HMAC key, RSA/OAEP-encrypted for the device's public key (AuthToken.enroll
            // decrypts it and base64-decodes the result), with its SHA-256 (base64).
            try {
                byte[] key = new byte[32];
                new java.security.SecureRandom().nextBytes(key);
                secret = java.util.Base64.getEncoder().encodeToString(key);
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(clientKey))));
                secretXml.append("<enrolmentResult>");
                tag(secretXml, "secretKey", java.util.Base64.getEncoder().encodeToString(cipher.doFinal(secret.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
                tag(secretXml, "secretKeyHash", java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(key)));
                secretXml.append("</enrolmentResult>");
            } catch (java.security.GeneralSecurityException | IllegalArgumentException ex) {
                return error(1042, "Cle publique de l'appareil invalide.");
            }
        }
        Map<String, Object> e = map(c, "enrolment");
        // The app sends the PIN encrypted for the bank with the code delivered ("otp::pin", AuthToken.encryptForServer).
        String sent = decrypt(s, r.p("pin", ""));
        if (sent == null || !sent.contains("::")) return error(20003, "Code PIN invalide.");
        if (str(e.get("otp")).isEmpty() || !sent.startsWith(e.get("otp") + "::")) return error(20003, "Code de confirmation invalide.");
        e.remove("otp");
        e.put("enrolled", true);
        e.put("deviceName", name);
        e.put("deviceId", r.p("deviceId"));
        e.put("platform", r.p("platform"));
        e.put("date", today());
        e.put("pin", sent.substring(sent.lastIndexOf("::") + 2));
        if (secret != null) e.put("secretKey", secret);
        // The device's push token, when the app has one (DeviceEnrolmentRequest's pushId).
        if (r.p("pushId") != null) e.put("pushId", r.p("pushId")); else e.remove("pushId");
        String vt = "VT" + s.state.newId();
        Map<String, String> push = new LinkedHashMap<>();
        // A SECURITY push (PushMessageFactory) with a random: the app hands it to the enrolment waiting for it.
        push.put("type", "SECURITY");
        push.put("userId", str(c.get("login")));
        push.put("randomPush", "R" + s.state.newId());
        push.put("validationTransactionId", vt);
        push.put("deviceName", name);
        s.push(c, push);
        e.put("validationTransactionId", vt);
        StringBuilder x = ok();
        tag(x, "validationTransactionId", vt);
        return done(x.append(secretXml));
    }

    /** DeviceActivationRequest: the enrolled device's push id, for the enrolment's validation transaction. */
    static BankServer.Answer activate(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> e = map(c, "enrolment");
        if (!bool(e.get("enrolled"))) return error(20001, "Appareil non enrole.");
        if (!str(e.get("validationTransactionId")).equals(r.p("transactionValidationId"))) return error(70, "Operation a valider introuvable.");
        e.put("pushId", r.p("pushId"));
        return done(envelope(0, "Votre appareil est active."));
    }

    /**
     * PinCodeRequest: a transaction signed on the enrolled device with its PIN (PushEnrolmentFlowStep3:
     * AuthToken.buildToken of its IDN transaction, sent sorted as transactionData, salted with IDN and
     * random); the server checks the signature as Services.signed does and answers the
     * auth_client_state cookie that a later LoginRequest sends instead of the password.
     */
    static BankServer.Answer digitalSignature(BankServer s, Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> e = map(c, "enrolment");
        if (!bool(e.get("enrolled")) || str(e.get("pin")).isEmpty()) return error(20001, "Appareil non enrole.");
        if (r.p("transactionToken", "").isEmpty() || r.p("transactionData", "").isEmpty()) return error(20003, "Signature absente.");
        if (!Services.signed(c, "IDN", r.p("random", ""), r.p("transactionData"), r.p("transactionToken"), str(e.get("pin")))) return error(20003, "Code PIN invalide.");
        String state = "ACS" + s.state.newId() + Integer.toHexString(r.p("transactionToken").hashCode());
        s.clientStates.put(state, c);
        BankServer.Answer a = done(ok());
        a.cookie = "auth_client_state=" + state + "; Path=/";
        return a;
    }

    /**
     * DeviceLookupRequest -> SecurityPinUpdateInitParser: the transaction to sign for a PIN change and
     * the bank's public key (X.509, base64) with its SHA-256 (base64), as AuthToken hashes keys.
     */
    static BankServer.Answer deviceLookup(BankServer s, Map<String, Object> c) throws java.security.GeneralSecurityException {
        Map<String, Object> e = map(c, "enrolment");
        if (!bool(e.get("enrolled"))) return error(20001, "Appareil non enrole.");
        String vt = "VT" + s.state.newId();
        e.put("pinUpdateId", vt);
        byte[] key = s.serverKeys.getPublic().getEncoded();
        StringBuilder x = ok();
        x.append("<PinUpdateInitResult>");
        tag(x, "transaction_validation_id", vt);
        tag(x, "asym_key", java.util.Base64.getEncoder().encodeToString(key));
        tag(x, "hashed_asym_key", java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(key)));
        x.append("</PinUpdateInitResult>");
        return done(x);
    }

    /**
     * ActionRequest -> OtpDeliveringParser: the enrolment code for the device named is sent by the
     * method asked (else in the app), with the bank's public key (X.509, base64) and its SHA-256
     * (base64), which the app checks against the server keys it trusts (R.array.reserved_ids).
     */
    static BankServer.Answer otpDelivering(BankServer s, Map<String, Object> c, BankServer.Req r) throws java.security.GeneralSecurityException {
        if (r.p("deviceName", "").isEmpty()) return error(1041, "Nom de l'appareil absent.");
        map(c, "enrolment").put("otpDeviceName", r.p("deviceName"));
        // The code sent (the customer's "otp" of the seed), kept until an enrolment uses it.
        map(c, "enrolment").put("otp", c.get("otp"));
        byte[] key = s.serverKeys.getPublic().getEncoded();
        StringBuilder x = ok();
        x.append("<otpDeliveringResult><delivering>");
        tag(x, "method", r.p("method", "").isEmpty() ? "INMOBILEAPP" : r.p("method"));
        // What OtpDeliveryFragment shows: the text and the code's field (its name, format and length).
        tag(x, "status", "DeliverSuccess");
        tag(x, "desc", "Saisissez le code de confirmation affiche dans votre application.");
        x.append("<inputPassword>");
        tag(x, "key", "otp");
        tag(x, "format", "NUMERIC");
        tag(x, "maxLength", "6");
        x.append("</inputPassword></delivering>");
        tag(x, "serverPublicKey", java.util.Base64.getEncoder().encodeToString(key));
        tag(x, "serverPublicKeyHash", java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(key)));
        x.append("</otpDeliveringResult>");
        return done(x);
    }

    /** A new PIN sent encrypted for the bank ("token::pin", RSA/OAEP, base64), else null. */
    static String decryptPin(BankServer s, String value) {
        String plain = decrypt(s, value);
        return plain != null && plain.contains("::") ? plain.substring(plain.lastIndexOf("::") + 2) : null;
    }

    /** A value encrypted for the bank (RSA/OAEP, base64), else null. */
    static String decrypt(BankServer s, String value) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, s.serverKeys.getPrivate());
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(value)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException ex) {
            return null;
        }
    }

    static BankServer.Answer pinChange(BankServer s, Map<String, Object> c, BankServer.Req r) {
        String pin = r.p("newPin", "");
        if (!pin.matches("\\d{4,8}")) {
            // PushEnrolmentFlow.sendPin: encrypted with the key of ws/device-lookup, for its transaction.
            String clear = decryptPin(s, pin);
            if (clear == null) return error(20003, "Code PIN invalide.");
            if (!str(map(c, "enrolment").get("pinUpdateId")).equals(r.p("transactionValidationId"))) return error(70, "Operation a valider introuvable.");
            map(c, "enrolment").remove("pinUpdateId");
            pin = clear;
        }
        if (!pin.matches("\\d{4,8}")) return error(20003, "Code PIN invalide.");
        Map<String, Object> e = map(c, "enrolment");
        if (!bool(e.get("enrolled"))) return error(20001, "Appareil non enrole.");
        // PushEnrolmentFlow.sendPin signs the change's transaction (sorted) as ws/pin/validate checks it:
        // a change (CSC) with the current PIN, a PIN creation (USC, forgotten PIN) by the device alone.
        String data = "IDNU=" + str(c.get("userid")).toUpperCase(java.util.Locale.ENGLISH) + "$$PLATEFORME=" + r.p("platform", "")
            + "$$TRANSACTIONVALIDATIONID=" + r.p("transactionValidationId", "").toUpperCase(java.util.Locale.ENGLISH);
        String random = r.p("random", ""), token = r.p("validationToken");
        if (!Services.signed(c, "CSC", random, data, token, str(e.get("pin"))) && !Services.signed(c, "USC", random, data, token, null))
            return error(20003, "Code PIN invalide.");
        e.put("pin", pin);
        return done(envelope(0, "Votre code a ete modifie."));
    }
}

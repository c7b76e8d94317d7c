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

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.server.BankState.*;
import static stubs.server.XmlApi.*;

/**
 * Answers the app's service calls for a test bank by reading and changing shared in-memory state
 * (the root maps under s.state and the customer map c), and builds JSON answers or XML answers
 * with ok, tag and done. open handles calls that may come before login: push registration and
 * renewal, categories, preferences and localisation. These are keyed by push token in the root's
 * devices map, and device adds an entry when a token matches a customer's enrolment pushId. route
 * dispatches calls by path, and both open and route return null for a path they do not handle.
 * Validations follow an order: requestValidation stores a pending entry on the customer and sends
 * a push, pending and transaction read that entry, and validate moves it once to accepted or
 * refused after signed checks the HMAC token against the enrolment's stored key and PIN.
 */
final class Services {

    private Services() {}

    /** Open calls (device push registration may come before login). */
    static BankServer.Answer open(BankServer s, BankServer.Req r) {
        Map<String, Object> devices = map(s.state.root, "devices");
        String token = r.p("token", r.p("newToken", ""));
        switch (r.path) {
            case "/ws/push/register":
            case "/ws/push/renew": {
                // DeviceRegistrationRequest, TokenRenewalRequest (JSON family: ApiResponse answers).
                if (token.isEmpty()) return BankServer.json(Json.obj("returnCode", 60, "message", "Jeton manquant."));
                Object old = r.p("oldToken") == null ? null : devices.remove(r.p("oldToken"));
                Map<String, Object> d = old instanceof Map ? cast(old) : Json.obj("model", r.p("deviceModel"), "categories", "");
                if (r.p("DeviceNotificationsEnabled") != null) d.put("enabled", "1".equals(r.p("DeviceNotificationsEnabled")));
                if (r.session != null) d.put("customer", r.session.customer.get("login"));
                devices.put(token, d);
                return BankServer.json(Json.obj("returnCode", 0, "message", "OK"));
            }
            case "/ws/push/categories": {
                // PushCategoriesRequest: "categories" = codes joined by ";", "CODE_N" = off. ADD changes
                // the codes sent, UPDATE replaces them all.
                Object d = device(s, token);
                if (!(d instanceof Map)) return BankServer.json(Json.obj("returnCode", 61, "message", "Appareil inconnu."));
                Map<String, String> off = new LinkedHashMap<>();
                if (!"UPDATE".equalsIgnoreCase(r.p("mode"))) for (String k : str(cast(d).get("categories")).split(";")) if (!k.isEmpty()) off.put(k.replaceFirst("_N$", ""), k);
                for (String k : r.p("categories", "").split(";")) if (!k.isEmpty()) off.put(k.replaceFirst("_N$", ""), k);
                cast(d).put("categories", String.join(";", off.values()));
                return BankServer.json(Json.obj("returnCode", 0, "message", "Vos preferences sont enregistrees."));
            }
            case "/ws/push/preferences": {
                // EnrollmentSettingsRequest -> PushPreferencesResponse: the bank's push categories, on unless sent as CODE_N.
                Object d = device(s, token);
                List<String> sent = java.util.Arrays.asList(d instanceof Map ? str(cast(d).get("categories")).split(";") : new String[0]);
                List<Object> items = new java.util.ArrayList<>();
                for (Map<String, Object> cat : list(s.state.root, "pushCategories")) {
                    String code = str(cat.get("functionCode"));
                    items.add(Json.obj("functionCode", code, "title", cat.get("title"), "description", cat.get("description"),
                        "enabled", !sent.contains(code + "_N"), "seenTuto", sent.contains(code) || sent.contains(code + "_N")));
                }
                boolean user = r.session != null && bool(map(r.session.customer, "enrolment").get("enrolled"));
                return BankServer.json(Json.obj("returnCode", 0, "deviceEnrolled", d instanceof Map, "userEnrolled", user,
                    "preferences", java.util.Collections.singletonList(Json.obj("title", "Notifications", "preferenceItems", items))));
            }
            case "/ws/localisation": return localisation(s);
            default: return null;
        }
    }

    /**
     * The device of a push token: registered or renewed with it, or enrolled with it (the push id that
     * ws/enrolment and ws/device-activation keep on the customer's enrolment).
     */
    static Object device(BankServer s, String token) {
        Map<String, Object> devices = map(s.state.root, "devices");
        for (Map<String, Object> k : s.state.customers()) {
            if (!devices.containsKey(token) && !token.isEmpty() && token.equals(str(map(k, "enrolment").get("pushId"))))
                devices.put(token, Json.obj("customer", k.get("login"), "categories", ""));
        }
        return devices.get(token);
    }

    /** LocationsResponse: the localisation-backup modes in force (settings.localisationModes). */
    static BankServer.Answer localisation(BankServer s) {
        Object modes = s.state.settings().get("localisationModes");
        return BankServer.json(Json.obj("returnCode", 0, "locations", modes instanceof List ? modes : new java.util.ArrayList<>()));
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
                // PushEnrolmentFlow.enrolPush signs the enrolment's EVF transaction (AuthToken.createEvfTransaction, sorted).
                String evf = "IDNU=" + str(c.get("userid")).toUpperCase(java.util.Locale.ENGLISH) + "$$PLATEFORME=" + r.p("platform", "")
                    + "$$TRANSACTIONVALIDATIONID=" + r.p("transactionValidationId", "").toUpperCase(java.util.Locale.ENGLISH);
                if (!signed(c, "EVF", r.p("random", ""), evf, r.p("validationToken"), str(map(c, "enrolment").get("pin")))) return error(20003, "Code PIN invalide.");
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
            case "/ws/password-check": {
                // LoginRequest2: the user id and password typed again before a sensitive form.
                boolean good = str(c.get("login")).equalsIgnoreCase(r.p("userId", "")) && str(c.get("password")).equals(r.p("password"));
                return BankServer.json(good ? Json.obj("returnCode", 0, "message", "OK") : Json.obj("returnCode", 2, "message", "Identifiant ou mot de passe incorrect."));
            }
            case "/ws/user-name": return BankServer.json(Json.obj("returnCode", 0, "userName", c.get("login")));
            case "/ws/versioned":
                // ApiSessionInfo for the PFM API: its root, and the session as bearer token.
                return BankServer.json(Json.obj("returnCode", 0, "rootUrl", s.baseUrl() + "pfm", "tokenType", "Bearer",
                    "token", r.session.id, "userId", c.get("userid")));
            case "/ws/advisor": return advisor(s, c);
            case "/ws/web-socket-connect": {
                // TicketParser: a one-time ticket that opens this session in a web view (ws/ticket);
                // its code element is returnCode, as TicketParser reads it (not code_retour).
                String ticket = "ST-" + s.state.newId() + "-" + Integer.toHexString(r.session.id.hashCode());
                s.tickets.put(ticket, r.session);
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
                tag(x, "returnCode", 0);
                tag(x, "msg_retour", "OK");
                tag(x, "ticket", ticket);
                tag(x, "ticketConsumerUrl", s.baseUrl() + "ws/ticket");
                tag(x, "logoutUrl", s.baseUrl() + "ws/logout");
                return done(x);
            }
            case "/ws/demands": return JsonApi.demands(c);
            case "/ws/stats": {
                // PfmFeatures: the PFM is offered to customers with the PFM function code, and on or off as they chose.
                Map<String, Object> set = map(map(c, "pfm"), "settings");
                return BankServer.json(Json.obj("returnCode", 0, "context", Json.obj("categoriesVersion", 7, "pfmInfos", Json.obj("state", pfmState(c)),
                    "isAggregationAvailable", false, "isCarbonEstimationAvailable", false), "services", Json.obj("isPfmActivated", pfmActive(c),
                    "isCarbonEstimationActivated", bool(set.get("isCarbonEstimationActivated")), "isAggregationActivated", false,
                    "isCheckingActivated", bool(set.get("isCheckingActivated")))));
            }
            case "/ws/settings": {
                // PfmSettings: the accounts selected for the PFM (Account5 names).
                List<Object> preferred = new java.util.ArrayList<>();
                for (Map<String, Object> a : accounts(c)) {
                    if (Boolean.FALSE.equals(a.get("pfmSelected")) || "LOAN".equals(a.get("category"))) continue;
                    preferred.add(Json.obj("webid", a.get("webid"), "title", a.get("int"), "holder", a.get("tit"), "number", a.get("account_number"),
                        "appcpt", num(a.get("appcpt"), 0), "accounting_balance", money(a.get("solde"), a.get("devise")),
                        "available_balance", money(dbl(a.get("solde")) + dbl(a.get("overdraft")), a.get("devise")), "ref_prd", a.get("refprd"),
                        "IsFavorite", str(map(c, "settings").get("favoriteAccount")).equals(a.get("webid")), "characteristics", true,
                        "iban", str(a.get("iban")).isEmpty() ? null : a.get("iban")));
                }
                return BankServer.json(Json.obj("returnCode", 0, "pfm_is_activated", pfmActive(c), "preferred_objects", preferred, "recall", false));
            }
            case "/ws/pfm/activation":
                // ActionRequest2: the toggle's value ends the path (active=1 or 0).
                map(map(c, "pfm"), "settings").put("isPfmActivated", "1".equals(r.p("active")));
                return BankServer.json(Json.obj("returnCode", 0));
            case "/ws/collaboration/list":
            case "/ws/pfm/objects": return pfmInit(c, r);
            case "/ws/synchronize": return pfmAccounts(c);
            case "/ws/device-text":
                // DeviceTextRequest: the consent text the customer accepted on a device (fingerprint), kept with the date.
                if (r.p("device", "").isEmpty()) return BankServer.json(Json.obj("returnCode", 62, "message", "Appareil manquant."));
                list(c, "consents").add(Json.obj("device", r.p("device"), "text", r.p("text"), "date", today()));
                return BankServer.json(Json.obj("returnCode", 0, "message", "OK"));
            case "/ws/tutorial-pages": {
                // TutorialPagesResponse: the seed's tutorial pages.
                return BankServer.json(Json.obj("returnCode", 0, "pages", list(s.state.root, "tutorialPages")));
            }
            case "/ws/alias": {
                // UrlResponse: an alias names a server page, or a site page (the pre-contractual information, shown in a web view).
                String alias = r.p("alias", "");
                if (map(s.state.root, "site").containsKey(alias) && !map(s.state.root, "pages").containsKey(alias))
                    return BankServer.json(Json.obj("returnCode", 0, "url", s.baseUrl() + "site/" + alias));
                if (!map(s.state.root, "pages").containsKey(alias)) return BankServer.json(Json.obj("returnCode", 10, "message", "Lien inconnu."));
                return BankServer.json(Json.obj("returnCode", 0, "url", s.baseUrl() + "spid/page/" + alias));
            }
            case "/ws/account-stats":
            case "/ws/stats-date": return JsonApi.accountStats(c, r);
            case "/ws/post-login-redirect": {
                // PostLoginRedirect: a customer who never set a password goes through the password page first.
                boolean first = str(c.get("passwordChangedDate")).isEmpty();
                return BankServer.json(Json.obj("returnCode", 0, "has_paci", first, "isMandatory", first,
                    "url", first ? s.baseUrl() + "spid/page/password" : null, "end_url", s.baseUrl() + "spid/page/menu"));
            }
            case "/ws/callback-config": {
                // CallbackRequest: the advisor's number, and whether a call-back can be asked for on line.
                Map<String, Object> adv = map(s.state.root, "advisor");
                return BankServer.json(Json.obj("returnCode", 0, "phoneNumber", adv.get("phone"), "hasWebCallback", !map(adv, "openingHours").isEmpty()));
            }
            case "/ws/mail-address": {
                // TitledAddress: the postal address of the customer's branch.
                for (Map<String, Object> b : list(s.state.root, "branches")) {
                    if (str(b.get("id")).equals(str(c.get("branch")))) return BankServer.json(Json.obj("returnCode", 0, "title", b.get("name"),
                        "address", str(b.get("address")) + ", " + str(b.get("zip")) + " " + str(b.get("city"))));
                }
                return BankServer.json(Json.obj("returnCode", 10, "message", "Agence inconnue."));
            }
            case "/ws/customers": return BankServer.json(Json.obj("returnCode", 0, "hasPaylib", bool(map(c, "settings").get("paylib"))));
            case "/ws/customer": return localisation(s);
            default: return null;
        }
    }

    static boolean pfmActive(Map<String, Object> c) {
        return !Boolean.FALSE.equals(map(map(c, "pfm"), "settings").get("isPfmActivated"));
    }

    static String pfmState(Map<String, Object> c) {
        return list(c, "functionCodes").contains("PFM") ? "available" : "hidden";
    }

    /** PfmInitParser: the PFM status (after the ENABLE/DISABLE action, if one is sent). */
    static BankServer.Answer pfmInit(Map<String, Object> c, BankServer.Req r) {
        String action = r.p("action", "INIT").toUpperCase(java.util.Locale.ROOT);
        if (action.equals("ENABLE") || action.equals("1")) map(map(c, "pfm"), "settings").put("isPfmActivated", true);
        if (action.equals("DISABLE") || action.equals("0")) map(map(c, "pfm"), "settings").put("isPfmActivated", false);
        StringBuilder x = ok();
        x.append("<initialization>");
        tag(x, "user_infos", !pfmState(c).equals("available") ? "PFM_HIDDEN" : pfmActive(c) ? "PFM_ENABLED" : "PFM_DISABLED");
        tag(x, "version", 7);
        tag(x, "has_aggregation", "0");
        tag(x, "has_carbon_estimation", "0");
        tag(x, "is_maintenance_mode", "0");
        // The customer's PFM settings, which the app keeps as its cached settings (UserMaintenanceState).
        Map<String, Object> set = map(map(c, "pfm"), "settings");
        x.append("<user_parameters>");
        x.append("<parameter>"); tag(x, "name", "checking_activated"); tag(x, "value", bool(set.get("isCheckingActivated")) ? "1" : "0"); x.append("</parameter>");
        x.append("<parameter>"); tag(x, "name", "carbon_estimation_activated"); tag(x, "value", bool(set.get("isCarbonEstimationActivated")) ? "1" : "0"); x.append("</parameter>");
        x.append("</user_parameters>");
        x.append("</initialization>");
        return done(x);
    }

    /** PfmAccountsParser: the accounts with their PFM selection and counts of operations to check or file. */
    @SuppressWarnings("unchecked")
    static BankServer.Answer pfmAccounts(Map<String, Object> c) {
        List<Object> checked = (List<Object>) (List<?>) list(map(c, "pfm"), "checked");
        StringBuilder x = ok();
        StringBuilder rows = new StringBuilder();
        int total = 0, pfm = 0;
        for (Map<String, Object> a : accounts(c)) {
            total++;
            boolean eligible = !"LOAN".equals(a.get("category")), selected = eligible && !Boolean.FALSE.equals(a.get("pfmSelected"));
            if (selected) pfm++;
            int notChecked = 0, notFiled = 0;
            for (Map<String, Object> op : list(a, "operations")) {
                if (!checked.contains(op.get("id"))) notChecked++;
                if (op.get("category") == null) notFiled++;
            }
            Object cur = a.get("devise");
            rows.append("<account>");
            tag(rows, "selected", selected ? "1" : "0");
            tag(rows, "isPFMEligible", eligible ? "1" : "0");
            tag(rows, "nb_not_categorized_operations", notFiled);
            tag(rows, "nb_not_pointed_operations", notChecked);
            tag(rows, "webid", a.get("webid"));
            tag(rows, "int", a.get("int"));
            tag(rows, "intc", a.get("intc"));
            tag(rows, "tit", a.get("tit"));
            tag(rows, "devise", cur);
            tag(rows, "account_number", a.get("account_number"));
            if (!str(a.get("iban")).isEmpty()) tag(rows, "iban", a.get("iban"));
            tag(rows, "refprd", a.get("refprd"));
            tag(rows, "codprd", a.get("codprd"));
            tag(rows, "appcpt", num(a.get("appcpt"), 0));
            tag(rows, "category_code", a.get("category"));
            tag(rows, "category_name", a.get("categoryName"));
            tag(rows, "solde", money(a.get("solde"), cur));
            tag(rows, "solde_comptable", money(a.get("solde"), cur));
            tag(rows, "agreed_overdraft", money(a.get("overdraft"), cur));
            tag(rows, "amount_available", money(dbl(a.get("solde")) + dbl(a.get("overdraft")), cur));
            tag(rows, "isFavorite", str(map(c, "settings").get("favoriteAccount")).equals(a.get("webid")) ? "1" : "0");
            rows.append("</account>");
        }
        x.append("<accounts_informations>");
        // The synchronisation state, as PfmAccountInfo.PfmState names it (done / running).
        tag(x, "state", "done");
        tag(x, "nb_accounts_synced", total);
        tag(x, "nb_accounts_pfm", pfm);
        tag(x, "nb_accounts_total", total);
        x.append("<accounts_list>").append(rows).append("</accounts_list></accounts_informations>");
        return done(x);
    }

    /** The customer's advisor and branch (AdvisorParser), opening hours by day from the seed. */
    static BankServer.Answer advisor(BankServer s, Map<String, Object> c) {
        Map<String, Object> adv = map(s.state.root, "advisor");
        Map<String, Object> branch = Json.obj();
        for (Map<String, Object> b : list(s.state.root, "branches")) if (str(b.get("id")).equals(str(c.get("branch")))) branch = b;
        String[] names = str(adv.get("name")).split(" ", 2);
        StringBuilder x = ok();
        x.append("<teller>");
        tag(x, "forename", names[0]);
        tag(x, "name", names.length > 1 ? names[1] : names[0]);
        tag(x, "gender", "M");
        tag(x, "phone_number", branch.getOrDefault("phone", adv.get("phone")));
        tag(x, "phone_number_advisor", adv.get("phone"));
        tag(x, "email", adv.get("email"));
        tag(x, "address", str(branch.get("address")) + " " + str(branch.get("zip")) + " " + str(branch.get("city")));
        tag(x, "bank_code", c.get("bank"));
        tag(x, "branch_code", c.get("branch"));
        tag(x, "office_code", c.get("branch"));
        tag(x, "branch_name", branch.get("name"));
        tag(x, "branch_email", adv.get("email"));
        // The customer has an advisor (AdvisorCallback names them on the home's card).
        tag(x, "am_status", "AMOK");
        x.append("<opening_hours>");
        Map<String, Object> hours = map(adv, "openingHours");
        for (Map.Entry<String, Object> day : hours.entrySet()) {
            x.append("<jour>");
            tag(x, "numero", day.getKey());
            for (Object range : (List<?>) day.getValue()) {
                String[] se = str(range).split("-");
                x.append("<intervalle>");
                tag(x, "heure_debut", Integer.parseInt(se[0].substring(0, 2)));
                tag(x, "minute_debut", Integer.parseInt(se[0].substring(2)));
                tag(x, "heure_fin", Integer.parseInt(se[1].substring(0, 2)));
                tag(x, "minute_fin", Integer.parseInt(se[1].substring(2)));
                x.append("</intervalle>");
            }
            x.append("</jour>");
        }
        x.append("</opening_hours></teller>");
        return done(x);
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
        String month = month(r.p("mois"));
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
        // A SECURITY push (PushMessageFactory) for a website validation: its transaction and text.
        push.put("type", "SECURITY");
        push.put("usage", "website");
        push.put("userId", str(c.get("login")));
        push.put("transactionId", id);
        push.put("title", "Operation a valider");
        push.put("alert", label);
        push.put("validationTransactionId", id);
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
            // The kind the app's signature is salted with (AuthToken): an authentication on the web site.
            tag(x, "transactionType", "ACS");
            tag(x, "transactionLabel", v.get("label"));
            x.append("</Transaction>");
        }
        x.append("</transactions></findTransactionsResult>");
        return done(x);
    }

    /**
     * Whether token is the enrolled device's signature of data, as AuthToken.buildToken makes it: the
     * HMAC-SHA256 of data keyed with the hex of SecurityFlowHelper.deriveKbkdfKey's key, itself derived
     * from the secret key handed over at enrolment, the PIN (none: the "WithoutPin" label and no second
     * round) and the SHA-1 (hex) of type + random + "Client/Serv" (AuthToken.hashSalt).
     */
    static boolean signed(Map<String, Object> c, String type, String random, String data, String token, String pin) {
        String secret = str(map(c, "enrolment").get("secretKey"));
        if (token == null || secret.isEmpty()) return false;
        try {
            java.util.HexFormat hex = java.util.HexFormat.of();
            String salt = hex.formatHex(java.security.MessageDigest.getInstance("SHA-1").digest((type + random + "Client/Serv").getBytes(UTF_8)));
            byte[] counter = {1, 0, 0, 0};
            java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
            in.writeBytes(counter);
            in.writeBytes(((pin != null ? "ConfMobWithPin" : "ConfMobWithoutPin") + salt).getBytes(UTF_8));
            in.write(0);
            in.writeBytes("ConfMobMKv1".getBytes(UTF_8));
            in.writeBytes(new byte[] {0, 1, 0, 0});
            byte[] key = hmac(java.util.Base64.getDecoder().decode(secret), in.toByteArray());
            if (pin != null) {
                in.reset();
                in.writeBytes(key);
                in.writeBytes(pin.getBytes(UTF_8));
                key = hmac(in.toByteArray(), (salt + new String(counter, UTF_8)).getBytes(UTF_8));
            }
            return hex.formatHex(hmac(hex.formatHex(key).getBytes(UTF_8), data.getBytes(UTF_8))).equals(token);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException ex) {
            return false;
        }
    }

    private static byte[] hmac(byte[] key, byte[] message) throws java.security.GeneralSecurityException {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(message);
    }

    /** Accepts or refuses a pending transaction ("action"); a decided one cannot change again. */
    static BankServer.Answer validate(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> v = validation(c, r.p("validationTransactionId", ""));
        if (v == null) return error(70, "Operation a valider introuvable.");
        if (!"pending".equals(v.get("state"))) return error(71, "Cette operation a deja ete traitee.");
        String action = r.p("action", "");
        boolean refuse = action.toLowerCase().startsWith("ref") || action.toLowerCase().startsWith("rej") || action.equals("0") || action.equals("CANCEL");
        // The app signs the transaction data it sends (the server's ACS transaction) with the PIN; a
        // refusal of an operation reported as not the user's is signed by the device alone.
        String data = r.p("transactionData", ""), random = r.p("random", ""), token = r.p("transactionToken");
        if (!signed(c, "ACS", random, data, token, str(map(c, "enrolment").get("pin"))) && !(refuse && signed(c, "ACS", random, data, token, null)))
            return error(20003, "Code PIN invalide.");
        v.put("state", refuse ? "refused" : "accepted");
        StringBuilder x = ok();
        tag(x, "transactionValidationResult", refuse ? "refused" : "accepted");
        tag(x, "is_blocked", "false");
        tag(x, "channel", r.p("validationChannel", "mobile"));
        return done(x);
    }
}

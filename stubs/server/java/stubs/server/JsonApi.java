/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * JsonApi: the JSON family. Server pages (/spid/page/{name}) answer a SpidResponse
 * ({view:{type, title, navigationId, sections:[{items:[...]}], actions}} as the app's Gson models
 * read them by field name), built from the seed pages and the customer's state; plus the open
 * calls: version check (UpdateHolder), branch search and branch details.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;

final class JsonApi {

    private JsonApi() {}

    static Map<String, Object> link(String url) {
        // Link's JSON names are the fields its getters read (url, type): Gson skips the constructor
        // that copies _url and _type into them.
        boolean absolute = url.startsWith("http");
        boolean nativeLink = url.contains("://") && !absolute;
        return Json.obj("url", url, "type", absolute ? "ABSOLUTE" : nativeLink ? "NATIVE" : "RELATIVE");
    }

    static Map<String, Object> item(String layout, String label, Object amount, String url) {
        List<Object> outputs = new ArrayList<>();
        outputs.add(Json.obj("type", "LABEL", "value", label, "position", "title"));
        if (amount != null) outputs.add(Json.obj("type", "AMOUNT", "value", amount, "position", "amount"));
        Map<String, Object> it = Json.obj("uuid", "it-" + Math.abs((label + url).hashCode()), "layout", layout, "outputs", outputs);
        if (url != null) it.put("link", link(url));
        return it;
    }

    static Map<String, Object> page(String type, String title, String navigationId, List<Object> items) {
        List<Object> sections = new ArrayList<>();
        sections.add(Json.obj("items", items));
        Map<String, Object> view = Json.obj("type", type, "title", title, "navigationId", navigationId, "sections", sections);
        return Json.obj("returnCode", 0, "message", "OK", "view", view);
    }

    @SuppressWarnings("unchecked")
    static BankServer.Answer route(BankServer s, BankServer.Req r) {
        Map<String, Object> c = r.session == null ? null : r.session.customer;
        String p = r.path;
        if (p.startsWith("/spid/page/") || p.equals("/identity/precheck") || p.equals("/tirelire.html")) {
            // The economize page (tirelire.html) is the page its _pid names.
            String name = p.equals("/identity/precheck") ? "identity-precheck" : p.equals("/tirelire.html") ? r.p("_pid", "") : p.substring("/spid/page/".length());
            if (name.equals("accounts")) return BankServer.json(accountsPage(c));
            if (name.equals("card-statement")) return BankServer.json(cardStatementPage(c));
            if (name.equals("customize-accounts")) return BankServer.json(customizePage(c));
            if (name.equals("savings")) return BankServer.json(savingsPage(c));
            Map<String, Object> def = (Map<String, Object>) map(s.state.root, "pages").get(name);
            if (def == null) return BankServer.json(404, Json.obj("returnCode", 404, "message", "Page inconnue: " + name));
            List<Object> items = new ArrayList<>();
            // An entry's linkBeforeLogin, where it has one, is its link on the page shown before login.
            for (Map<String, Object> e : list(def, "entries")) items.add(item("spid_item_generic_rich", str(e.get("label")), null, str(e.get(c == null && e.containsKey("linkBeforeLogin") ? "linkBeforeLogin" : "link"))));
            for (Map<String, Object> in : list(def, "inputs")) {
                Map<String, Object> it = item("spid_item_form_simple", str(in.get("label")), null, null);
                List<Object> inputs = new ArrayList<>();
                // An input is drawn in its layout, placed in the item's view of the id named by its position.
                inputs.add(Json.obj("type", in.get("type"), "name", in.get("name"), "title", in.get("label"), "value", "",
                        "layout", "spid_input_form_text", "position", "input"));
                it.put("inputs", inputs);
                items.add(it);
            }
            Map<String, Object> resp = page(str(def.get("type")), str(def.get("title")), str(def.get("navigationId")), items);
            Map<String, Object> view = (Map<String, Object>) resp.get("view");
            // The section's header (sectionHeaderItem: across the row of a MENU's grid, above a LIST's or FORM's items) names the
            // customer; an open page, shown before login, has no customer to name.
            if (c != null) ((Map<String, Object>) ((List<?>) view.get("sections")).get(0))
                    .put("sectionHeaderItem", item("spid_item_generic_section_header", str(c.get("name")), null, null));
            if (def.get("layout") != null) view.put("layout", def.get("layout"));
            if (def.get("submit") != null) {
                List<Object> actions = new ArrayList<>();
                Map<String, Object> l = link(str(def.get("submit")));
                l.put("method", "POST");
                actions.add(Json.obj("title", "Valider", "type", "SUBMIT", "link", l));
                view.put("actions", actions);
            }
            return BankServer.json(resp);
        }
        if (p.equals("/spid/form/password")) return passwordChange(c, r);
        if (p.equals("/spid/form/accounts")) {
            // The customise form's answer: each account's new name and whether it is followed in the budget (as ws/accounts/update keeps it).
            for (Map<String, Object> a : accounts(c)) {
                String label = r.p("label_" + a.get("webid"), "").trim();
                if (!label.isEmpty()) a.put("int", label);
                if (r.p("selected_" + a.get("webid")) != null) a.put("pfmSelected", "true".equals(r.p("selected_" + a.get("webid"))));
            }
            return BankServer.json(customizePage(c));
        }
        if (p.equals("/spid/menu")) return menu(s, c);
        return BankServer.json(404, Json.obj("returnCode", 404, "message", "Service inconnu: " + p));
    }

    /** The logoff survey (LogoffSurveyService -> LogOffSurveyResponse{logOffSurvey{activated}}), from the settings' logoffSurvey; asked after the session ended. */
    static BankServer.Answer logoffSurvey(BankServer s) {
        return BankServer.json(Json.obj("returnCode", 0, "logOffSurvey", Json.obj("activated", bool(map(s.state.root, "settings").get("logoffSurvey")))));
    }

    /** The menu entries (ClientInfoRequest -> MenuListResponse{menus:[MenuItem2]}), from the seed menu page, and the customer's features. */
    static BankServer.Answer menu(BankServer s, Map<String, Object> c) {
        Map<String, Object> def = map(map(s.state.root, "pages"), "menu");
        List<Object> menus = new ArrayList<>();
        for (Map<String, Object> e : list(def, "entries")) {
            menus.add(Json.obj("title", e.get("label"), "link", link(str(e.get("link"))), "type", "ENTRY"));
        }
        // The features the bank opens to the user (FeatureFlags reads them by feature id); a feature with parameters is given whole.
        for (Object id : (List<?>) c.getOrDefault("features", List.of())) menus.add(id instanceof Map ? id : Json.obj("featureId", id, "type", "FEATURE"));
        return BankServer.json(Json.obj("returnCode", 0, "menus", menus));
    }

    /** The appointments page (LoadingActivity RVSD_RDVWEBSPID.aspx, page=ADVISOR_...): the customer's appointments not cancelled. */
    static BankServer.Answer appointments(BankServer.Req r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : list(r.session.customer, "appointments")) {
            if (bool(a.get("cancelled"))) continue;
            String d = str(a.get("date")), h = str(a.get("start"));
            items.add(item("spid_item_generic_rich", d.substring(6) + "/" + d.substring(4, 6) + "/" + d.substring(0, 4) + " " + h.substring(0, 2) + "h" + h.substring(2)
                + " : " + a.get("label") + ", " + a.get("place"), null, null));
        }
        return BankServer.json(page("MENU", "Mes rendez-vous", "Page_RDV_" + r.p("page", ""), items));
    }

    /**
     * Home notifications (MessageListRequest -> NotificationListHolder), computed from the state:
     * unread mails, transactions waiting for validation, accounts below zero.
     */
    static BankServer.Answer notifications(Map<String, Object> c) {
        List<Object> out = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> m : list(c, "mails")) if ("inbox".equals(m.get("folder")) && !bool(m.get("read"))) unread++;
        if (unread > 0) out.add(Json.obj("id", "mail", "type", "DEFAULT", "priority", "DEFAULT", "isNew", true, "date", today(),
            "title", "Messagerie", "content", unread + " message(s) non lu(s)", "link", link("msgs://")));
        for (Map<String, Object> v : list(c, "validations")) {
            if ("pending".equals(v.get("state"))) out.add(Json.obj("id", v.get("id"), "type", "DEFAULT", "priority", "EXPOSED", "isNew", true,
                "date", v.get("date"), "title", "Operation a valider", "content", v.get("label"), "link", link("security_transaction_to_confirm://")));
        }
        for (Map<String, Object> a : accounts(c)) {
            if (!"LOAN".equals(a.get("category")) && dbl(a.get("solde")) < 0) out.add(Json.obj("id", "debit-" + a.get("webid"), "type", "DEFAULT",
                "priority", "EXPOSED", "isNew", false, "title", str(a.get("int")) + " debiteur", "amount", money(a.get("solde"), a.get("devise")),
                "link", link("account://?webid=" + a.get("webid"))));
        }
        return BankServer.json(Json.obj("returnCode", 0, "notifications", out));
    }

    /** Follow-up of the customer's requests (DemandTrackingRequest -> NotificationListHolder): the call-backs asked for. */
    static BankServer.Answer demands(Map<String, Object> c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cb : list(c, "callbacks")) {
            out.add(Json.obj("id", "callback-" + cb.get("created"), "type", "DEFAULT", "priority", "DEFAULT", "isNew", false, "date", cb.get("created"),
                "title", "Demande de rappel", "content", bool(cb.get("immediate")) ? "Rappel immediat au " + cb.get("number")
                    : "Rappel au " + cb.get("number") + " entre " + cb.get("start") + " et " + cb.get("end")));
        }
        return BankServer.json(Json.obj("returnCode", 0, "notifications", out));
    }

    /**
     * The accounts as BankAccount2 objects (AccountStatsRequest -> ObjectsWithStats, StatsDateRequest
     * -> ObjectList), with the operations' counts since dateStartStats (yyyy-MM-dd or yyyyMMdd).
     */
    @SuppressWarnings("unchecked")
    static BankServer.Answer accountStats(Map<String, Object> c, BankServer.Req r) {
        List<Object> objects = new ArrayList<>();
        String fav = str(map(c, "settings").get("favoriteAccount"));
        for (Map<String, Object> a : accounts(c)) {
            Object cur = a.get("devise");
            double balance = dbl(a.get("solde")), overdraft = dbl(a.get("overdraft"));
            objects.add(Json.obj("id", a.get("webid"), "webId", a.get("webid"), "label", a.get("int"), "fullLabel", a.get("intc"),
                "labelAdditional", a.get("tit"), "accountNumber", a.get("account_number"), "iban", str(a.get("iban")).isEmpty() ? null : a.get("iban"),
                "currency", cur, "productReference", a.get("refprd"), "productCode", a.get("codprd"), "accountApplication", num(a.get("appcpt"), 0),
                "category", Json.obj("code", a.get("category"), "name", a.get("categoryName")), "money", money(balance, cur),
                "accountingBalance", money(balance, cur), "authorizedOverdraft", money(overdraft, cur), "availableAmount", money(balance + overdraft, cur),
                "isFavorite", fav.equals(a.get("webid")), "hasChecking", "DEPOT".equals(a.get("category")), "hasAggregation", false,
                "isPfmEligible", !"LOAN".equals(a.get("category")), "isPfmSelected", a.get("pfmSelected") == null || bool(a.get("pfmSelected")),
                "hasPendingTransactions", false, "hasCharacteristics", true));
        }
        String since = r.p("dateStartStats", "").replace("-", "");
        List<Object> checked = (List<Object>) (List<?>) list(map(c, "pfm"), "checked");
        int count = 0, fresh = 0, unchecked = 0, uncategorized = 0;
        String first = null, last = null;
        for (Map<String, Object> op : operations(c)) {
            String d = str(op.get("date"));
            count++;
            if (!since.isEmpty() && d.compareTo(since) >= 0) fresh++;
            if (!checked.contains(op.get("id"))) unchecked++;
            if (op.get("category") == null) uncategorized++;
            if (first == null || d.compareTo(first) < 0) first = d;
            if (last == null || d.compareTo(last) > 0) last = d;
        }
        Map<String, Object> stats = Json.obj("transactionsCount", count, "newTransactionsCount", fresh, "notCategorizedTransactionCount", uncategorized,
            "notCheckedTransactionCount", unchecked, "firstTransactionDate", RestApi.iso(first), "lastUpdateDate", RestApi.iso(last));
        return BankServer.json(r.path.endsWith("/stats-date") ? Json.obj("returnCode", 0, "objects", objects)
            : Json.obj("returnCode", 0, "objects", objects, "accountStats", stats));
    }

    /** The accounts as a LIST page: one row per account with its balance, leading to its operations. */
    static Map<String, Object> accountsPage(Map<String, Object> c) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) {
            items.add(item("spid_item_generic_rich", str(a.get("int")), money(a.get("solde"), a.get("devise")),
                "account://?webid=" + a.get("webid")));
        }
        return page("LIST", "Mes comptes", "Page_Comptes", items);
    }

    /** The card statement (the card tab, InfoFragment): one row per card with its outstanding of this month, as ws/cards/month sums it. */
    static Map<String, Object> cardStatementPage(Map<String, Object> c) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) {
            for (Map<String, Object> card : list(a, "cards")) {
                double total = 0;
                for (Map<String, Object> o : list(card, "outstanding")) if (str(o.get("month")).startsWith(month("M"))) total += dbl(o.get("amount"));
                items.add(item("spid_item_generic_rich", card.get("typcrt") + " " + card.get("numcrt"), money(total, a.get("devise")),
                    "account://?webid=" + a.get("webid")));
            }
        }
        return page("LIST", "Mes cartes", "Page_Cartes", items);
    }

    /** The customise-accounts form (customize_accounts://): per account its name to change and its switch to follow it in the budget, sent to spid/form/accounts. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> customizePage(Map<String, Object> c) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) {
            String w = str(a.get("webid")), name = str(a.get("int"));
            items.add(Json.obj("uuid", "label-" + w, "layout", "spid_item_form_simple", "outputs", new ArrayList<>(), "inputs", List.of(Json.obj("type", "TEXT",
                "name", "label_" + w, "title", "Nom du compte", "value", name, "layout", "spid_input_form_text", "position", "input"))));
            items.add(Json.obj("uuid", "selected-" + w, "layout", "spid_item_form_simple", "outputs", new ArrayList<>(), "inputs", List.of(Json.obj("type", "CHECKBOX",
                "name", "selected_" + w, "placeholder", "Inclure " + name + " dans mon budget", "value", String.valueOf(a.get("pfmSelected") == null || bool(a.get("pfmSelected"))),
                "layout", "spid_input_form_checkbox", "position", "input"))));
        }
        Map<String, Object> resp = page("FORM", "Personnaliser mes comptes", "Page_PersonnaliserComptes", items);
        Map<String, Object> l = link("spid/form/accounts");
        l.put("method", "POST");
        ((Map<String, Object>) resp.get("view")).put("actions", List.of(Json.obj("title", "Valider", "type", "SUBMIT", "link", l)));
        return resp;
    }

    /** The economize page (tirelire.html, _pid "savings"): the customer's savings accounts with their balances, leading to their operations. */
    static Map<String, Object> savingsPage(Map<String, Object> c) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) {
            if ("SAVING".equals(a.get("category"))) items.add(item("spid_item_generic_rich", str(a.get("int")), money(a.get("solde"), a.get("devise")),
                "account://?webid=" + a.get("webid")));
        }
        return page("LIST", "Epargner", "Page_Epargne", items);
    }

    /** oldPassword + password (form or JSON, or one "data" JSON parameter); the new one is used at the next login. */
    @SuppressWarnings("unchecked")
    static BankServer.Answer passwordChange(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> in = r.json instanceof Map ? (Map<String, Object>) r.json : Json.obj();
        if (r.p("data") != null) in = (Map<String, Object>) Json.parse(r.p("data"));
        String old = r.p("oldPassword") != null ? r.p("oldPassword") : str(in.get("oldPassword"));
        String pwd = r.p("password") != null ? r.p("password") : str(in.get("password"));
        if (!old.equals(str(c.get("password")))) return BankServer.json(Json.obj("returnCode", 40, "message", "Mot de passe actuel incorrect."));
        if (pwd.length() < 8 || pwd.equals(old)) return BankServer.json(Json.obj("returnCode", 41, "message", "Le nouveau mot de passe doit compter 8 caracteres et differer de l'ancien."));
        c.put("password", pwd);
        c.put("passwordChangedDate", today());
        // The form's answer is the page the engine opens in place of the form (SingleContentActivity.openContent): the bank's message.
        String message = "Votre mot de passe a ete modifie.";
        Map<String, Object> done = page("LIST", "Modifier mon mot de passe", "Page_PasswordOK", List.of(item("spid_item_generic_rich", message, null, null)));
        done.put("message", message);
        ((Map<String, Object>) done.get("view")).put("navigationType", "REPLACE");
        return BankServer.json(done);
    }

    /**
     * CredentialsRequest: one "data" value wrapping PasswordChangeRequest{old_pwd, new_pwd1, new_pwd2}
     * (JSON body, or a form/query parameter holding JSON). Answers PasswordChangeInfo{password_changed_date}.
     */
    static BankServer.Answer credentials(Map<String, Object> c, BankServer.Req r) {
        Object in = r.json;
        if (r.p("data") != null) in = Json.parse(r.p("data"));
        Map<String, Object> req = find(in);
        if (req == null) return BankServer.json(Json.obj("returnCode", 42, "message", "Demande incomplete."));
        String old = str(req.get("old_pwd")), p1 = str(req.get("new_pwd1")), p2 = str(req.get("new_pwd2"));
        if (!old.equals(str(c.get("password")))) return BankServer.json(Json.obj("returnCode", 40, "message", "Mot de passe actuel incorrect."));
        if (!p1.equals(p2)) return BankServer.json(Json.obj("returnCode", 43, "message", "Les deux saisies du nouveau mot de passe different."));
        if (p1.length() < 8 || p1.equals(old)) return BankServer.json(Json.obj("returnCode", 41, "message", "Le nouveau mot de passe doit compter 8 caracteres et differer de l'ancien."));
        c.put("password", p1);
        c.put("passwordChangedDate", today());
        return BankServer.json(Json.obj("returnCode", 0, "message", "Votre mot de passe a ete modifie.", "password_changed_date", today()));
    }

    /** The first object (depth first) holding "old_pwd". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> find(Object o) {
        if (o instanceof String && ((String) o).trim().startsWith("{")) o = Json.parse((String) o);
        if (!(o instanceof Map)) return null;
        Map<String, Object> m = (Map<String, Object>) o;
        if (m.containsKey("old_pwd")) return m;
        for (Object v : m.values()) {
            Map<String, Object> hit = find(v);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Version check: up to date unless _appversion is below settings.minAppVersion (mandatory) or latestAppVersion (optional). */
    static BankServer.Answer deviceInfo(BankServer s, BankServer.Req r) {
        String v = r.p("_appversion", "");
        String min = str(s.state.settings().get("minAppVersion"));
        String latest = str(s.state.settings().get("latestAppVersion"));
        String status = !min.isEmpty() && compare(v, min) < 0 ? "2" : !latest.isEmpty() && compare(v, latest) < 0 ? "1" : "0";
        Map<String, Object> update = Json.obj("updateStatus", status, "updateMessage",
            status.equals("0") ? "" : "Une nouvelle version de l'application est disponible.", "updateLink", "market://details");
        return BankServer.json(Json.obj("returnCode", 0, "update", update));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Branches nearest to latitude/longitude (or matching "address"), filtered by isOpenOnMonday /
     * isOpenOnSaturday, at most "limit". The location model's field names are hidden in the app
     * (PATHS.md); the names here are the seed file's own.
     */
    static BankServer.Answer agencies(BankServer s, BankServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        double lat = dbl(r.p("latitude", "0")), lon = dbl(r.p("longitude", "0"));
        String address = r.p("address");
        for (Map<String, Object> b : list(s.state.root, "branches")) {
            if ("1".equals(r.p("isOpenOnMonday")) && !bool(b.get("openMonday"))) continue;
            if ("1".equals(r.p("isOpenOnSaturday")) && !bool(b.get("openSaturday"))) continue;
            if (address != null && !address.isEmpty()) {
                String a = (str(b.get("address")) + " " + str(b.get("zip")) + " " + str(b.get("city"))).toLowerCase();
                if (!a.contains(address.toLowerCase())) continue;
            }
            Map<String, Object> copy = new java.util.LinkedHashMap<>(b);
            double dLat = Math.toRadians(dbl(b.get("latitude")) - lat), dLon = Math.toRadians(dbl(b.get("longitude")) - lon);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(dbl(b.get("latitude"))))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            copy.put("distance", Math.round(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h))));
            out.add(copy);
        }
        if (r.p("latitude") != null) sort(out, "distance", false);
        int limit = r.i("limit", out.size());
        List<Map<String, Object>> found = new ArrayList<>(out.subList(0, Math.min(limit, out.size())));
        List<Object> pois = new ArrayList<>();
        // Each branch with its opening hours, the ones ws/bank gives it.
        for (Map<String, Object> b : found) pois.add(poi(b, map(s.state.root, "advisor").get("openingHours")));
        return BankServer.json(Json.obj("returnCode", 0, "locations", found, "pois", pois));
    }

    /** The same branch as the app's Branch reads it (AgencySearchParser, BankRequest: PoiResponse.pois). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> poi(Map<String, Object> b, Object openingHours) {
        List<Object> hours = new ArrayList<>();
        if (openingHours instanceof Map) {
            for (Map.Entry<String, Object> day : ((Map<String, Object>) openingHours).entrySet()) {
                for (Object slot : (List<Object>) day.getValue()) {
                    String t = str(slot);
                    hours.add(Json.obj("day", Integer.parseInt(day.getKey()), "hours",
                        t.substring(0, 2) + ":" + t.substring(2, 4) + " - " + t.substring(5, 7) + ":" + t.substring(7, 9)));
                }
            }
        }
        return Json.obj("name", b.get("name"), "type", "BRANCH", "branchCode", b.get("id"), "phone", b.get("phone"),
            "coordinates", Json.obj("latitude", b.get("latitude"), "longitude", b.get("longitude")),
            "location", Json.obj("address", b.get("address"), "city", b.get("city"), "postalCode", b.get("zip")),
            "openingHours", hours);
    }

    static BankServer.Answer branch(BankServer s, BankServer.Req r) {
        String id = r.p("branch", r.p("office", ""));
        for (Map<String, Object> b : list(s.state.root, "branches")) {
            if (str(b.get("id")).equals(id)) {
                Map<String, Object> out = new java.util.LinkedHashMap<>(b);
                out.put("openingHours", map(s.state.root, "advisor").get("openingHours"));
                return BankServer.json(Json.obj("returnCode", 0, "branch", out,
                    "pois", java.util.Collections.singletonList(poi(b, out.get("openingHours")))));
            }
        }
        return BankServer.json(Json.obj("returnCode", 10, "message", "Agence inconnue."));
    }
}

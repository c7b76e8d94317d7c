/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * RestApi: the REST JSON family. PFM (/pfm/ + the app's UserApi paths: users/{userId}/categories,
 * rules, preview-rule, transactions, category-stats, settings/current, accounts/{id}, connections)
 * and chat (/chat/ + the app's BankApi paths: infos/, chats/, chats/{id}/messages/ ...).
 * Lists are WsResult envelopes {meta:{limit,offset,totalCount,next}, objects:[...]}.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;

final class RestApi {

    private RestApi() {}

    static Map<String, Object> page(List<?> all, int offset, int limit, String path) {
        int end = Math.min(all.size(), offset + limit);
        List<Object> objects = new ArrayList<>(all.subList(Math.min(offset, all.size()), end));
        String next = end < all.size() ? path + "?offset=" + end + "&limit=" + limit : null;
        return Json.obj("meta", Json.obj("limit", limit, "offset", offset, "totalCount", all.size(), "next", next), "objects", objects);
    }

    static Map<String, Object> error(String message) {
        return Json.obj("error", message, "returnCode", 1, "message", message);
    }

    /* ----------------------------------- PFM ----------------------------------- */

    @SuppressWarnings("unchecked")
    static BankServer.Answer pfm(BankServer s, BankServer.Req r) {
        Map<String, Object> c = r.session.customer;
        String[] p = r.path.substring("/pfm/".length()).replaceAll("/+$", "").split("/");
        if (p.length < 3 || !p[0].equals("users")) return BankServer.json(404, error("no such PFM service"));
        if (!p[1].equals(str(c.get("userid")))) return BankServer.json(403, error("user mismatch"));
        Map<String, Object> pfm = map(c, "pfm");
        String what = p[2];
        Map<String, Object> body = r.json instanceof Map ? (Map<String, Object>) r.json : Json.obj();
        switch (what) {
            case "categories":
                return BankServer.json(page(categories(s), 0, Integer.MAX_VALUE, r.path));
            case "settings":
                if (r.method.equals("PATCH")) for (Map.Entry<String, Object> e : body.entrySet()) if (e.getValue() != null) map(pfm, "settings").put(e.getKey(), e.getValue());
                return BankServer.json(map(pfm, "settings"));
            case "rules":
                return rules(s, c, pfm, r, p.length > 3 ? p[3] : null, body);
            case "preview-rule": {
                List<Object> hits = new ArrayList<>();
                for (Map<String, Object> op : operations(c)) if (matches(r.p("expression", ""), op)) hits.add(transaction(c, op));
                return BankServer.json(page(hits, 0, hits.size(), r.path));
            }
            case "transactions":
                if (p.length > 3) return patchTransaction(c, p[3], body);
                if (r.method.equals("PUT")) {
                    // Marks the listed accounts' transactions with the given state (e.g. "checked").
                    List<String> ids = webids(c, r.p("accountIdList", ""));
                    List<Object> checked = (List<Object>) (List<?>) list(pfm, "checked");
                    for (Map<String, Object> op : operations(c)) {
                        if (!ids.contains(str(op.get("account")))) continue;
                        checked.remove(op.get("id"));
                        if ("checked".equals(str(body.get("state")))) checked.add(op.get("id"));
                    }
                    return BankServer.json(Json.obj("returnCode", 0));
                }
                return transactions(c, r);
            case "category-stats":
                return categoryStats(s, c, r);
            case "accounts":
                if (p.length > 3) {
                    Map<String, Object> a = account(c, webids(c, p[3]).get(0));
                    if (a == null) return BankServer.json(404, error("unknown account"));
                    a.put("pfmSelected", bool(body.get("isPfmSelected")));
                    return BankServer.json(Json.obj("returnCode", 0));
                }
                break;
            case "connections":
                return BankServer.json(page(new ArrayList<>(), 0, 0, r.path));
            default:
        }
        return BankServer.json(404, error("no such PFM service: " + what));
    }

    static List<Object> categories(BankServer s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cat : s.state.categories()) {
            Map<String, Object> m = new LinkedHashMap<>(cat);
            m.putIfAbsent("isDefaultSubcategory", false);
            m.put("startColor", 0);
            m.put("endColor", 0);
            out.add(m);
        }
        return out;
    }

    /** A rule's expression matches an operation whose label (or user label) contains it, ignoring case. */
    static boolean matches(String expression, Map<String, Object> op) {
        String e = expression.trim().toLowerCase();
        return !e.isEmpty() && (str(op.get("label")).toLowerCase().contains(e) || str(op.get("userLabel")).toLowerCase().contains(e));
    }

    static String iso(Object yyyymmdd) {
        String d = str(yyyymmdd);
        return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> transaction(Map<String, Object> c, Map<String, Object> op) {
        List<Object> checked = (List<Object>) (List<?>) list(map(c, "pfm"), "checked");
        List<Object> labels = new ArrayList<>();
        labels.add(Json.obj("id", 1, "label", op.get("label")));
        return Json.obj("id", op.get("id"), "accountId", op.get("account"), "cardId", op.get("card"),
            "categoryId", op.get("category"), "dateTransaction", iso(op.get("date")),
            "dateUser", iso(op.getOrDefault("dateUser", op.get("date"))),
            "state", checked.contains(op.get("id")) ? "checked" : "unchecked",
            "isRecent", str(op.get("date")).compareTo(lastWeek()) >= 0, "labelList", labels,
            "money", money(op.get("amount"), null), "userLabel", op.get("userLabel"), "carbonFootprint", dbl(op.get("carbon")));
    }

    static String lastWeek() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT)
            .format(new java.util.Date(System.currentTimeMillis() - 7L * 86_400_000L));
    }

    /** The app names PFM accounts "<userid>-<webid>" (PfmSelectionService); plain webids are accepted too. */
    static List<String> webids(Map<String, Object> c, String list) {
        List<String> out = new ArrayList<>();
        for (String id : list.split(",")) out.add(id.startsWith(str(c.get("userid")) + "-") ? id.substring(str(c.get("userid")).length() + 1) : id);
        return out;
    }

    /**
     * Filters (accountIdList, categoryIdList, parentIdList: a parent also takes its sub-categories, cardId,
     * dateStart, dateEnd, label, amount, amountMin, amountMax, state checked/unchecked), sorts (SortOrderField, "-" prefix = descending,
     * default -date, and operation as it) and pages (offset, limit).
     */
    @SuppressWarnings("unchecked")
    static BankServer.Answer transactions(Map<String, Object> c, BankServer.Req r) {
        // The app sends the searched label in Base64 (OperationSearchLoader).
        if (r.p("label") != null) r.params.put("label", new String(java.util.Base64.getMimeDecoder().decode(r.p("label")), java.nio.charset.StandardCharsets.UTF_8));
        List<Map<String, Object>> ops = XmlApi.filter(operations(c), r);
        List<String> accounts = r.p("accountIdList") == null ? null : webids(c, r.p("accountIdList"));
        String catList = r.p("categoryIdList", r.p("parentIdList"));
        List<String> cats = catList == null ? null : Arrays.asList(catList.split(","));
        List<Object> checked = (List<Object>) (List<?>) list(map(c, "pfm"), "checked");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> op : ops) {
            if (accounts != null && !accounts.contains(str(op.get("account")))) continue;
            if (cats != null && cats.stream().noneMatch(k -> str(op.get("category")).equals(k) || r.p("categoryIdList") == null && str(op.get("category")).startsWith(k + "_"))) continue;
            if (r.p("amount") != null && Math.abs(dbl(op.get("amount")) - dbl(r.p("amount"))) > 0.005) continue;
            String st = r.p("state");
            if (st != null && st.equalsIgnoreCase("checked") != checked.contains(op.get("id"))) continue;
            out.add(op);
        }
        String sortField = r.p("SortOrderField", "-date");
        if (sortField.equals("operation")) sortField = "-date"; // the app's operations (AnalysisMode): newest first, as by default
        boolean desc = sortField.startsWith("-");
        String key = sortField.replaceFirst("^[-+]", "");
        sort(out, key.equals("money") || key.equals("amount") ? "amount" : key.startsWith("date") ? "date" : "label", desc);
        List<Object> json = new ArrayList<>();
        for (Map<String, Object> op : out) json.add(transaction(c, op));
        return BankServer.json(page(json, r.i("offset", 0), r.i("limit", 50), r.path));
    }

    static BankServer.Answer patchTransaction(Map<String, Object> c, String id, Map<String, Object> body) {
        for (Map<String, Object> op : operations(c)) {
            if (!str(op.get("id")).equals(id)) continue;
            if (body.get("categoryId") != null) op.put("category", body.get("categoryId"));
            if (body.containsKey("userLabel")) op.put("userLabel", body.get("userLabel"));
            if (body.get("dateUser") != null) op.put("dateUser", str(body.get("dateUser")).replaceAll("-|T.*", ""));
            if (body.get("state") != null) {
                @SuppressWarnings("unchecked")
                List<Object> checked = (List<Object>) (List<?>) list(map(c, "pfm"), "checked");
                checked.remove(op.get("id"));
                if ("checked".equals(str(body.get("state")))) checked.add(op.get("id"));
            }
            return BankServer.json(transaction(c, op));
        }
        return BankServer.json(404, error("unknown transaction"));
    }

    /** Rules: list, create (re-categorises the matching operations), update, delete. */
    static BankServer.Answer rules(BankServer s, Map<String, Object> c, Map<String, Object> pfm, BankServer.Req r, String id, Map<String, Object> body) {
        List<Map<String, Object>> rules = list(pfm, "rules");
        if (r.method.equals("GET")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rule : rules) out.add(ruleJson(s, c, rule));
            return BankServer.json(page(out, 0, out.size(), r.path));
        }
        if (r.method.equals("DELETE")) {
            boolean removed = rules.removeIf(rule -> str(rule.get("id")).equals(id));
            return removed ? BankServer.json(Json.obj("returnCode", 0)) : BankServer.json(404, error("unknown rule"));
        }
        String expression = str(body.get("expression")).trim();
        String category = str(body.get("categoryId"));
        if (expression.isEmpty() || s.state.category(category) == null) return BankServer.json(400, error("expression and a known categoryId are needed"));
        Map<String, Object> rule = null;
        if (id != null) {
            for (Map<String, Object> x : rules) if (str(x.get("id")).equals(id)) rule = x;
            if (rule == null) return BankServer.json(404, error("unknown rule"));
        } else {
            rule = Json.obj("id", "R" + s.state.newId());
            rules.add(rule);
        }
        rule.put("expression", expression);
        rule.put("categoryId", category);
        for (Map<String, Object> op : operations(c)) if (matches(expression, op)) op.put("category", category);
        return BankServer.json(r.method.equals("POST") ? 201 : 200, ruleJson(s, c, rule));
    }

    static Map<String, Object> ruleJson(BankServer s, Map<String, Object> c, Map<String, Object> rule) {
        int linked = 0;
        for (Map<String, Object> op : operations(c)) if (matches(str(rule.get("expression")), op)) linked++;
        Map<String, Object> m = new LinkedHashMap<>(rule);
        m.put("totalTransactionsLinked", linked);
        return m;
    }

    /**
     * Spending per category between dateStart and dateEnd. parentIdList names parent categories: each listed
     * category's children are summed over their own sub-categories (a listed category without children is
     * summed itself); interval=month gives one sum a category and month, the months in order.
     */
    static BankServer.Answer categoryStats(BankServer s, Map<String, Object> c, BankServer.Req r) {
        String from = r.p("dateStart", "00000000").replace("-", ""), to = r.p("dateEnd", "99999999").replace("-", "");
        List<String> only = r.p("parentIdList") == null ? null : Arrays.asList(r.p("parentIdList").split(","));
        boolean monthly = "month".equals(r.p("interval"));
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, Double> totals = new LinkedHashMap<>();
        for (Map<String, Object> op : operations(c)) {
            String d = str(op.get("date"));
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
            String cat = str(op.get("category"));
            if (only != null) {
                List<String> chain = new ArrayList<>();
                for (String id = cat; id != null && !chain.contains(id); id = s.state.category(id) == null ? null : str(s.state.category(id).get("parentId"))) chain.add(id);
                int i = 0;
                while (i < chain.size() && !only.contains(chain.get(i))) i++;
                if (i == chain.size()) continue;
                cat = chain.get(Math.max(0, i - 1));
            }
            String month = monthly ? d.substring(0, 6) : "";
            double[] v = sums.computeIfAbsent(cat + "|" + month, k -> new double[3]);
            v[0] += dbl(op.get("amount"));
            v[1]++;
            v[2] += dbl(op.get("carbon"));
            totals.merge(month, Math.abs(dbl(op.get("amount"))), Double::sum);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String[] k = e.getKey().split("\\|", -1);
            String start = k[1].isEmpty() ? from : k[1] + "01";
            String end = k[1].isEmpty() ? to : k[1] + String.valueOf(java.time.YearMonth.parse(k[1], java.time.format.DateTimeFormatter.ofPattern("yyyyMM")).lengthOfMonth());
            double total = totals.get(k[1]);
            out.add(Json.obj("categoryId", k[0], "dateStart", iso(start), "dateEnd", iso(end), "money", money(e.getValue()[0], null),
                "amountPercent", total == 0 ? 0.0 : 100 * Math.abs(e.getValue()[0]) / total,
                "transactionsCount", (long) e.getValue()[1], "carbonFootprint", e.getValue()[2]));
        }
        out.sort(java.util.Comparator.comparing(o -> str(((Map<?, ?>) o).get("dateStart"))));
        return BankServer.json(page(out, 0, out.size(), r.path));
    }

    /* ----------------------------------- chat ----------------------------------- */

    /** The version of the assistant's terms the platform asks the customers to accept. */
    static final String CHAT_TERMS_VERSION = "IRCC-CGU-2026";

    @SuppressWarnings("unchecked")
    static BankServer.Answer chat(BankServer s, BankServer.Req r) {
        Map<String, Object> c = r.session.customer;
        String[] p = r.path.substring("/chat/".length()).replaceAll("/+$", "").split("/");
        Map<String, Object> body = r.json instanceof Map ? (Map<String, Object>) r.json : Json.obj();
        Map<String, Object> chats = map(c, "chats");
        switch (p[0]) {
            case "auth-authenticated":
                return BankServer.json(Json.obj("returnCode", 0));
            case "infos":
                return BankServer.json(Json.obj("idSessEncrypted", r.session.id));
            case "context":
                return BankServer.json(body);
            case "platforms": {
                // platforms/me/ -> AvailabilityInfo (an advisor while the site is open);
                // platforms/{name}/clients/me/user-consents/ -> the customer's consents (GET, POST one).
                String platform = p.length > 1 ? p[1] : "me";
                if (p.length > 4 && p[4].equals("user-consents")) {
                    List<Map<String, Object>> consents = list(c, "chatConsents");
                    if (r.method.equals("POST")) {
                        Map<String, Object> consent = Json.obj("versionId", body.get("versionId"), "versionUrl", body.get("versionUrl"),
                            "hasAccepted", bool(body.get("hasAccepted")), "date", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000'", java.util.Locale.ROOT).format(new java.util.Date()));
                        consents.removeIf(x -> str(x.get("versionId")).equals(str(body.get("versionId"))));
                        consents.add(consent);
                        return BankServer.json(consent);
                    }
                    // A customer who never answered is asked for the terms' current version (not accepted yet).
                    return BankServer.json(consents.isEmpty() ? List.of(Json.obj("versionId", CHAT_TERMS_VERSION, "hasAccepted", false)) : consents);
                }
                boolean open = XmlApi.isOpenNow(map(map(s.state.root, "advisor"), "openingHours"));
                return BankServer.json(Json.obj("id", platform, "platform", platform.equals("me") ? "IRCC" : platform, "available", open,
                    "currentReadyAgents", open ? 1 : 0, "expectedWaitTime", 0));
            }
            case "chats": {
                if (p.length == 1 && r.method.equals("POST")) {
                    String id = "CH" + s.state.newId();
                    Map<String, Object> chat = Json.obj("id", id, "platform", body.getOrDefault("platform", "IRCC"), "status", "active",
                        "users", new ArrayList<>(Arrays.asList(Json.obj("id", str(c.get("userid")), "username", c.get("name"), "type", "client"))),
                        "chatData", Json.obj("chatType", "CUSTOMER_RELATIONSHIP_CHAT", "platform", body.getOrDefault("platform", "IRCC"),
                            "type", body.getOrDefault("type", "IRCC"), "context", body.get("context")), "messages", new ArrayList<>());
                    chats.put(id, chat);
                    return BankServer.json(view(chat));
                }
                Map<String, Object> chat = p.length > 1 ? (Map<String, Object>) chats.get(p[1]) : null;
                if (chat == null) return BankServer.json(404, error("unknown chat"));
                List<Map<String, Object>> messages = list(chat, "messages");
                if (p.length == 2) {
                    if (r.method.equals("PUT") && r.p("status") != null) chat.put("status", r.p("status"));
                    return BankServer.json(r.method.equals("PUT") ? Json.obj("id", chat.get("id"), "platform", chat.get("platform"), "status", chat.get("status"),
                        "type", "IRCC") : view(chat));
                }
                if (p[2].equals("messages")) {
                    if (r.method.equals("POST")) {
                        if ("closed".equals(chat.get("status"))) return BankServer.json(409, error("chat closed"));
                        Map<String, Object> m = Json.obj("id", (long) messages.size() + 1, "text", body.get("text"), "type", body.getOrDefault("type", "text"));
                        if (!"true".equals(r.p("preview"))) messages.add(m);
                        return BankServer.json(m);
                    }
                    // The offset counts the chat's opening first, as the app's page of a chat begins with it.
                    int from = Math.max(0, r.i("offset", 0) - 1);
                    return BankServer.json(new ArrayList<>(messages.subList(Math.min(from, messages.size()),
                        Math.min(messages.size(), from + r.i("limit", messages.size())))));
                }
                if (p[2].equals("users")) return BankServer.json(Json.obj("typing", r.p("typingStatus")));
                if (p[2].equals("event")) return BankServer.json(Json.obj("id", (long) messages.size(), "type", body.get("type")));
                break;
            }
            default:
        }
        return BankServer.json(404, error("no such chat service"));
    }

    static Map<String, Object> view(Map<String, Object> chat) {
        Map<String, Object> m = new LinkedHashMap<>(chat);
        m.remove("messages");
        return m;
    }
}

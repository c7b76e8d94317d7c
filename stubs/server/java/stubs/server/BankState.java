/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * BankState: the stand-in bank's in-memory state (customers, accounts, operations, mails, documents,
 * PFM data, advisor, branches, server pages), read once from the seed file and changed by requests.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")
final class BankState {

    final Map<String, Object> root;
    private final Map<String, Integer> failedLogins = new java.util.HashMap<>();
    private int nextId = 1000;

    /** The stand-in's date: the seed's "today" (its figures are dated from it), else the machine's. */
    private static String seedToday;

    BankState(String json) {
        root = (Map<String, Object>) Json.parse(json);
        seedToday = (String) settings().get("today");
    }

    Map<String, Object> settings() { return map(root, "settings"); }

    long sessionMillis() { return num(settings().get("sessionMinutes"), 15) * 60_000L; }

    int pageSize() { return (int) num(settings().get("pageSize"), 20); }

    synchronized int newId() { return ++nextId; }

    List<Map<String, Object>> customers() { return list(root, "customers"); }

    Map<String, Object> customer(String login) {
        for (Map<String, Object> c : customers()) {
            if (String.valueOf(c.get("login")).equalsIgnoreCase(login == null ? "" : login.trim())) return c;
        }
        return null;
    }

    /** Counts a failed login; returns the number of failures so far for this identifier. */
    synchronized int failLogin(String login) {
        return failedLogins.merge(login, 1, Integer::sum);
    }

    synchronized void resetLogin(String login) { failedLogins.remove(login); }

    synchronized int failures(String login) { return failedLogins.getOrDefault(login, 0); }

    static List<Map<String, Object>> accounts(Map<String, Object> customer) { return list(customer, "accounts"); }

    static Map<String, Object> account(Map<String, Object> customer, String webid) {
        for (Map<String, Object> a : accounts(customer)) if (String.valueOf(a.get("webid")).equals(webid)) return a;
        return null;
    }

    /** Every operation of a customer, with its account's webid added as "account". */
    static List<Map<String, Object>> operations(Map<String, Object> customer) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : accounts(customer)) {
            for (Map<String, Object> op : list(a, "operations")) {
                op.put("account", a.get("webid"));
                all.add(op);
            }
        }
        return all;
    }

    List<Map<String, Object>> categories() { return list(root, "pfmCategories"); }

    Map<String, Object> category(String id) {
        for (Map<String, Object> c : categories()) if (String.valueOf(c.get("id")).equals(id)) return c;
        return null;
    }

    /* small helpers over the JSON tree */

    static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Map)) {
            v = new java.util.LinkedHashMap<String, Object>();
            m.put(key, v);
        }
        return (Map<String, Object>) v;
    }

    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            m.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    static String str(Object v) { return v == null ? "" : String.valueOf(v); }

    static long num(Object v, long def) { return v instanceof Number ? ((Number) v).longValue() : def; }

    static double dbl(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return Double.parseDouble(str(v).replace(',', '.')); } catch (NumberFormatException e) { return 0; }
    }

    static boolean bool(Object v) { return Boolean.TRUE.equals(v) || "1".equals(str(v)) || "true".equalsIgnoreCase(str(v)); }

    /** An amount as the app's AmountParser reads it: "1523.45 EUR". */
    static String money(Object amount, Object currency) {
        return String.format(Locale.ROOT, "%.2f", dbl(amount)) + " " + (currency == null ? "EUR" : currency);
    }

    static String today() {
        if (seedToday != null) return seedToday;
        return new java.text.SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date());
    }

    /** The month (yyyyMM) a card request's "mois" names: "M" this month and "M-1" the last one, as the app sends it, or yyyyMM. */
    static String month(String mois) {
        if (mois == null || !mois.startsWith("M")) return mois == null ? today().substring(0, 6) : mois.replace("-", "");
        int year = Integer.parseInt(today().substring(0, 4)), month = Integer.parseInt(today().substring(4, 6));
        if (mois.equals("M-1") && --month == 0) { month = 12; year--; }
        return String.format(Locale.ROOT, "%04d%02d", year, month);
    }

    /** Sorts a list of maps by one key (numbers or text), descending when asked. */
    static void sort(List<Map<String, Object>> list, String key, boolean descending) {
        Comparator<Map<String, Object>> c = (a, b) -> {
            Object x = a.get(key), y = b.get(key);
            if (x instanceof Number && y instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            return String.valueOf(x).compareTo(String.valueOf(y));
        };
        list.sort(descending ? c.reversed() : c);
    }
}

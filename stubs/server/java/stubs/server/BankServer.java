/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * BankServer: a small HTTP server (JDK com.sun.net.httpserver, 127.0.0.1 only, default port 8089)
 * that keeps a bank's state in memory, seeded from stubs/server/data/bank.json, and computes every
 * answer from that state and the request. It speaks the app's three families: form-encoded -> XML
 * (/ws/...), JSON -> JSON server pages (/spid/...), and REST JSON (/pfm/..., /chat/...).
 * Paths and the string resources that name them: stubs/server/PATHS.md.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BankServer {

    public static final int DEFAULT_PORT = 8089;

    private final int port;
    private final File dataFile;
    private HttpServer http;
    final BankState state;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** One-time tickets (ws/web-socket-connect) that open a session in a web view (ws/ticket). */
    final Map<String, Session> tickets = new ConcurrentHashMap<>();
    /** The bank's RSA key pair: the app encrypts a new PIN for it (AuthToken.encryptForServer). */
    final java.security.KeyPair serverKeys;

    {
        try {
            java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            serverKeys = gen.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** auth_client_state values (ws/digital-signature) -> customer, for the device login. */
    final Map<String, Map<String, Object>> clientStates = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** One logged-in customer; lives sessionMinutes after its last request. */
    static final class Session {
        final String id;
        final Map<String, Object> customer;
        volatile long expiresAt;

        Session(String id, Map<String, Object> customer) {
            this.id = id;
            this.customer = customer;
        }
    }

    public BankServer(int port) {
        this(port, defaultDataFile());
    }

    public BankServer(int port, File dataFile) {
        this.port = port;
        this.dataFile = dataFile;
        try {
            this.state = new BankState(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data " + dataFile, e);
        }
    }

    /** stubs/server/data/bank.json, from -Dbank.data or found from the working directory upwards. */
    static File defaultDataFile() {
        String prop = System.getProperty("bank.data");
        if (prop != null) return new File(prop);
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/data/bank.json");
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        return new File("stubs/server/data/bank.json");
    }

    public BankServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int getPort() {
        return http != null ? http.getAddress().getPort() : port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * Where the bank's push messages go (enrolment, transaction validation). The platform's push
     * service is not here: a test or run hands each message to the app's own push service class.
     */
    public interface PushSink {
        void push(String customerLogin, Map<String, String> data);
    }

    private volatile PushSink pushSink;
    final List<Map<String, String>> sentPushes = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void setPushSink(PushSink sink) {
        this.pushSink = sink;
    }

    void push(Map<String, Object> customer, Map<String, String> data) {
        sentPushes.add(data);
        PushSink sink = pushSink;
        if (sink != null) sink.push(String.valueOf(customer.get("login")), data);
    }

    /**
     * Creates a transaction to validate for a customer (login identifier) and pushes it, as the bank
     * does for a web login or a transfer; returns its validationTransactionId.
     */
    public String requestValidation(String login, String label) {
        Map<String, Object> c = state.customer(login);
        if (c == null) throw new IllegalArgumentException("unknown customer " + login);
        return Services.requestValidation(this, c, label);
    }

    /** The state the bank holds for a customer's transaction to validate: pending, accepted or refused. */
    public String validationState(String login, String id) {
        return String.valueOf(Services.validation(state.customer(login), id).get("state"));
    }

    final List<Map<String, String>> crashReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The crash reports the app's ACRA sender (AcraHttpReportSender) posted to the base URL, oldest first. */
    /** The bank's advisor answers the customer's latest chat (an incoming message, as the app fetches them). */
    @SuppressWarnings("unchecked")
    public void answerChat(String login, String text) {
        Map<String, Object> chats = BankState.map(state.customer(login), "chats");
        List<Map<String, Object>> messages = BankState.list((Map<String, Object>) chats.values().stream().reduce((a, b) -> b).orElseThrow(), "messages");
        messages.add(Json.obj("id", (long) messages.size() + 1, "text", text, "type", "incoming"));
    }

    public List<Map<String, String>> crashReports() {
        return crashReports;
    }

    /** Ends every session, as the bank does after its timeout; the next request gets the expired answer. */
    public void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bank.port", DEFAULT_PORT);
        BankServer server = args.length > 1 ? new BankServer(port, new File(args[1])) : new BankServer(port);
        server.start();
        System.out.println("Stand-in bank server on " + server.baseUrl() + " (data " + server.dataFile + ")");
    }

    /* ------------------------------------------------------------------------------------------ */
    /* Request and dispatch                                                                        */
    /* ------------------------------------------------------------------------------------------ */

    /** What a handler needs of a request: method, path, parameters (query + form), JSON body, session. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        Object json;
        HttpExchange ex;
        Session session;
        boolean demo;

        String p(String name) { return params.get(name); }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try { return Integer.parseInt(p(name, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
        }

        /** A value from the form/query, else from the JSON body. */
        String any(String name) {
            String v = params.get(name);
            if (v == null && json instanceof Map) {
                Object o = ((Map<?, ?>) json).get(name);
                if (o != null) v = String.valueOf(o);
            }
            return v;
        }
    }

    /** An answer: status, content type, body and an optional cookie to set. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        String cookie;
        String disposition;
        String location;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        /** A file (PDF ...): the app saves such "previewable" bodies instead of parsing them. */
        Answer(int status, String type, byte[] body, String disposition) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.disposition = disposition;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = read(ex);
            a = route(r);
        } catch (IllegalArgumentException e) {
            // A request the server cannot read (bad JSON, bad number ...): the family's error answer.
            String msg = "Requete invalide : " + e.getMessage();
            String sent = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            a = ex.getRequestURI().getPath().contains("/ws/") && !sent.contains("json") && !ex.getRequestURI().getPath().contains("/ws/credentials")
                ? XmlApi.error(99, msg)
                : json(400, Json.obj("returnCode", 99, "message", msg, "error", "invalid_request", "error_description", msg));
        } catch (Exception e) {
            a = new Answer(500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        }
        if (a.cookie != null) ex.getResponseHeaders().add("Set-Cookie", a.cookie);
        if (a.disposition != null) ex.getResponseHeaders().set("Content-Disposition", a.disposition);
        if (a.location != null) ex.getResponseHeaders().set("Location", a.location);
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // Retrofit clients add "/" to their base URL: "pfm//users/..." is "pfm/users/...".
        r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (r.path.startsWith("/demonstration/")) {
            r.demo = true;
            r.path = r.path.substring("/demonstration".length());
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, r.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type, r.params);
        } else if (!text.trim().isEmpty() && (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("["))) {
            r.json = Json.parse(text);
            // JSON-family requests (BaseRequest, CacheableRequest, LinkRequest) send their parameters
            // as one JSON object: its plain values count as parameters too.
            if (r.json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet()) {
                    Object v = e.getValue();
                    if (v == null || v instanceof Map || v instanceof List) continue;
                    String s = v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
                    r.params.putIfAbsent(String.valueOf(e.getKey()), s);
                }
            }
        }
        r.session = findSession(ex);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * Text parts as parameters; a file part as "attachment:<filename>" (its bytes, one char a byte)
     * and "attachment-type:<filename>" (its content type).
     */
    static void parseMultipart(String text, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (fn.find()) {
                into.put("attachment:" + fn.group(1), value);
                into.put("attachment-type:" + fn.group(1), ct.find() ? ct.group(1).trim() : "application/octet-stream");
            } else {
                into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private Session findSession(HttpExchange ex) {
        List<String> values = new ArrayList<>();
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith("IdSes=")) values.add(c.substring(6));
                }
            }
        }
        // REST families: PFM sends "Authorization: <jwt>", chat "authorization"; the token is the session id.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) values.add(auth.replaceFirst("(?i)^(Bearer|JWT)\\s+", "").trim());
        long now = System.currentTimeMillis();
        for (String id : values) {
            Session s = sessions.get(id);
            if (s != null) {
                if (s.expiresAt < now) {
                    sessions.remove(id);
                    continue;
                }
                s.expiresAt = now + state.sessionMillis();
                return s;
            }
        }
        return null;
    }

    Session openSession(Map<String, Object> customer) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        String id = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Session s = new Session(id, customer);
        s.expiresAt = System.currentTimeMillis() + state.sessionMillis();
        sessions.put(id, s);
        return s;
    }

    void closeSession(Session s) {
        if (s != null) sessions.remove(s.id);
    }

    private Answer route(Req r) {
        String p = r.path;
        // Open calls (no session needed)
        if (p.equals("/ws/login")) return XmlApi.login(this, r);
        if (p.equals("/ws/device-info")) return JsonApi.deviceInfo(this, r);
        if (p.equals("/") && r.method.equals("POST")) {
            // ACRA crash report: the report's fields as form data, posted to the base URL.
            crashReports.add(new java.util.LinkedHashMap<>(r.params));
            return new Answer(200, "text/plain; charset=utf-8", "OK");
        }
        // App links (MessageListRequest2): the site paths the app opens, from the seed; asked before any login.
        if (p.equals("/ws/message-list")) return json(Json.obj("returnCode", 0, "appLinks", BankState.list(state.root, "appLinks")));
        if (p.equals("/ws/agencies")) return JsonApi.agencies(this, r);
        if (p.equals("/ws/bank")) return JsonApi.branch(this, r);
        if (p.equals("/ws/transactions")) return Services.pending(this, r);
        if (p.equals("/ws/logoff-survey")) return JsonApi.logoffSurvey(this);
        // The identity pre-check (itsmeauthentication://, before any login): the seed page "identity-precheck".
        if (p.equals("/identity/precheck")) return JsonApi.route(this, r);
        if (p.startsWith("/ws/push/") || p.equals("/ws/localisation")) {
            Answer a = Services.open(this, r);
            if (a != null) return a;
        }
        if (p.equals("/ws/ticket")) {
            Session t = tickets.remove(r.p("ticket", ""));
            if (t == null || !sessions.containsKey(t.id)) return expired(r);
            // UrlUtils.buildTicketUrl: ticket, media, then redirect_url (followed when it is on this server).
            String next = r.p("redirect_url", "");
            boolean follow = next.startsWith("/") || next.startsWith(baseUrl());
            Answer a = new Answer(follow ? 302 : 200, "text/html; charset=utf-8", "<html><body><p>" + XmlApi.esc(String.valueOf(t.customer.get("name"))) + "</p></body></html>");
            if (follow) a.location = next;
            a.cookie = "IdSes=" + t.id + "; Path=/; HttpOnly";
            return a;
        }
        if (p.equals("/ws/logout")) {
            closeSession(r.session);
            return XmlApi.xml(XmlApi.envelope(0, "OK").append("</root>"));
        }
        // Site pages the app opens in its web view (help menu, profile entries): the seed's "site", title and text.
        if (p.startsWith("/site/") && r.method.equals("GET")) {
            Object page = BankState.map(state.root, "site").get(p.substring(6));
            if (!(page instanceof Map)) return new Answer(404, "text/plain; charset=utf-8", "no such page: " + p);
            Map<String, Object> m = (Map<String, Object>) page;
            StringBuilder html = new StringBuilder("<html><head><title>").append(XmlApi.esc(String.valueOf(m.get("title"))))
                .append("</title></head><body><h1>").append(XmlApi.esc(String.valueOf(m.get("title")))).append("</h1>");
            html.append("<p>").append(XmlApi.esc(String.valueOf(m.get("text")))).append("</p>");
            return new Answer(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
        }
        // Server pages shown before login (the help menu's, the customer/prospect choice's): the seed's pages marked open.
        if (r.session == null && p.startsWith("/spid/page/") && BankState.bool(BankState.map(BankState.map(state.root, "pages"), p.substring(11)).get("open"))) return JsonApi.route(this, r);
        if (r.session == null) return expired(r);
        if (p.startsWith("/ws/")) return XmlApi.route(this, r);
        if (p.startsWith("/spid/") || p.equals("/tirelire.html")) return JsonApi.route(this, r);
        if (p.startsWith("/pfm/")) return RestApi.pfm(this, r);
        if (p.startsWith("/chat/")) return RestApi.chat(this, r);
        if (p.equals("/RVSD_RDVWEBSPID.aspx")) return JsonApi.appointments(r);
        return new Answer(404, "text/plain; charset=utf-8", "no such service: " + p);
    }

    /** The session-expired answer: HTTP 401 (the app disconnects on it) with the family's body, code 1. */
    Answer expired(Req r) {
        String msg = "Votre session a expire, veuillez vous reconnecter.";
        if (r.path.startsWith("/ws/")) {
            return new Answer(401, "application/xml; charset=utf-8", XmlApi.envelope(1, msg).append("</root>").toString());
        }
        return new Answer(401, "application/json; charset=utf-8",
            Json.write(Json.obj("returnCode", 1, "message", msg, "code_retour", 1, "msg_retour", msg)));
    }

    static Answer json(Object body) {
        return new Answer(200, "application/json; charset=utf-8", Json.write(body));
    }

    static Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", Json.write(body));
    }
}

// A stand-in for the SID service that the app talks to, for runs and tests on this machine.
// It serves HTTPS on 127.0.0.1 only (self-signed certificate in target/sid-stub.p12, made with keytool)
// and keeps accounts, check-ins, tokens, confirm answers and verifications in memory.
package sidstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class SidService {
    static final Path KEYSTORE = Path.of("target", "sid-stub.p12");
    static final String PASS = "sidstub";
    static final String APP_HASH = "SidStubHash";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();

    static final class Visit {
        final String premises; final LocalDateTime in; LocalDateTime out;
        Visit(String premises, LocalDateTime in) { this.premises = premises; this.in = in; }
    }

    static final class Account {
        String userName, pin, sid, phone, smsCode, xlang, country, fullNames, idNumber, ulCode;
        String fcmToken, sinepayId;
        byte[] photo;
        boolean phoneVerified;
        final String reportKey = hex(8);
        final Map<String, String> modules = new HashMap<>(Map.of("show-id-card", "1"));
        final List<Visit> visits = new ArrayList<>();
        final List<String> verifications = new ArrayList<>();

        String result() {
            return String.join("%", userName, pin, sid, phone, smsCode, xlang, country, fullNames, idNumber, ulCode);
        }
    }

    static final class Tracer {
        final String prmSid, psnSid; final LocalDateTime made = LocalDateTime.now(); String answer;
        Tracer(String prmSid, String psnSid) { this.prmSid = prmSid; this.psnSid = psnSid; }
    }

    static final class Req {
        final String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Req(String method, String path) { this.method = method; this.path = path; }
        String q(String k) { return p.getOrDefault(k, "").trim(); }
        boolean has(String k) { return p.containsKey(k); }
    }

    record Reply(int code, String type, byte[] body) {}

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // key: lower-case user name
    private final Map<String, Tracer> tracers = new HashMap<>();
    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final X509Certificate cert;

    private SidService(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        KeyStore ks = keyStore();
        cert = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ public API

    public static SidService start(int port) {
        try {
            return new SidService(port);
        } catch (Exception e) {
            throw new IllegalStateException("SID stub could not start: " + e, e);
        }
    }

    public String baseUrl() { return "https://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Makes this JVM trust the stub's certificate and points sid.baseUrl at it. */
    public void trustIt() {
        try {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("sid-stub", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            System.setProperty("sid.baseUrl", baseUrl());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service asks the person with SID psnSid to confirm a visit at prmSid; returns the tracer id. */
    public synchronized String requestConfirm(String prmSid, String psnSid) {
        String id = "TR" + hex(6);
        tracers.put(id, new Tracer(prmSid, psnSid));
        return id;
    }

    /** The SMS the service sent to the account's phone at registration, or null for an unknown user. */
    public synchronized String smsText(String userName) {
        Account a = accounts.get(key(userName));
        // The app takes the code as the fifth space-separated word (parts[4]).
        return a == null ? null : "Your SID verification code: " + a.smsCode + " " + APP_HASH;
    }

    /** The FCM token stored for the account, or null. */
    public synchronized String fcmToken(String userName) {
        Account a = accounts.get(key(userName));
        return a == null ? null : a.fcmToken;
    }

    /** The answer recorded for a tracer: "C", "D", or null while unanswered/unknown. */
    public synchronized String confirmAnswer(String tracerId) {
        Tracer t = tracers.get(tracerId);
        return t == null ? null : t.answer;
    }

    public static void main(String[] args) {
        SidService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------ certificate

    private static KeyStore keyStore() throws Exception {
        if (!Files.exists(KEYSTORE)) makeKeyStore();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    private static synchronized void makeKeyStore() throws Exception {
        Path dir = KEYSTORE.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path tmp = dir.resolve("sid-stub-" + ProcessHandle.current().pid() + ".p12.tmp");
        Files.deleteIfExists(tmp);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "sid-stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", tmp.toString(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0 || !Files.exists(tmp)) throw new IOException("keytool failed: " + out);
        Files.move(tmp, KEYSTORE, StandardCopyOption.ATOMIC_MOVE);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req req = read(ex);
            synchronized (this) {
                r = route(req);
            }
        } catch (Exception e) {
            r = text(500, "Error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body());
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath());
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) multipart(body, ct, r);
        else if (body.length > 0) form(new String(body, UTF_8), r.p);
        return r;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;   // the app does not always encode its parameters
        }
    }

    static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static void multipart(byte[] body, String ct, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), val = part.substring(sep + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = PART_NAME.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = val.getBytes(ISO_8859_1);
            if (head.contains("filename=")) r.files.put(n.group(1), bytes);
            else r.p.put(n.group(1), new String(bytes, UTF_8));
        }
    }

    private Reply route(Req r) {
        String path = r.path;
        if (path.startsWith("/mobile/reports/")) return report(r);
        switch (path) {
            case "/mobile/registers": return badCreds(r) ? denied() : r.has("submit") ? register(r) : regForm(r, null);
            case "/mobile/reversereg": return reverseReg(r);
            case "/mobile/AppRegPhone.php": return r.method.equals("POST") ? regPhone(r) : text(405, "Error: POST only");
            case "/mobile/getData.php": return r.method.equals("POST") ? getData(r) : text(405, "Error: POST only");
            case "/mobile/fcmhandler.php":
                if (!r.method.equals("POST")) return text(405, "0");
                return text(200, r.has("save-token") ? saveToken(r) : r.has("confirm-token") ? confirm(r) : "0");
            case "/mobile/imagesm": return image(r);
            case "/mobile/checkins":
                if (r.has("check-out")) return checkOut(r);
                if (r.has("verify")) return verifications(r);
                if (r.has("pre-start")) return checkIn(r, null);
                return page(404, "Not found", "<p>Unknown check-in request.</p>");
            case "/mobile/checkinsqr": return checkIn(r, r.q("xsidn"));
            case "/mobile/help": return badCreds(r) ? denied() : help(r);
            case "/mobile/pchange": return pinChange(r);
            case "/mobile/precover": return recover(r);
            case "/mobile/splink": return sinePay(r);
            case "/mobile/moreoptions": return moreOptions(r);
            case "/verify.php": return verify(r);
            default: return page(404, "Not found", "<p>There is no page " + h(path) + " here.</p>");
        }
    }

    // ------------------------------------------------------------------ accounts

    private Account auth(Req r) {
        Account a = accounts.get(key(r.q("uname")));
        if (a == null || !a.pin.equals(r.q("pword"))) return null;
        String sidx = r.q("sidx");
        return sidx.isEmpty() || sidx.equals(a.sid) ? a : null;
    }

    /** True when the request carries uname/pword that do not match an account. */
    private boolean badCreds(Req r) {
        return (r.has("uname") || r.has("pword")) && auth(r) == null;
    }

    private Account bySid(String sid) {
        for (Account a : accounts.values()) if (a.sid.equals(sid)) return a;
        return null;
    }

    private Reply denied() {
        return page(403, "Not signed in", "<p>The user name or PIN was not accepted.</p>");
    }

    static String key(String userName) { return userName == null ? "" : userName.trim().toLowerCase(); }

    private String newSid() {
        while (true) {
            StringBuilder b = new StringBuilder().append(1 + RND.nextInt(9));
            for (int i = 0; i < 7; i++) b.append(RND.nextInt(10));
            b.append("12456789".charAt(RND.nextInt(8))).append(RND.nextInt(10));
            if (bySid(b.toString()) == null) return b.toString();
        }
    }

    // ------------------------------------------------------------------ registration

    private static final String[] REG_FIELDS = {"fullNames", "idNumber", "phone", "userName", "pin"};

    private Reply regForm(Req r, String error) {
        StringBuilder b = new StringBuilder();
        if (error != null) b.append("<p id=\"error\" style=\"color:#b00\">").append(h(error)).append("</p>");
        b.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/mobile/registers?submit\">");
        String[][] labels = {{"fullNames", "Full names"}, {"idNumber", "ID or passport number"},
                {"phone", "Phone number"}, {"userName", "User name"}};
        for (String[] l : labels)
            b.append("<p><label>").append(l[1]).append("<br><input type=\"text\" name=\"").append(l[0])
                    .append("\" value=\"").append(h(r.q(l[0]))).append("\" required></label></p>");
        b.append("<p><label>PIN (4 to 8 digits)<br><input type=\"password\" name=\"pin\" inputmode=\"numeric\""
                + " pattern=\"[0-9]{4,8}\" required></label></p>"
                + "<p><label>ID photo<br><input type=\"file\" name=\"idPhoto\" accept=\"image/*\"></label></p>")
                .append(hidden(r, "uagent", "xlang", "timei", "xcountry"))
                .append("<p><button type=\"submit\">Register</button></p></form>");
        return page(error == null ? 200 : 400, "SID registration", b.toString());
    }

    private Reply register(Req r) {
        if (!r.method.equals("POST")) return regForm(r, "Please send the form.");
        String error = null;
        for (String f : REG_FIELDS) if (error == null && r.q(f).isEmpty()) error = "Please fill in " + f + ".";
        for (String v : r.p.values()) if (v.contains("%")) error = "The character % may not be used.";
        if (error == null && !r.q("pin").matches("\\d{4,8}")) error = "The PIN must be 4 to 8 digits.";
        if (error == null && accounts.containsKey(key(r.q("userName")))) error = "That user name is taken.";
        byte[] photo = r.files.get("idPhoto");
        if (photo != null && photo.length == 0) photo = null;
        if (error == null && photo != null && (photo = Render.toJpeg(photo)) == null)
            error = "The ID photo is not a picture that can be read.";
        if (error != null) return regForm(r, error);

        Account a = new Account();
        a.userName = r.q("userName");
        a.pin = r.q("pin");
        a.sid = newSid();
        a.phone = r.q("phone");
        a.smsCode = String.format("%06d", RND.nextInt(1_000_000));
        a.xlang = r.q("xlang").isEmpty() ? "en" : r.q("xlang");
        a.country = r.q("xcountry").isEmpty() ? "XX" : r.q("xcountry");
        a.fullNames = r.q("fullNames");
        a.idNumber = r.q("idNumber");
        a.ulCode = code(8);
        a.photo = photo;
        accounts.put(key(a.userName), a);
        String res = a.result();
        return page(200, "Registered", "<p>Welcome, " + h(a.fullNames) + ". Your SID is " + a.sid
                + ". A verification code was sent by SMS to " + h(a.phone) + ".</p><pre id=\"result\">" + h(res)
                + "</pre><script>Android.savePrefsAndroid(\"" + js(res) + "\")</script>");
    }

    private Reply reverseReg(Req r) {
        // This page is opened with the app's fixed key uname=android&pword=android (no account yet).
        if ((r.has("uname") || r.has("pword")) && !(r.q("uname").equals("android") && r.q("pword").equals("android")))
            return denied();
        String form = "<form method=\"post\" action=\"/mobile/reversereg?persons-revregtwo\">"
                + "<p><label>SID number or user name<br><input type=\"text\" name=\"who\" value=\"" + h(r.q("who"))
                + "\" required></label></p><p><label>Unlock code<br><input type=\"text\" name=\"ulcode\" required>"
                + "</label></p>" + hidden(r, "uname", "pword", "xlang", "uagent")
                + "<p><button type=\"submit\">Register this phone</button></p></form>";
        if (!r.has("persons-revregtwo")) return page(200, "SID re-registration", form);
        String who = r.q("who"), ul = r.q("ulcode");
        for (Account a : accounts.values()) {
            if ((a.sid.equals(who) || key(a.userName).equals(key(who))) && !ul.isEmpty() && a.ulCode.equalsIgnoreCase(ul)) {
                String res = a.result();
                return page(200, "Re-registered", "<p>Your account " + h(a.userName) + " (SID " + a.sid
                        + ") is on this phone again.</p><pre id=\"result\">" + h(res)
                        + "</pre><script>Android.reverseReg(\"" + js(res) + "\")</script>");
            }
        }
        return page(404, "SID re-registration",
                "<p id=\"error\" style=\"color:#b00\">No account matches that SID/user name and unlock code.</p>" + form);
    }

    private Reply regPhone(Req r) {
        Account a = auth(r);
        if (a == null) return text(200, "Error: user name or PIN not accepted");
        if (!r.q("rcode").equals("sms-verified")) return text(200, "Error: unknown request " + r.q("rcode"));
        if (!r.q("rdata").equals(a.smsCode)) return text(200, "Error: the verification code is not right");
        a.phoneVerified = true;
        return text(200, "verified#" + a.sid);
    }

    private Reply getData(Req r) {
        Account a = auth(r);
        if (a == null) return text(200, "Error: user name or PIN not accepted");
        String version = a.modules.get(r.q("rcode"));
        if (version == null) return text(200, "Error: unknown module " + r.q("rcode"));
        return text(200, (version.equals(r.q("rdata")) ? "same#" : "changed#") + version);
    }

    private String saveToken(Req r) {
        Account a = auth(r);
        if (a == null || r.q("apptoken").isEmpty()) return "0";
        a.fcmToken = r.q("apptoken");
        return "1";
    }

    private String confirm(Req r) {
        Account a = auth(r);
        Tracer t = tracers.get(r.q("tracerId"));
        String ans = r.q("answer");
        if (a == null || t == null || t.answer != null || !(ans.equals("C") || ans.equals("D"))) return "0";
        if (!t.psnSid.equals(a.sid) || !t.psnSid.equals(r.q("psnSid")) || !t.prmSid.equals(r.q("prmSid"))) return "0";
        t.answer = ans;
        return "1";
    }

    // ------------------------------------------------------------------ images and reports

    private Reply image(Req r) {
        Account a = auth(r);
        if (a == null) return text(403, "Forbidden: user name or PIN not accepted");
        if (!r.q("xsidn").equals(a.sid)) return text(403, "Forbidden: that SID is not yours");
        byte[] jpg = switch (r.q("xcode")) {
            case "idcard" -> Render.idCard(a.fullNames, a.idNumber, a.country, a.sid, a.photo);
            case "passport" -> a.photo != null ? a.photo : Render.passport(a.fullNames, a.sid);
            default -> null;
        };
        return jpg == null ? text(400, "Error: xcode must be idcard or passport") : new Reply(200, "image/jpeg", jpg);
    }

    private Reply moreOptions(Req r) {
        Account a = auth(r);
        if (a == null) return denied();
        TreeSet<String> months = new TreeSet<>();
        for (Visit v : a.visits) months.add(v.in.format(DateTimeFormatter.ofPattern("yyyyMM")));
        StringBuilder b = new StringBuilder("<p>Reports for " + h(a.fullNames) + " (SID " + a.sid + ")</p><ul>");
        List<String[]> reports = new ArrayList<>();
        reports.add(new String[] {"all", "All check-ins (" + a.visits.size() + ")"});
        for (String m : months.descendingSet())
            reports.add(new String[] {m, "Check-ins of " + m.substring(0, 4) + "-" + m.substring(4)});
        for (String[] rep : reports) {
            String file = "/mobile/reports/checkins-" + a.reportKey + "-" + rep[0] + ".pdf";
            b.append("<li><a href=\"").append(file).append("\" onclick=\"Android.parentOpenReport('").append(file)
                    .append("'); return false;\">").append(h(rep[1])).append("</a></li>");
        }
        return page(200, "More options", b.append("</ul>").toString());
    }

    private static final Pattern REPORT = Pattern.compile("/mobile/reports/checkins-([0-9a-f]{16})-(all|\\d{6})\\.pdf");

    private Reply report(Req r) {
        // The file name holds the account's report key (the app opens the link without its credentials);
        // when uname/pword are sent they must be the owner's.
        Matcher m = REPORT.matcher(r.path);
        Account a = null;
        if (m.matches()) for (Account x : accounts.values()) if (x.reportKey.equals(m.group(1))) a = x;
        if (a == null) return text(404, "No such report");
        if (badCreds(r) || auth(r) != null && auth(r) != a) return text(403, "Forbidden");
        String period = m.group(2);
        List<String> lines = new ArrayList<>(List.of("SID check-in report", "Name: " + a.fullNames + "    SID: " + a.sid,
                "Period: " + (period.equals("all") ? "all" : period.substring(0, 4) + "-" + period.substring(4))
                        + "    Made: " + LocalDateTime.now().format(TIME), ""));
        int n = 0;
        for (Visit v : a.visits) {
            if (!period.equals("all") && !v.in.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(period)) continue;
            if (++n <= 45) lines.add(n + ". In " + v.in.format(TIME) + "  at " + place(v) + "  out "
                    + (v.out == null ? "(still in)" : v.out.format(TIME)));
        }
        if (n > 45) lines.add("... and " + (n - 45) + " more");
        lines.add("");
        lines.add("Check-ins: " + n);
        return new Reply(200, "application/pdf", Render.pdf(lines));
    }

    // ------------------------------------------------------------------ check-ins and verifications

    static String place(Visit v) { return v.premises == null ? "general check-in" : "premises " + v.premises; }

    private Reply checkIn(Req r, String premises) {
        Account a = auth(r);
        if (a == null) return denied();
        if (premises != null && !premises.matches("\\d{8}[03]\\d"))
            return page(400, "Check-in refused", "<p id=\"error\">" + h(premises) + " is not a premises SID number.</p>");
        Visit v = new Visit(premises, LocalDateTime.now());
        a.visits.add(v);
        return page(200, "Checked in", "<p id=\"checkin\">" + h(a.fullNames) + " (SID " + a.sid + ") checked in at "
                + place(v) + " on " + v.in.format(TIME) + ".</p>");
    }

    private Reply checkOut(Req r) {
        Account a = auth(r);
        if (a == null) return denied();
        for (int i = a.visits.size() - 1; i >= 0; i--) {
            Visit v = a.visits.get(i);
            if (v.out == null) {
                v.out = LocalDateTime.now();
                return page(200, "Checked out", "<p id=\"checkout\">" + h(a.fullNames) + " (SID " + a.sid
                        + ") checked out of " + place(v) + " on " + v.out.format(TIME) + " (checked in "
                        + v.in.format(TIME) + ").</p>");
            }
        }
        return page(200, "Check-out", "<p id=\"checkout\">You have no open check-in.</p>");
    }

    private Reply verifications(Req r) {
        Account a = auth(r);
        if (a == null) return denied();
        StringBuilder b = new StringBuilder("<ul id=\"verifications\">");
        for (String s : a.verifications) b.append("<li>").append(h(s)).append("</li>");
        for (Map.Entry<String, Tracer> e : tracers.entrySet()) {
            Tracer t = e.getValue();
            if (!t.psnSid.equals(a.sid)) continue;
            String ans = t.answer == null ? "waiting for your answer" : t.answer.equals("C") ? "confirmed" : "declined";
            b.append("<li>").append(t.made.format(TIME)).append(": premises ").append(h(t.prmSid))
                    .append(" asked you to confirm (").append(e.getKey()).append("): ").append(ans).append("</li>");
        }
        if (b.indexOf("<li>") < 0) b.append("<li>No verifications yet.</li>");
        return page(200, "Your verifications", b.append("</ul>").toString());
    }

    private Reply verify(Req r) {
        Account checker = auth(r);
        if (checker == null) return denied();
        String sidn = r.q("sidn");
        if (!sidn.matches("\\d{10}")) return page(400, "Verify", "<p id=\"error\">A SID number (sidn) is needed.</p>");
        Account who = bySid(sidn);
        if (who == null) return page(404, "Not found", "<p id=\"error\">SID " + sidn + " was not found.</p>");
        String now = LocalDateTime.now().format(TIME);
        checker.verifications.add(now + ": you verified SID " + sidn + " (" + who.fullNames + ")");
        if (who != checker) who.verifications.add(now + ": your SID was verified by " + checker.fullNames);
        return page(200, "SID verified", "<table id=\"person\"><tr><td>Name</td><td>" + h(who.fullNames)
                + "</td></tr><tr><td>SID</td><td>" + who.sid + "</td></tr><tr><td>Phone</td><td>"
                + (who.phoneVerified ? h(who.phone) + " (verified)" : "not verified") + "</td></tr></table>");
    }

    // ------------------------------------------------------------------ settings pages and help

    private Reply pinChange(Req r) {
        Account a = auth(r);
        if (a == null) return denied();
        String error = null;
        if (r.has("persons-save")) {
            String old = r.q("old"), nw = r.q("new");
            if (!old.equals(a.pin)) error = "The old PIN is not right.";
            else if (!nw.matches("\\d{4,8}")) error = "The new PIN must be 4 to 8 digits.";
            else {
                a.pin = nw;
                return page(200, "PIN changed", "<p id=\"result\">Your PIN was changed.</p>"
                        + "<script>Android.changeAppPword(\"" + js(old) + "\", \"" + js(nw) + "\")</script>");
            }
        }
        return page(error == null ? 200 : 400, "Change PIN", (error == null ? "" : "<p id=\"error\">" + h(error) + "</p>")
                + "<form method=\"post\" action=\"/mobile/pchange?persons-save\">"
                + "<p><label>Old PIN<br><input type=\"password\" name=\"old\" required></label></p>"
                + "<p><label>New PIN (4 to 8 digits)<br><input type=\"password\" name=\"new\" pattern=\"[0-9]{4,8}\""
                + " required></label></p>" + hidden(r, "uname", "pword", "xlang", "uagent")
                + "<p><button type=\"submit\">Change PIN</button></p></form>");
    }

    private Reply recover(Req r) {
        if (auth(r) == null) return denied();
        // The unlock code is checked by the app (Android.getUlCode), which answers the PIN or "NONE".
        return page(200, "Recover PIN", "<form id=\"recover\" onsubmit=\"return recoverPin();\">"
                + "<p><label>Unlock code<br><input type=\"text\" id=\"ulcode\" name=\"ulcode\" required></label></p>"
                + "<p><button type=\"submit\">Show my PIN</button></p></form><p id=\"pin\"></p>"
                + "<script>function recoverPin() { var p = Android.getUlCode(document.getElementById('ulcode').value);"
                + " if (p && p !== 'NONE') { document.getElementById('pin').textContent = 'Your PIN is ' + p; }"
                + " else { Android.showRecPwordActivity(); } return false; }</script>");
    }

    private Reply sinePay(Req r) {
        Account a = auth(r);
        if (a == null) return denied();
        String id = r.q("sinepayId"), error = null;
        if (r.has("persons-link")) {
            if (!id.matches("[A-Za-z0-9._@+-]{3,64}")) error = "Please give a SinePay id (letters, digits, . _ @ + -).";
            else {
                a.sinepayId = id;
                return page(200, "SinePay linked", "<p id=\"result\">SinePay account " + h(id) + " is linked to SID "
                        + a.sid + ".</p>");
            }
        }
        String now = a.sinepayId == null ? "No SinePay account is linked yet." : "Linked now: " + h(a.sinepayId) + ".";
        return page(error == null ? 200 : 400, "Link SinePay", (error == null ? "" : "<p id=\"error\">" + h(error) + "</p>")
                + "<p>" + now + "</p><form method=\"post\" action=\"/mobile/splink?persons-link\">"
                + "<p><label>SinePay id<br><input type=\"text\" name=\"sinepayId\" required></label></p>"
                + hidden(r, "uname", "pword", "xlang", "uagent") + "<p><button type=\"submit\">Link</button></p></form>");
    }

    private static final Map<String, String[]> HELP = new LinkedHashMap<>();
    static {
        HELP.put("help-checkin", new String[] {"Checking in", "Tap Check in when you arrive, or scan the premises"
                + " QR code. Tap Check out when you leave; your reports list every visit."});
        HELP.put("help-verify", new String[] {"Verifying a SID", "Scan the QR code of another person's SID to see"
                + " whose it is and whether their phone is verified."});
        HELP.put("help-pin", new String[] {"PIN and unlock code", "Your PIN opens the app. If you forget it, the"
                + " unlock code given at registration shows it again (Settings, Recover PIN)."});
    }

    private Reply help(Req r) {
        for (Map.Entry<String, String[]> e : HELP.entrySet())
            if (r.has(e.getKey()))
                return page(200, e.getValue()[0], "<p>" + e.getValue()[1] + "</p><p><a href=\"/mobile/help?help-psn\">"
                        + "Back to help</a></p>");
        StringBuilder b = new StringBuilder("<ul>");
        for (Map.Entry<String, String[]> e : HELP.entrySet())
            b.append("<li><a href=\"/mobile/help?").append(e.getKey()).append("\">").append(e.getValue()[0]).append("</a></li>");
        b.append("<li><a href=\"https://www.example.org/sid/help\">More help on the web</a></li></ul>");
        return page(200, "SID help", b.toString());
    }

    // ------------------------------------------------------------------ small helpers

    static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=utf-8", s.getBytes(UTF_8)); }

    static Reply page(int code, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width="
                + "device-width, initial-scale=1\"><title>" + h(title) + "</title></head><body><h2>" + h(title) + "</h2>"
                + body + "</body></html>";
        return new Reply(code, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    static String hidden(Req r, String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names)
            b.append("<input type=\"hidden\" name=\"").append(n).append("\" value=\"").append(h(r.q(n))).append("\">");
        return b.toString();
    }

    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 0x20 || "\"'\\<>&".indexOf(c) >= 0) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
        return b.toString();
    }

    static String code(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }
}

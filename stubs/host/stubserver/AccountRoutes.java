package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Routes of the server stand-in for this area's hosts (see StubServer): the account server at NetworkConfig.BASE_URL
 * (api.wallet.example), a plain sign-in service with a points campaign. A session is a cookie ("sid", persistent);
 * a verification code sent to a phone is bound to the session that asked for it, and checking it lets that session
 * sign up (type signup) or reset the phone's password (type forgot). Every reply is JSON with "code": 200 OK,
 * 20001 phone already registered, 20002 e-mail already registered, 20003 unknown e-mail, 20004 unknown phone,
 * 20005 passwords differ or too short, 20402 wrong or unchecked code, 21302 wrong e-mail or password,
 * 91302 wrong phone or password, 20601 already checked in today, 20701 not enough points, 40100 not logged in,
 * 40300 account not activated (status 0). An account's status is 1 once its phone was verified at sign-up.
 * The IP country lookup (ipapi.co) is CloudRoutes'.
 */
public final class AccountRoutes {

    /** Points a check-in gives, points a redeem takes and the QKC it gives, points for the inviter of a new account. */
    public static final int CHECKIN_PTS = 10, REDEEM_PTS = 1000, REFERRAL_PTS = 50;
    public static final double REDEEM_QKC = 10;

    static final class Account {
        String phone, email, passwordHash, country, inviteCode;
        int pts, status;
        double qkc;
        String lastCheckInDay;
        final List<JsonObject> history = new ArrayList<>();
    }

    static final class Session {
        String phone, codeType, code;
        boolean verified;
        Account account;
    }

    private static final List<Account> ACCOUNTS = new ArrayList<>();
    private static final Map<String, Session> SESSIONS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new LinkedHashMap<>();
    private static final List<String> MAILS = new ArrayList<>();
    private static final Random RANDOM = new Random();
    /** When the points campaign ends (the account's countdown runs to it). */
    private static long campaignEnd;
    private static boolean down;

    static {
        reset();
    }

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.route("api.wallet.example", AccountRoutes::handle);
    }

    // Seeding and reading for tests

    /** Forgets every account, session, code and mail; the campaign ends 30 days from now. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        SESSIONS.clear();
        CODES.clear();
        MAILS.clear();
        down = false;
        campaignEnd = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
    }

    /** Registers an account as sign-up would ("+" and digits for the phone); returns its invite code. */
    public static synchronized String addAccount(String phone, String email, String password, int status, int pts) {
        Account account = new Account();
        account.phone = phone;
        account.email = email;
        account.passwordHash = hash(password);
        account.status = status;
        account.pts = pts;
        account.inviteCode = Long.toString(Math.abs(RANDOM.nextLong()) % 2176782336L, 36).toUpperCase();
        ACCOUNTS.add(account);
        return account.inviteCode;
    }

    /** Credits points for a task done elsewhere (a tweet liked, an account followed), as the campaign's checks do. */
    public static synchronized void award(String phoneOrEmail, String source, int pts) {
        Account account = find(phoneOrEmail);
        account.pts += pts;
        account.history.add(entry(source, "+" + pts, "0"));
    }

    /** While down, every request fails with HTTP 503. */
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    /** The last verification code sent to a phone ("+" and digits), or null. */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** The mails the forgot-password request sent, as "address: text". */
    public static synchronized List<String> mails() {
        return new ArrayList<>(MAILS);
    }

    /** An account's points, or -1 for no such phone or e-mail. */
    public static synchronized int points(String phoneOrEmail) {
        Account account = find(phoneOrEmail);
        return account == null ? -1 : account.pts;
    }

    /** Whether a password now opens the account. */
    public static synchronized boolean checkPassword(String phoneOrEmail, String password) {
        Account account = find(phoneOrEmail);
        return account != null && account.passwordHash.equals(hash(password));
    }

    /** The number of sessions logged in to an account. */
    public static synchronized int sessions(String phoneOrEmail) {
        Account account = find(phoneOrEmail);
        return (int) SESSIONS.values().stream().filter(s -> s.account != null && s.account == account).count();
    }

    // The service

    private static synchronized StubServer.Response handle(StubServer.Request request) throws Exception {
        if (down) {
            return new StubServer.Response(503, "text/plain", "unavailable");
        }
        String sid = cookie(request.headers.get("cookie"), "sid");
        Session session = sid == null ? null : SESSIONS.get(sid);
        boolean newSession = session == null;
        if (newSession) {
            sid = UUID.randomUUID().toString();
            session = new Session();
            SESSIONS.put(sid, session);
        }
        String path = request.path.endsWith("/") ? request.path.substring(0, request.path.length() - 1) : request.path;
        Map<String, String> form = "POST".equals(request.method) && !request.body.startsWith("{")
                ? StubServer.parseQuery(request.body) : new LinkedHashMap<>();
        StubServer.Response response;
        switch (path) {
            case "/verify":
                response = "GET".equals(request.method) ? sendCode(session, request.param("type"), request.param("telephone"))
                        : checkCode(session, form.get("verifyCode"));
                break;
            case "/signup":
                response = signUp(session, form);
                break;
            case "/login":
                response = logIn(session, form);
                break;
            case "/forgot":
                response = forgot(form.get("email"));
                break;
            case "/reset":
                response = resetPassword(session, form.get("password"), form.get("confirm"));
                break;
            case "/account":
                response = session.account == null ? reply(40100) : StubServer.Response.json(account(session.account));
                break;
            case "/logout":
                session.account = null;
                response = reply(200);
                break;
            case "/checkin":
                response = checkIn(session);
                break;
            case "/redeem":
                response = redeem(session, request.body.startsWith("{")
                        ? JsonParser.parseString(request.body).getAsJsonObject().get("type").getAsInt() : 0);
                break;
            default:
                return StubServer.Response.notFound();
        }
        if (newSession) {
            response.header("Set-Cookie", "sid=" + sid + "; Max-Age=" + TimeUnit.DAYS.toSeconds(30) + "; Path=/; HttpOnly");
        }
        return response;
    }

    private static StubServer.Response sendCode(Session session, String type, String telephone) {
        Account account = find(telephone);
        if (telephone == null || !telephone.matches("\\+\\d{6,15}")) {
            return reply(20004);
        }
        if ("signup".equals(type) && account != null) {
            return reply(20001);
        }
        if ("forgot".equals(type) && account == null) {
            return reply(20004);
        }
        session.phone = telephone;
        session.codeType = type;
        session.code = String.format("%06d", RANDOM.nextInt(1000000));
        session.verified = false;
        CODES.put(telephone, session.code);
        return reply(200);
    }

    private static StubServer.Response checkCode(Session session, String code) {
        session.verified = session.code != null && session.code.equals(code);
        return reply(session.verified ? 200 : 20402);
    }

    private static StubServer.Response signUp(Session session, Map<String, String> form) {
        String phone = form.get("telephone"), email = form.get("email"), password = form.get("password");
        if (!session.verified || !"signup".equals(session.codeType) || !session.phone.equals(phone)) {
            return reply(20402);
        }
        if (find(phone) != null) {
            return reply(20001);
        }
        if (find(email) != null) {
            return reply(20002);
        }
        if (password == null || password.length() < 4 || !password.equals(form.get("confirmPassword"))) {
            return reply(20005);
        }
        addAccount(phone, email, password, 1, 0);
        Account account = ACCOUNTS.get(ACCOUNTS.size() - 1);
        account.country = form.get("country");
        Account invitor = null;
        for (Account a : ACCOUNTS) {
            if (a != account && a.inviteCode.equalsIgnoreCase(String.valueOf(form.get("invitor")))) invitor = a;
        }
        if (invitor != null) {
            invitor.pts += REFERRAL_PTS;
            invitor.history.add(entry("referral", "+" + REFERRAL_PTS, "0"));
        }
        session.verified = false;
        session.code = null;
        session.account = account;
        return loggedIn(account);
    }

    private static StubServer.Response logIn(Session session, Map<String, String> form) {
        boolean byEmail = form.containsKey("email");
        Account account = find(byEmail ? form.get("email") : form.get("mobile"));
        if (account == null || !account.passwordHash.equals(hash(form.get("password")))) {
            return reply(byEmail ? 21302 : 91302);
        }
        session.account = account;
        return loggedIn(account);
    }

    private static StubServer.Response forgot(String email) {
        Account account = find(email);
        if (account == null || email == null || !email.contains("@")) {
            return reply(20003);
        }
        MAILS.add(email + ": reset your password with the code " + String.format("%06d", RANDOM.nextInt(1000000)));
        return reply(200);
    }

    private static StubServer.Response resetPassword(Session session, String password, String confirm) {
        if (!session.verified || !"forgot".equals(session.codeType)) {
            return reply(20402);
        }
        if (password == null || password.length() < 4 || !password.equals(confirm)) {
            return reply(20005);
        }
        Account account = find(session.phone);
        account.passwordHash = hash(password);
        session.verified = false;
        session.code = null;
        session.account = account;
        return loggedIn(account);
    }

    private static StubServer.Response checkIn(Session session) {
        Account account = session.account;
        if (account == null) {
            return reply(40100);
        }
        if (account.status <= 0) {
            return reply(40300);
        }
        String today = String.valueOf(System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1));
        if (today.equals(account.lastCheckInDay)) {
            return reply(20601);
        }
        account.lastCheckInDay = today;
        account.pts += CHECKIN_PTS;
        account.history.add(entry("checkin", "+" + CHECKIN_PTS, "0"));
        JsonObject reply = json(200);
        reply.addProperty("gained", CHECKIN_PTS);
        reply.addProperty("pts", account.pts);
        return StubServer.Response.json(reply);
    }

    private static StubServer.Response redeem(Session session, int type) {
        Account account = session.account;
        if (account == null) {
            return reply(40100);
        }
        if (account.status <= 0) {
            return reply(40300);
        }
        if (account.pts < REDEEM_PTS) {
            JsonObject reply = json(20701);
            reply.addProperty("message", "not enough points");
            return StubServer.Response.json(reply);
        }
        account.pts -= REDEEM_PTS;
        account.qkc += REDEEM_QKC;
        account.history.add(entry(type == 0 ? "redeemTQKC" : "redeem", "-" + REDEEM_PTS, "+" + REDEEM_QKC));
        JsonObject reply = json(200);
        reply.addProperty("pts", account.pts);
        return StubServer.Response.json(reply);
    }

    /** pts, qkc (redeemed), total (qkc and the points' worth in QKC), countdown (ms to the campaign's end), history. */
    private static JsonObject account(Account account) {
        JsonObject reply = json(200);
        reply.addProperty("pts", account.pts);
        reply.addProperty("qkc", account.qkc);
        reply.addProperty("total", String.valueOf(account.qkc + account.pts * REDEEM_QKC / REDEEM_PTS));
        reply.addProperty("countdown", Math.max(0, campaignEnd - System.currentTimeMillis()));
        reply.addProperty("status", account.status);
        JsonArray history = new JsonArray();
        account.history.forEach(history::add);
        reply.add("history", history);
        return reply;
    }

    private static StubServer.Response loggedIn(Account account) {
        JsonObject reply = json(200);
        reply.addProperty("inviteCode", account.inviteCode);
        reply.addProperty("pts", account.pts);
        reply.addProperty("countdown", Math.max(0, campaignEnd - System.currentTimeMillis()));
        reply.addProperty("status", account.status);
        return StubServer.Response.json(reply);
    }

    private static Account find(String phoneOrEmail) {
        for (Account account : ACCOUNTS) {
            if (phoneOrEmail != null && (phoneOrEmail.equals(account.phone) || phoneOrEmail.equalsIgnoreCase(account.email))) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject entry(String source, String pts, String qkc) {
        JsonObject entry = new JsonObject();
        entry.addProperty("source", source);
        entry.addProperty("pts", pts);
        entry.addProperty("qkc", qkc);
        entry.addProperty("createdAt", System.currentTimeMillis());
        return entry;
    }

    private static JsonObject json(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private static StubServer.Response reply(int code) {
        return StubServer.Response.json(json(code));
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Part of the stand-in for the game's web service (see WebServiceStandIn): everything it knows,
// held in memory. The catalogue (categories, questions, bots, cities, thoughts, the finale, the
// store) is read from seed.json; the rest grows from the requests the app sends.
package server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    static final long DAY = 86_400_000L, WEEK = 7 * DAY;

    static final class User {
        int id, coins, boosters, status;
        boolean bot, profile, verified;
        long created, seen;
        String mobile, os = "", lat = "", lon = "", operator = "", token = "", email = "";
        String first = "", last = "", dob = "", gender = "", city = "", lang = "", pic = "", fb = "", google = "";
        String otp, appToken = "", sessionToken = "";
        List<String> contacts = new ArrayList<>();
        Map<String, String> settings = new LinkedHashMap<>();
    }
    static final class Question { int id, sub, right; String text, info, category = "", image = ""; String[] opts; int celebRight, celebTime; }
    static final class Sub { int id, cat; String name; List<Question> qs = new ArrayList<>(); }
    static final class Category { int id; String name, type, image; List<Sub> subs = new ArrayList<>(); }
    static final class Game {
        int id, sub, creator, bot, historyViewer;
        String kind, room;
        boolean open;
        long at;
        List<Integer> members = new ArrayList<>();
        List<Integer> qids;
        Map<Integer, Result> results = new LinkedHashMap<>();
    }
    static final class Result {
        int user, winner;
        long total, gamePoints, victory, completion, booster, at;
        double avgTime;
        List<Map<String, Object>> qs = new ArrayList<>();
    }
    static final class Challenge { int game, from, to, sub; String room, type, state = "pending"; long at; }
    static final class FriendReq { int id, from, to; long at; }
    static final class Group { int id, admin; String name; long at; List<Integer> members = new ArrayList<>(); }
    static final class Gift { int id, from, to, coins; long at; boolean collected; }
    static final class Invite { int id, from, joined; String mobile; long at; boolean collected; }
    static final class Ticket { int id, owner, finale; String code, kind, email = ""; boolean registered; long at; }
    static final class Finale {
        int id;
        long start;
        Map<Integer, FinaleResult> results = new LinkedHashMap<>();
        Map<Integer, Map<String, Object>> claims = new LinkedHashMap<>();
    }
    static final class FinaleResult { int user, right; long gamePoints, completion, avgTime, at; List<Map<String, Object>> qs = new ArrayList<>(); }

    // seed
    final Map<String, Object> seed;
    final Map<String, Object> settings;
    final List<Category> categories = new ArrayList<>();
    final Map<Integer, Sub> subs = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new HashMap<>();
    final List<Question> finaleQuestions = new ArrayList<>();
    final List<Integer> bots = new ArrayList<>();

    // state
    final long started = System.currentTimeMillis();
    final long finaleBase, finaleLength;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byMobile = new HashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final List<Challenge> challenges = new ArrayList<>();
    final List<FriendReq> requests = new ArrayList<>();
    final Set<String> friendships = new HashSet<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    final List<Map<String, Object>> purchases = new ArrayList<>(), logs = new ArrayList<>(), events = new ArrayList<>();
    final Map<Integer, Finale> finales = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();  // token -> app_token
    int nextId = 1;

    @SuppressWarnings("unchecked")
    State(String seedText, long finaleStartSeconds, long finaleLengthSeconds) {
        seed = Json.object(seedText);
        settings = (Map<String, Object>) seed.get("settings");
        finaleBase = started + finaleStartSeconds * 1000;
        finaleLength = finaleLengthSeconds * 1000;
        int qid = 1, cid = 1;
        for (Object co : (List<Object>) seed.get("categories")) {
            Map<String, Object> cm = (Map<String, Object>) co;
            Category c = new Category();
            c.id = cid++;
            c.name = (String) cm.get("name");
            c.type = (String) cm.getOrDefault("type", "normal");
            c.image = (String) cm.getOrDefault("sponsored_image", "");
            if (!c.image.isEmpty()) files.put(c.image, load(c.image));
            int sid = c.id * 10 + 1;
            for (Object so : (List<Object>) cm.get("subs")) {
                Map<String, Object> sm = (Map<String, Object>) so;
                Sub s = new Sub();
                s.id = sid++;
                s.cat = c.id;
                s.name = (String) sm.get("name");
                for (Object qo : (List<Object>) sm.get("questions")) {
                    Question q = question((List<Object>) qo, qid++);
                    q.sub = s.id;
                    q.category = s.name;
                    s.qs.add(q);
                    questions.put(q.id, q);
                }
                c.subs.add(s);
                subs.put(s.id, s);
            }
            categories.add(c);
        }
        Map<String, Object> fin = (Map<String, Object>) seed.get("finale");
        for (Object qo : (List<Object>) fin.get("questions")) {
            List<Object> row = (List<Object>) qo;
            Question q = question(row, qid++);
            q.category = (String) row.get(7);
            q.celebRight = ((Number) row.get(8)).intValue();
            q.celebTime = ((Number) row.get(9)).intValue();
            finaleQuestions.add(q);
            questions.put(q.id, q);
        }
        for (Object bo : (List<Object>) seed.get("bots")) {
            List<Object> b = (List<Object>) bo;
            User u = newUser(null);
            u.mobile = String.format("%010d", u.id);
            byMobile.put(u.mobile, u);
            u.bot = u.profile = u.verified = true;
            u.first = (String) b.get(0);
            u.last = (String) b.get(1);
            u.gender = (String) b.get(2);
            bots.add(u.id);
        }
    }

    private static Question question(List<Object> row, int id) {
        Question q = new Question();
        q.id = id;
        q.text = (String) row.get(0);
        q.opts = new String[] {(String) row.get(1), (String) row.get(2), (String) row.get(3), (String) row.get(4)};
        q.right = ((Number) row.get(5)).intValue();
        q.info = (String) row.get(6);
        return q;
    }

    static String loadSeed() throws java.io.IOException {
        String path = System.getProperty("kmk.server.seed");
        if (path != null) return Files.readString(Path.of(path));
        return new String(load("seed.json"), StandardCharsets.UTF_8);
    }

    /** A file of stubs/server, from the class path or else from the project's folder. */
    static byte[] load(String name) {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
            return Files.readAllBytes(Path.of("stubs/server", name));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    int setting(String k) { return ((Number) settings.get(k)).intValue(); }

    User newUser(String mobile) {
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        u.created = u.seen = now();
        u.coins = setting("start_coins");
        u.boosters = setting("start_boosters");
        users.put(u.id, u);
        if (mobile != null) byMobile.put(mobile, u);
        return u;
    }

    User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- time ----
    /** How far the service's clock runs from real time (WebServiceStandIn.shiftClock). */
    static volatile long clockShift;
    static long now() { return System.currentTimeMillis() + clockShift; }
    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
    static long dayStart(long t) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.parse(f.format(new Date(t))).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
    static long parseDay(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(d.trim()).getTime();
        } catch (java.text.ParseException e) {
            return dayStart(now());
        }
    }

    // ---- people ----
    static String name(User u) {
        String n = (u.first + " " + u.last).trim();
        return n.isEmpty() ? u.mobile : n;
    }

    /** 1 online, 2 playing (in a game or the finale), 0 offline or not heard from for a minute. */
    static int currentStatus(User u) {
        if (u.bot || now() - u.seen > 60_000) return 0;
        return u.status >= 2 ? 2 : u.status;
    }

    static String pairKey(int a, int b) { return Math.min(a, b) + "-" + Math.max(a, b); }
    boolean friends(int a, int b) { return friendships.contains(pairKey(a, b)); }
    FriendReq pending(int from, int to) {
        for (FriendReq r : requests) if (r.from == from && r.to == to) return r;
        return null;
    }
    List<User> friendsOf(int id) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.id != id && friends(id, u.id)) l.add(u);
        return l;
    }

    // ---- finales: the first starts finaleBase, then one a week ----
    Finale finale(int id) {
        if (id < 1) return null;
        return finales.computeIfAbsent(id, k -> {
            Finale f = new Finale();
            f.id = k;
            f.start = finaleBase + (k - 1) * WEEK;
            return f;
        });
    }
    /** The finale not yet over: the next to start, or the one being played. */
    Finale currentFinale() {
        int k = 1;
        while (finaleBase + (k - 1) * WEEK + finaleLength <= now()) k++;
        return finale(k);
    }
    /** The latest finale that has started, or null before the first. */
    Finale lastStartedFinale() {
        if (now() < finaleBase) return null;
        return finale((int) ((now() - finaleBase) / WEEK) + 1);
    }
    Ticket ticketFor(int user, int finale, boolean registered) {
        for (Ticket t : tickets) if (t.owner == user && t.finale == finale && t.registered == registered) return t;
        return null;
    }
    /** 1 registered, 0 holds a ticket for it, 2 neither. */
    int registration(int user, int finale) {
        return ticketFor(user, finale, true) != null ? 1 : ticketFor(user, finale, false) != null ? 0 : 2;
    }
    Ticket newTicket(int owner, int finale, String kind) {
        Ticket t = new Ticket();
        t.id = nextId++;
        t.owner = owner;
        t.finale = finale;
        t.kind = kind;
        t.at = now();
        t.code = "KMK" + Long.toString(Math.abs(new java.security.SecureRandom().nextLong()) % 0x7FFFFFFFL, 36).toUpperCase();
        tickets.add(t);
        return t;
    }

    // ---- games ----
    Game newGame(String kind, int sub, String room, int creator) {
        Game g = new Game();
        g.id = nextId++;
        g.kind = kind;
        g.sub = sub;
        g.room = room;
        g.creator = creator;
        g.at = now();
        g.members.add(creator);
        games.put(g.id, g);
        return g;
    }

    /** 1 win, 0 tie, -1 loss, from the totals posted for the game (the own winner flag when alone). */
    static int outcome(Game g, Result r) {
        long best = Long.MIN_VALUE;
        for (Result o : g.results.values()) if (o.user != r.user) best = Math.max(best, o.total);
        if (best == Long.MIN_VALUE) return r.winner == 1 ? 1 : -1;
        return Long.compare(r.total, best);
    }

    /** Results of one user between from and to, with their games. */
    List<Object[]> resultsOf(int user, long from, long to) {
        List<Object[]> l = new ArrayList<>();
        for (Game g : games.values()) {
            Result r = g.results.get(user);
            if (r != null && r.at >= from && r.at < to) l.add(new Object[] {g, r});
        }
        return l;
    }

    /** Percent of a subcategory's questions this user has answered in games. */
    int playedPercent(int user, Sub s) {
        Set<Object> seen = new HashSet<>();
        for (Game g : games.values()) {
            Result r = g.results.get(user);
            if (r == null || g.sub != s.id) continue;
            for (Map<String, Object> q : r.qs) seen.add(q.get("question_id"));
        }
        int n = 0;
        for (Question q : s.qs) if (seen.contains((long) q.id)) n++;
        return s.qs.isEmpty() ? 0 : 100 * n / s.qs.size();
    }
}

// Part of the stand-in for the game's web service (see WebServiceStandIn): the scripts, one entry
// per script name, each computing its answer from the request and State. Replies carry "code"
// (1 success, 2 refused by a rule, 0 missing or unknown data) with "msg" and "data" as the callers
// read them.
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import server.State.Challenge;
import server.State.Finale;
import server.State.FinaleResult;
import server.State.FriendReq;
import server.State.Game;
import server.State.Group;
import server.State.Question;
import server.State.Result;
import server.State.Sub;
import server.State.Ticket;
import server.State.User;
import server.WebServiceStandIn.Req;

final class Scripts {
    /** Where stored pictures are served from (URL.Server_Domain's host). */
    static final String BASE = "https://game-api.example/webservice/";
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, BiFunction<State, Req, Object>> TABLE = new HashMap<>();
    private static byte[] samplePdf;

    private Scripts() {}

    static Object run(State s, Req r) {
        BiFunction<State, Req, Object> f = TABLE.get(r.script);
        return f == null ? null : f.apply(s, r);
    }

    private static void on(String script, BiFunction<State, Req, Object> f) { TABLE.put(script, f); }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("code", 1);
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(int code, String msg) { return Json.obj("code", code, "msg", msg, "data", msg); }

    private static final Map<String, Object> NO_USER = fail(0, "User not found");

    // ---- small helpers ----
    static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString().trim(); }
    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    static double dbl(Object o) {
        try {
            double d = o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o));
            return Double.isFinite(d) ? d : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        if (o instanceof List) return (List<Object>) o;
        if (o instanceof String && ((String) o).trim().startsWith("[")) return (List<Object>) Json.parse((String) o);
        return new ArrayList<>();
    }
    static List<Integer> ids(Object o) {
        List<Integer> l = new ArrayList<>();
        for (Object x : list(o)) if (num(x) > 0 && !l.contains((int) num(x))) l.add((int) num(x));
        return l;
    }
    static String mobile10(Object o) {
        String m = str(o).replaceAll("[^0-9]", "");
        return m.length() > 10 ? m.substring(m.length() - 10) : m;
    }
    static String dec1(double d) { return String.format(java.util.Locale.ROOT, "%.1f", d); }
    static boolean email(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static Map<String, Object> profile(User u) {
        return Json.obj("id", u.id, "first name", u.first, "last name", u.last, "dob", u.dob, "gender", u.gender, "city", u.city,
                "default_language", u.lang, "profile_pic", u.pic, "mobile", u.mobile, "booster", u.boosters, "coins", u.coins,
                "email", u.email);
    }
    static Map<String, Object> person(User u) {
        return Json.obj("id", u.id, "current_status", State.currentStatus(u), "first name", u.first, "last name", u.last,
                "googleid", u.google, "facebookid", u.fb, "mobile", u.mobile, "profile_pic", u.pic);
    }
    static Map<String, Object> member(User u, Object gameOrNull) {
        Map<String, Object> m = Json.obj("id", gameOrNull == null ? String.valueOf(u.id) : (Object) u.id, "first name", u.first,
                "last name", u.last, "current_status", State.currentStatus(u), "profile_pic", u.pic, "mobile", u.mobile);
        if (gameOrNull != null) m.put("game_id", gameOrNull);
        return m;
    }
    static Map<String, Object> question(Question q) {
        return Json.obj("id", q.id, "question_text_eng", q.text, "question_image_eng", q.image, "option1_eng", q.opts[0],
                "option2_eng", q.opts[1], "option3_eng", q.opts[2], "option4_eng", q.opts[3], "correct_answer", q.right,
                "info_eng", q.info, "info_hindi", "");
    }

    static void newOtp(User u, String via) {
        u.otp = String.format("%04d", RND.nextInt(10000));
        // Nothing is sent by SMS or email here, although the replies say an OTP was sent. The
        // four-digit code is only printed to standard output, so it has to be read from the
        // console to pass validateOTP.php.
        System.out.println("[stand-in] OTP for " + u.mobile + " (" + via + "): " + u.otp);
    }

    /** A push as PushWooshCentral reads it: the title, and "u" = {"type": "challenge"|"reject", ...}. */
    static void push(State s, User to, String message, Map<String, Object> custom) {
        s.events.add(Json.obj("event", "push", "to", to.id, "title", message, "u", custom, "at", State.fmt(State.now())));
        WebServiceStandIn.PushSink sink = WebServiceStandIn.pushSink;
        // The push is always recorded in events. It is then handed to pushSink when one is set.
        // When no sink is set, or the sink returns false, it goes to the Relay mailbox of the
        // process that last registered the token, not through Pushwoosh's delivery. A user with an
        // empty token gets only the event record.
        if (!to.token.isEmpty() && (sink == null || !sink.push(to.token, message, Json.write(custom))))
            Relay.push(to.token, message, Json.write(custom));
    }

    // ---- finale views ----
    @SuppressWarnings("unchecked")
    static Map<String, Object> finaleView(State s, Finale f, int user) {
        Map<String, Object> fin = (Map<String, Object>) s.seed.get("finale");
        List<Object> details = new ArrayList<>(), sponsors = new ArrayList<>();
        for (Object d : (List<Object>) fin.get("details")) details.add(Json.obj("title", list(d).get(0), "details", list(d).get(1)));
        int sid = 1;
        for (Object n : (List<Object>) fin.get("sponsors"))
            sponsors.add(Json.obj("id", sid++, "sponsor_image", "", "sponsor_name", n, "large_sponsor_image", ""));
        return Json.obj("id", f.id, "finale_id", f.id, "finale_date", State.fmt(f.start), "prize", fin.get("prize"),
                "other_prize", fin.get("other_prize"), "celebrity_name", fin.get("celebrity_name"), "celebrity_photo", "",
                "youtube_link", fin.get("youtube_link"), "celebrity_video_link", fin.get("youtube_link"),
                "sponsor_header", fin.get("sponsor_header"), "type", fin.get("type"), "banner_path", "",
                "center_images", new ArrayList<>(), "details", details, "sponsor_details", sponsors,
                "registered", Json.obj("active", s.registration(user, f.id), "finale_id", f.id), "created_at", State.fmt(s.started));
    }

    /** Finale results ranked by right answers, then by the shorter average time; equal pairs share a position. */
    static List<Map<String, Object>> ranking(State s, Finale f) {
        List<FinaleResult> rs = new ArrayList<>(f.results.values());
        rs.sort(Comparator.comparingInt((FinaleResult x) -> -x.right).thenComparingLong(x -> x.avgTime));
        List<Map<String, Object>> out = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < rs.size(); i++) {
            FinaleResult x = rs.get(i);
            if (i == 0 || x.right != rs.get(i - 1).right || x.avgTime != rs.get(i - 1).avgTime) pos = i + 1;
            User u = s.users.get(x.user);
            out.add(Json.obj("id", u.id, "first name", u.first, "last name", u.last, "dob", u.dob, "gender", u.gender,
                    "mobile", u.mobile, "position", pos, "total_score", String.valueOf(x.right), "average_time", String.valueOf(x.avgTime),
                    "victory_points", "0", "completion_point", String.valueOf(x.completion), "profile_pic", u.pic,
                    "game_points", String.valueOf(x.gamePoints), "created_at", State.fmt(x.at), "city", u.city, "question_details", x.qs));
        }
        return out;
    }

    // ---- statistics ----
    static Map<String, Object> stats(State s, int user, long from, long to) {
        int win = 0, tie = 0, lose = 0, n = 0;
        double score = 0, time = 0, gp = 0, vp = 0, cp = 0;
        for (Object[] gr : s.resultsOf(user, from, to)) {
            Game g = (Game) gr[0];
            Result r = (Result) gr[1];
            int o = State.outcome(g, r);
            if (o > 0) win++; else if (o == 0) tie++; else lose++;
            n++;
            score += r.total;
            time += r.avgTime;
            gp += r.gamePoints;
            vp += r.victory;
            cp += r.completion;
        }
        int d = Math.max(n, 1);
        long wp = Math.round(100.0 * win / d), lp = Math.round(100.0 * lose / d), tp = Math.round(100.0 * tie / d);
        double avgScore = score / d, avgTime = time / d;
        return Json.obj("average_game_points", dec1(gp / d), "average_victory_points", dec1(vp / d),
                "average_completion_points", dec1(cp / d), "win", String.valueOf(win), "tie", String.valueOf(tie),
                "lose", String.valueOf(lose), "winPercentage", String.valueOf(wp), "losePercentage", String.valueOf(lp),
                "tiePercentage", String.valueOf(tp), "winPercentageRound", String.valueOf(wp), "losePercentageRound", String.valueOf(lp),
                "tiePercentageRound", String.valueOf(tp), "average_score", dec1(avgScore), "average_time", dec1(avgTime),
                "total_played", String.valueOf(n),
                "scorePercentage", String.valueOf(Math.min(100, Math.round(100 * avgScore / s.setting("max_game_score")))),
                "timePercentage", dec1(Math.min(100, 100 * avgTime / s.setting("round_seconds"))));
    }

    /** Players ranked by the points they scored in games that pass the filter (bots left out). */
    static List<Map<String, Object>> board(State s, java.util.function.Predicate<Game> gameFilter, long from, long to) {
        Map<Integer, Long> totals = new LinkedHashMap<>();
        for (Game g : s.games.values()) {
            if (!gameFilter.test(g)) continue;
            for (Result r : g.results.values())
                if (r.at >= from && r.at < to && !s.users.get(r.user).bot) totals.merge(r.user, r.total, Long::sum);
        }
        List<Map.Entry<Integer, Long>> es = new ArrayList<>(totals.entrySet());
        es.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : es) {
            User u = s.users.get(e.getKey());
            rows.add(Json.obj("id", String.valueOf(u.id), "total", String.valueOf(e.getValue()), "username", State.name(u),
                    "profile_pic", u.pic, "mobile", u.mobile, "city", u.city, "rank", rows.size() + 1));
        }
        return rows;
    }

    /** The winner's id, 0 for a tie at the top; with one result, its own flag decides. */
    static int winnerOf(Game g) {
        if (g.results.size() == 1) {
            Result r = g.results.values().iterator().next();
            if (r.winner == 1) return r.user;
            for (int m : g.members) if (m != r.user) return m;
            return -1;
        }
        int best = 0;
        long top = Long.MIN_VALUE;
        for (Result r : g.results.values()) {
            if (r.total > top) { top = r.total; best = r.user; } else if (r.total == top) best = 0;
        }
        return best;
    }

    // ---- store ----
    @SuppressWarnings("unchecked")
    static Map<String, Object> storeItem(State s, Req r) {
        List<Object> items = (List<Object>) s.seed.get("store");
        int id = r.has("id") ? r.i("id") : r.i("scheme_id");
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> m = (Map<String, Object>) items.get(i);
            if (id == i + 1 || (!r.has("id") && !r.has("scheme_id") && str(m.get("code")).equalsIgnoreCase(r.s("code")))) return m;
        }
        return null;
    }

    static void log(State s, int user, String product, Object coins, String type) {
        s.logs.add(Json.obj("user", user, "product_name", product, "coins", String.valueOf(coins), "type", type, "created_at", State.fmt(State.now())));
    }

    /** Buys a store item with coins: boosters added, a ticket for the finale asked (or the current one). */
    static Object buy(State s, Req r, String kinds) {
        User u = s.user(r.s("user_id"));
        if (u == null) return NO_USER;
        Map<String, Object> item = storeItem(s, r);
        if (item == null || !kinds.contains(str(item.get("type")))) return fail(0, "Unknown store item");
        int price = (int) num(item.get("price")), bv = (int) num(item.get("booster_value")), tv = (int) num(item.get("ticket_value"));
        Finale f = r.i("finale_id") > 0 ? s.finale(r.i("finale_id")) : s.currentFinale();
        if (tv > 0 && s.registration(u.id, f.id) != 2) return fail(2, "You already have a ticket for this finale");
        if (tv > 0 && State.now() >= f.start + s.finaleLength) return fail(2, "This finale is over");
        if (u.coins < price) return fail(2, "You do not have enough coins. Buy coins in the store.");
        u.coins -= price;
        u.boosters += bv;
        Ticket t = tv > 0 ? s.newTicket(u.id, f.id, "bought") : null;
        log(s, u.id, str(item.get("scheme_name")), price, str(item.get("type")));
        Map<String, Object> m = ok("msg", item.get("scheme_name") + " bought", "coins", u.coins, "booster", u.boosters,
                "purchase_id", String.valueOf(t != null ? t.id : s.nextId++));
        if (t != null) m.putAll(Json.obj("coupon_code", t.code, "finale_id", f.id));
        return m;
    }

    static Ticket giftableTicket(State s, Req r, int owner) {
        for (Ticket t : s.tickets)
            if (t.owner == owner && !t.registered && (String.valueOf(t.id).equals(r.s("purchase_id")) || t.code.equalsIgnoreCase(r.s("coupon_code"))))
                return t;
        return null;
    }

    static byte[] samplePdf() {
        if (samplePdf == null) {
            byte[] b = new byte[1 << 20];
            byte[] head = "%PDF-1.4\n% KMK speed test sample\n".getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < b.length; i++) b[i] = (byte) ('a' + i % 26);
            System.arraycopy(head, 0, b, 0, head.length);
            byte[] tail = "\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(tail, 0, b, b.length - tail.length, tail.length);
            samplePdf = b;
        }
        return samplePdf;
    }

    static String html(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Contribute to KMK</title></head><body style=\"font-family:sans-serif;padding:12px\">" + body + "</body></html>";
    }
    static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static {
        // ---------------- A. registration, OTP, profile ----------------
        on("insertuser.php", (s, r) -> {
            String m = r.s("mobile");
            if (!m.matches("\\d{10}")) return fail(0, "Please enter your 10 digit mobile number");
            User u = s.byMobile.get(m);
            if (u != null && u.bot) return fail(0, "This number can't be registered");
            if (u == null) {
                u = s.newUser(m);
                for (State.Invite i : s.invites) if (i.mobile.equals(m) && i.joined == 0) i.joined = u.id;
            }
            u.os = r.s("os");
            u.lat = r.s("latitude");
            u.lon = r.s("longitude");
            u.operator = r.s("mobile_operator");
            u.token = r.s("pushwoosh_token");
            newOtp(u, "SMS");
            if (!u.profile) return ok("data", Json.obj("id", u.id));
            List<Object> fins = new ArrayList<>();
            Finale f = s.currentFinale();
            if (s.registration(u.id, f.id) == 1) fins.add(finaleView(s, f, u.id));
            return Json.obj("code", 2, "data", profile(u), "finale", fins);
        });
        on("validateOTP.php", (s, r) -> {
            if (!r.has("otp_code") || !r.has("mobile")) return fail(0, "OTP requied to validate your account");
            User u = s.byMobile.get(r.s("mobile"));
            if (u == null || u.bot) return fail(0, "This mobile number is not registered");
            if (u.otp == null || !u.otp.equals(r.s("otp_code"))) return fail(0, "The OTP you entered is incorrect. Please try again.");
            u.verified = true;
            u.otp = null;
            return ok("data", "Your mobile number is verified", "msg", "Your mobile number is verified");
        });
        on("resendOTP.php", (s, r) -> {
            User u = s.byMobile.get(r.s("mobile"));
            if (u == null || u.bot) return fail(0, "This mobile number is not registered");
            newOtp(u, "SMS again");
            return ok("data", "A new OTP has been sent to " + u.mobile, "msg", "A new OTP has been sent");
        });
        on("sendOTPviaEmail.php", (s, r) -> {
            if (!email(r.s("email_id"))) return fail(0, "Please enter a valid email id");
            User u = s.byMobile.get(r.s("mobile"));
            if (u == null || u.bot) return fail(0, "This mobile number is not registered");
            u.email = r.s("email_id");
            newOtp(u, "email to " + u.email);
            return ok("data", "The OTP has been sent to " + u.email, "msg", "The OTP has been sent to " + u.email);
        });
        BiFunction<State, Req, Object> saveProfile = (s, r) -> {
            Map<String, Object> d = r.json("data");
            if (d == null) return fail(0, "Profile data missing");
            User u = s.user(str(d.get("id")));
            if (u == null) u = s.byMobile.get(str(d.get("mobile")));
            if (u == null || u.bot) return fail(0, "User not found");
            if (str(d.get("first_name")).isEmpty()) return fail(0, "Please enter your first name");
            String pic = str(d.get("profile_pic"));
            if (!pic.isEmpty()) {
                byte[] b;
                try {
                    b = Base64.getMimeDecoder().decode(pic);
                } catch (IllegalArgumentException e) {
                    return fail(0, "The profile picture could not be read");
                }
                if (b.length > s.setting("pic_max_bytes")) return fail(0, "The profile picture is too large");
                boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
                boolean png = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
                if (!jpeg && !png) return fail(0, "The profile picture could not be read");
                if (u.pic.startsWith(BASE)) s.files.remove(u.pic.substring(BASE.length()));
                String name = "pic_" + u.id + "_" + (s.nextId++) + (png ? ".png" : ".jpg");
                s.files.put(name, b);
                u.pic = BASE + name;
            }
            u.first = str(d.get("first_name"));
            u.last = str(d.get("last_name"));
            u.dob = str(d.get("dob"));
            u.gender = str(d.get("gender"));
            u.city = str(d.get("city"));
            u.lang = str(d.get("default_language"));
            if (d.containsKey("pushwoosh_token")) u.token = str(d.get("pushwoosh_token"));
            if (!u.profile) {
                u.profile = true;
                for (int i = 0; i < s.setting("signup_tickets"); i++) s.newTicket(u.id, s.currentFinale().id, "free");
            }
            return ok("data", profile(u), "msg", "Profile saved");
        };
        on("insertprofileuser.php", saveProfile);
        on("updateProfileUser.php", saveProfile);
        on("fetchusername.php", (s, r) -> {
            User u = s.byMobile.get(r.s("mobile"));
            if (u == null) u = s.user(r.s("mobile"));   // a bot's name in a game is its id
            return u == null ? NO_USER : ok("data", profile(u));
        });
        on("removeProfilePicture.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            if (u.pic.isEmpty()) return fail(2, "There is no profile picture to remove");
            if (u.pic.startsWith(BASE)) s.files.remove(u.pic.substring(BASE.length()));
            u.pic = "";
            return ok("msg", "Profile picture removed", "data", profile(u));
        });
        on("city.php", (s, r) -> {
            String k = r.s("key").toLowerCase();
            List<Object> starts = new ArrayList<>(), has = new ArrayList<>();
            if (!k.isEmpty())
                for (Object c : list(s.seed.get("cities"))) {
                    String n = c.toString().toLowerCase();
                    if (n.startsWith(k)) starts.add(Json.obj("city_name", c)); else if (n.contains(k)) has.add(Json.obj("city_name", c));
                }
            starts.addAll(has);
            return starts.subList(0, Math.min(10, starts.size()));
        });

        // ---------------- B. categories ----------------
        on("getmaincategory.php", (s, r) -> {
            int uid = r.i("user_id");
            List<Object> l = new ArrayList<>();
            for (State.Category c : s.categories) {
                int p = 0;
                for (Sub sub : c.subs) p += s.playedPercent(uid, sub);
                l.add(Json.obj("id", c.id, "category_name", c.name, "category_type", c.type, "category_image", "",
                        "sponsored_image", c.image.isEmpty() ? "" : BASE + c.image, "played_percentage", c.subs.isEmpty() ? 0 : p / c.subs.size()));
            }
            return ok("data", l);
        });
        on("getsubcategory.php", (s, r) -> {
            for (State.Category c : s.categories)
                if (c.id == r.i("maincat_id")) {
                    List<Object> l = new ArrayList<>();
                    for (Sub sub : c.subs)
                        l.add(Json.obj("id", sub.id, "category_name", sub.name, "category_type", "normal", "category_image", "",
                                "played_percentage", s.playedPercent(r.i("user_id"), sub)));
                    return ok("data", l);
                }
            return fail(0, "No subcategories found");
        });

        // ---------------- C. games ----------------
        on("findRandomUser.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            for (Game g : s.games.values())
                if (g.kind.equals("random") && g.open && g.sub == r.i("sub_cat_id") && g.creator != u.id && g.bot == 0
                        && State.now() - g.at < 30_000) {
                    g.open = false;
                    g.members.add(u.id);
                    return ok("data", Json.obj("game_id", g.id, "room_id", g.room));
                }
            return fail(2, "No open room in this subcategory");
        });
        on("createRoom.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            if (!s.subs.containsKey(r.i("sub_cat_id"))) return fail(0, "Unknown subcategory");
            Game g = s.newGame("random", r.i("sub_cat_id"), r.s("room_id"), u.id);
            g.open = true;
            return ok("data", Json.obj("game_id", g.id, "room_id", g.room));
        });
        on("closeRoom.php", (s, r) -> {
            Game g = s.games.get(r.i("game_id"));
            if (g == null) return fail(0, "Game not found");
            g.open = false;
            return ok("msg", "Room closed");
        });
        on("bot.php", (s, r) -> {
            Game g = s.games.get(r.i("game_id"));
            if (g == null) return fail(0, "Game not found");
            if (g.bot == 0) {
                g.bot = s.bots.get(RND.nextInt(s.bots.size()));
                g.members.add(g.bot);
            }
            g.open = false;
            User b = s.users.get(g.bot);
            return ok("data", Json.obj("bot_data", Json.obj("id", b.id, "first name", b.first, "last name", b.last, "profile_pic", b.pic, "gender", b.gender)));
        });
        on("fetchquestions.php", (s, r) -> {
            Game g = s.games.get(r.i("game_id"));
            if (g == null) return fail(0, "Game not found");
            Sub sub = s.subs.get(g.sub != 0 ? g.sub : r.i("sub_id"));
            if (sub == null) return fail(0, "Unknown subcategory");
            if (g.qids == null) {
                List<Question> qs = new ArrayList<>(sub.qs);
                Collections.shuffle(qs, RND);
                g.qids = new ArrayList<>();
                for (Question q : qs.subList(0, Math.min(s.setting("questions_per_game"), qs.size()))) g.qids.add(q.id);
            }
            List<Object> l = new ArrayList<>();
            for (int id : g.qids) l.add(question(s.questions.get(id)));
            return ok("data", Json.obj("questions", l));
        });
        on("rematchRandom.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            User o = s.user(r.s("opponent_id"));
            if (o == null) o = s.byMobile.get(r.s("opponent_id"));
            Game g = s.newGame("random", r.i("sub_cat_id"), r.s("room_id"), u.id);
            if (o != null) {
                g.members.add(o.id);
                if (o.bot) g.bot = o.id;
            }
            return ok("data", Json.obj("game_id", g.id));
        });
        on("rematchChallengeFriends.php", (s, r) -> {
            Map<String, Object> d = r.json("data");
            User u = d == null ? null : s.user(str(d.get("user_id")));
            if (u == null) return NO_USER;
            Game g = s.newGame("challenge", (int) num(d.get("sub_cat_id")), str(d.get("room_id")), u.id);
            for (int f : ids(d.get("friends"))) if (s.users.containsKey(f) && !g.members.contains(f)) g.members.add(f);
            return ok("data", Json.obj("game_id", g.id));
        });
        on("endgame1.php", (s, r) -> {
            Map<String, Object> d = r.json("data");
            if (d == null) return fail(0, "Result data missing");
            Game g = s.games.get((int) num(d.get("game_id")));
            if (g == null) return fail(0, "Game not found");
            User u = s.user(d.containsKey("user_id") ? str(d.get("user_id")) : r.s("user_id"));
            if (u == null) return NO_USER;
            Map<Integer, String> shots = new HashMap<>();
            List<byte[]> files = new ArrayList<>();
            for (List<byte[]> l : r.files.values()) files.addAll(l);
            for (int i = 0; i < files.size(); i++) {
                String n = r.fileNames.get(i).replaceAll(".*Question-(\\d+).*", "$1");
                String name = "shot_" + g.id + "_" + u.id + "_" + (s.nextId++) + ".jpg";
                s.files.put(name, files.get(i));
                if (n.matches("\\d+")) shots.put(Integer.parseInt(n), BASE + name);
            }
            Result res = new Result();
            res.user = u.id;
            res.at = State.now();
            res.total = num(d.get("totalScore"));
            res.gamePoints = num(d.get("gamePoints"));
            res.victory = num(d.get("victoryPoints"));
            res.completion = num(d.get("completionPoint"));
            res.booster = num(d.get("boosterPoint"));
            res.avgTime = dbl(d.get("averageTime"));
            res.winner = (int) num(d.get("winner"));
            int used = 0, i = 0;
            for (Object o : list(d.get("question_set"))) {
                Map<?, ?> q = (Map<?, ?>) o;
                used += (int) num(q.get("booster_used"));
                res.qs.add(Json.obj("question_id", num(q.get("question_id")), "question_answered", num(q.get("question_answered")),
                        "score", num(q.get("score")), "time", num(q.get("time")), "booster_used", num(q.get("booster_used")),
                        "screenshot", shots.getOrDefault(i++, "")));
            }
            u.boosters = Math.max(0, u.boosters - used);
            g.results.put(u.id, res);
            if (!g.members.contains(u.id)) g.members.add(u.id);
            return ok("msg", "Result saved");
        });
        on("endgame.php", (s, r) -> {
            Map<String, Object> d = r.json("data");
            if (d == null) return fail(0, "Result data missing");
            Game g = s.games.get((int) num(d.get("game_id")));
            if (g == null) return fail(0, "Game not found");
            if (g.bot == 0 || !str(d.get("user_id")).equals(String.valueOf(g.bot))) return ok("msg", "Players post their own results");
            Result res = new Result();
            res.user = g.bot;
            res.at = State.now();
            res.total = num(d.get("totalScore"));
            res.gamePoints = num(d.get("gamePoints"));
            res.victory = num(d.get("victoryPoints"));
            res.completion = num(d.get("completionPoint"));
            res.avgTime = dbl(d.get("averageTime"));
            res.winner = (int) num(d.get("winner"));   // 1 when the local player did not win
            g.results.put(g.bot, res);
            return ok("msg", "Result saved");
        });
        on("flagQuestion.php", (s, r) -> {
            if (!r.has("type") || !r.has("comment")) return fail(0, "Please tell us what is wrong with the question");
            s.events.add(Json.obj("event", "flag", "user", r.i("user_id"), "question_id", r.s("question_id"), "type", r.s("type"),
                    "comment", r.s("comment"), "at", State.fmt(State.now())));
            return ok("msg", "Thank you. The question has been flagged for review.");
        });
        on("trackEvents.php", (s, r) -> {
            s.events.add(Json.obj("event", "banner", "fields", new LinkedHashMap<>(r.p), "at", State.fmt(State.now())));
            return ok("msg", "Tracked");
        });
        on("leaderboardCategoryWise.php", (s, r) -> {
            int sub = r.i("sub_cat_id");
            return ok("data", board(s, g -> g.sub == sub, 0, Long.MAX_VALUE));
        });

        // ---------------- D. challenges ----------------
        BiFunction<State, Object[], Object> challenge = (s, a) -> {
            User u = (User) a[0];
            Game g = s.newGame("challenge", (Integer) a[1], (String) a[2], u.id);
            @SuppressWarnings("unchecked") List<Integer> to = (List<Integer>) a[3];
            for (int f : to) {
                if (f == u.id || !s.users.containsKey(f)) continue;
                Challenge c = new Challenge();
                c.game = g.id;
                c.from = u.id;
                c.to = f;
                c.sub = g.sub;
                c.room = g.room;
                c.type = (String) a[4];
                c.at = State.now();
                s.challenges.add(c);
            }
            return ok("data", Json.obj("game_id", g.id));
        };
        on("challengeFriends.php", (s, r) -> {
            Map<String, Object> d = r.json("value");
            User u = d == null ? null : s.user(str(d.get("user_id")));
            if (u == null) return NO_USER;
            List<Integer> to = ids(d.get("friends"));
            if (to.isEmpty()) return fail(0, "Please select friends to challenge");
            return challenge.apply(s, new Object[] {u, (int) num(d.get("sub_cat_id")), str(d.get("room_id")), to, "friend"});
        });
        on("challengeGroup.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            Group gr = s.groups.get(r.i("group_id"));
            if (gr == null || !gr.members.contains(u.id)) return fail(0, "Group not found");
            return challenge.apply(s, new Object[] {u, r.i("sub_cat_id"), r.s("room_id"), gr.members, "group"});
        });
        on("sendPush.php", (s, r) -> {
            User from = s.user(r.s("user_id"));
            if (from == null) return NO_USER;
            int n = 0;
            for (Challenge c : s.challenges)
                if (c.game == r.i("game_id") && c.state.equals("pending")) {
                    push(s, s.users.get(c.to), r.s("message"), Json.obj("type", "challenge", "category", r.s("category"),
                            "game_id", c.game, "user_id", c.from, "room_id", c.room, "sub_cat_id", c.sub, "challenge_type", c.type,
                            "username", State.name(from), "mobile", from.mobile, "profile_pic", from.pic, "created_at", State.fmt(c.at)));
                    n++;
                }
            return ok("msg", "Push sent", "sent", n);
        });
        on("acceptChallenge.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            Challenge c = null;
            for (Challenge x : s.challenges) if (x.game == r.i("game_id") && x.to == u.id) c = x;
            if (c == null) return fail(0, "No such challenge");
            boolean accept = r.s("type").equalsIgnoreCase("accept");
            if (!c.state.equals("pending")) return fail(2, "You have already " + c.state + " this challenge");
            if (accept && State.now() - c.at > s.setting("challenge_accept_seconds") * 1000L) return fail(2, "This challenge has expired");
            c.state = accept ? "accepted" : "rejected";
            Game g = s.games.get(c.game);
            if (accept && !g.members.contains(u.id)) g.members.add(u.id);
            if (!accept)
                push(s, s.users.get(c.from), State.name(u) + " declined your challenge in ",   // the app adds the subcategory
                        Json.obj("type", "reject", "user_id", u.id, "game_id", c.game, "username", State.name(u)));
            return ok("msg", accept ? "Challenge accepted" : "Challenge declined");
        });

        // ---------------- E. friends, groups, invites ----------------
        on("getTempFriends.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            List<Object> contacts = new ArrayList<>(), friends = new ArrayList<>();
            for (String m : u.contacts) {
                User c = s.byMobile.get(m);
                if (c != null && !c.bot && c.id != u.id) contacts.add(person(c));
            }
            for (User f : s.friendsOf(u.id)) friends.add(person(f));
            return ok("mobile", contacts, "friends", friends, "data", Json.obj());
        });
        on("fetchactiveuser.php", (s, r) -> {
            Map<String, Object> outer = r.json("data");
            Object inner = outer == null ? null : outer.get("data");
            if (!(inner instanceof Map)) return fail(0, "Contact data missing");
            Map<?, ?> d = (Map<?, ?>) inner;
            User u = s.user(d.containsKey("user_id") ? str(d.get("user_id")) : r.s("user_id"));
            if (u == null) return NO_USER;
            List<Object> users = new ArrayList<>(), friends = new ArrayList<>(), fb = new ArrayList<>(), gg = new ArrayList<>();
            if (d.containsKey("mobile_no")) {
                u.contacts = new ArrayList<>();
                for (Object o : list(d.get("mobile_no"))) {
                    String m = mobile10(o);
                    if (!u.contacts.contains(m)) u.contacts.add(m);
                    User c = s.byMobile.get(m);
                    if (c == null || c.bot) users.add(Json.obj("registered", "no", "mobile", str(o)));
                    else {
                        Map<String, Object> v = person(c);
                        v.put("registered", "yes");
                        v.put("mobile", str(o));
                        users.add(v);
                    }
                }
            }
            for (User f : s.friendsOf(u.id)) friends.add(person(f));
            List<Object> fbIds = list(d.get("facebook_ids")), gIds = list(d.get("google_ids"));
            for (User c : s.users.values()) {
                if (c.bot || c.id == u.id) continue;
                String is = s.friends(u.id, c.id) ? "yes" : s.pending(u.id, c.id) != null ? "request_send" : s.pending(c.id, u.id) != null ? "pending" : "no";
                Map<String, Object> v = person(c);
                v.put("id", String.valueOf(c.id));
                v.put("is_friend", is);
                if (!c.fb.isEmpty() && fbIds.contains(c.fb)) fb.add(v);
                if (!c.google.isEmpty() && gIds.contains(c.google)) gg.add(v);
            }
            return ok("data", Json.obj("users", users, "friends", friends, "facebook_friends", fb, "google_friends", gg));
        });
        on("searchfriends.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            String q = r.s("data").toLowerCase();
            List<User> found = new ArrayList<>();
            for (User c : s.users.values())
                if (!c.bot && c.id != u.id && c.profile && (State.name(c).toLowerCase().contains(q) || c.mobile.contains(q))) found.add(c);
            found.sort(Comparator.comparing(c -> State.name(c).toLowerCase()));
            int from = Math.min(Math.max(0, r.i("start")), found.size()), page = s.setting("search_page");
            List<Object> rows = new ArrayList<>();
            for (User c : found.subList(from, Math.min(found.size(), from + page))) {
                Map<String, Object> v = person(c);
                v.put("username", State.name(c));
                v.put("email", c.email);
                v.put("is_friend", s.friends(u.id, c.id) ? "yes" : s.pending(u.id, c.id) != null || s.pending(c.id, u.id) != null ? "pending" : "no");
                rows.add(v);
            }
            return ok("data", rows);
        });
        on("sendFriendrequest.php", (s, r) -> {
            User u = s.user(r.s("user_id")), f = s.user(r.s("friend_id"));
            if (u == null || f == null) return NO_USER;
            if (u.id == f.id) return fail(2, "You cannot send a friend request to yourself");
            if (s.friends(u.id, f.id)) return fail(2, "You are already friends with " + State.name(f));
            if (s.pending(u.id, f.id) != null) return fail(2, "Your friend request to " + State.name(f) + " is pending");
            if (s.pending(f.id, u.id) != null) return fail(2, State.name(f) + " has already sent you a friend request. See the Activity Center.");
            FriendReq q = new FriendReq();
            q.id = s.nextId++;
            q.from = u.id;
            q.to = f.id;
            q.at = State.now();
            s.requests.add(q);
            return ok("data", "Friend request sent", "msg", "Friend request sent");
        });
        on("acceptFriendrequest.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            FriendReq q = s.pending(r.i("friend_id"), u.id);
            if (q == null) return fail(0, "This friend request no longer exists");
            s.requests.remove(q);
            boolean accept = r.i("type") == 1;
            if (accept) s.friendships.add(State.pairKey(q.from, q.to));
            return ok("data", accept ? "Friend request accepted" : "Friend request declined", "msg", accept ? "Friend request accepted" : "Friend request declined");
        });
        on("insertfbgooglelogin.php", (s, r) -> {
            User u = s.byMobile.get(r.s("mobile"));
            if (u == null || u.bot) return NO_USER;
            boolean same;
            if (r.has("fb_login")) {
                same = u.fb.equals(r.s("fb_login"));
                u.fb = r.s("fb_login");
            } else if (r.has("google_id")) {
                same = u.google.equals(r.s("google_id"));
                u.google = r.s("google_id");
            } else return fail(0, "No Facebook or Google id sent");
            return Json.obj("code", same ? 2 : 1, "msg", same ? "Already linked" : "Linked", "data", profile(u));
        });
        on("createGroup.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            if (!r.has("group_name")) return fail(0, "Please enter a group name");
            Group g = new Group();
            g.id = s.nextId++;
            g.name = r.s("group_name");
            g.admin = u.id;
            g.at = State.now();
            g.members.add(u.id);
            for (int f : ids(r.s("friend_list"))) if (s.users.containsKey(f) && !g.members.contains(f)) g.members.add(f);
            if (g.members.size() > s.setting("group_max")) return fail(2, "A group can have at most " + s.setting("group_max") + " members");
            s.groups.put(g.id, g);
            return ok("msg", "Group created", "data", Json.obj("group_id", g.id));
        });
        on("viewGroup.php", (s, r) -> {
            List<Object> l = new ArrayList<>();
            for (Group g : s.groups.values()) {
                if (!g.members.contains(r.i("user_id"))) continue;
                List<Object> ms = new ArrayList<>();
                for (int m : g.members) ms.add(member(s.users.get(m), null));
                l.add(Json.obj("id", String.valueOf(g.id), "group_name", g.name, "admin_id", String.valueOf(g.admin), "group_details", ms));
            }
            return ok("data", l);
        });
        on("editGroup.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            Group g = s.groups.get(r.i("group_id"));
            if (g == null || !g.members.contains(u.id)) return fail(0, "Group not found");
            List<Integer> add = ids(r.s("add_friend_list")), del = ids(r.s("delete_friend_list"));
            String name = r.s("group_name");
            if (name.isEmpty() && add.isEmpty() && del.isEmpty()) return fail(0, "Please enter a group name");
            boolean rename = !name.isEmpty() && !name.equals(g.name);
            if (rename && g.admin != u.id) return fail(2, "Only the group admin can rename the group");
            if (!del.isEmpty() && g.admin != u.id && !del.equals(List.of(u.id))) return fail(2, "Only the group admin can remove members");
            List<Integer> after = new ArrayList<>(g.members);
            for (int a : add) if (s.users.containsKey(a) && !after.contains(a)) after.add(a);
            after.removeAll(del);
            if (after.size() > s.setting("group_max")) return fail(2, "A group can have at most " + s.setting("group_max") + " members");
            g.members.clear();
            g.members.addAll(after);
            if (rename) g.name = name;
            if (g.members.isEmpty()) {
                s.groups.remove(g.id);
                return ok("msg", "The group had no members left and was deleted");
            }
            if (!g.members.contains(g.admin)) g.admin = g.members.get(0);
            return ok("msg", rename ? "Group renamed" : "Group updated");
        });
        on("deleteGroup.php", (s, r) -> {
            Group g = s.groups.get(r.i("group_id"));
            if (g == null) return fail(0, "Group not found");
            if (g.admin != r.i("user_id")) return fail(2, "Only the group admin can delete the group");
            s.groups.remove(g.id);
            return ok("msg", "Group deleted");
        });
        on("sendInvite.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            int n = 0;
            for (Object o : list(r.s("mobile").startsWith("[") ? r.s("mobile") : "[\"" + r.s("mobile") + "\"]")) {
                String m = mobile10(o);
                if (m.length() != 10 || m.equals(u.mobile)) continue;
                boolean known = false;
                for (State.Invite i : s.invites) known |= i.from == u.id && i.mobile.equals(m);
                if (known) continue;
                State.Invite i = new State.Invite();
                i.id = s.nextId++;
                i.from = u.id;
                i.mobile = m;
                i.at = State.now();
                s.invites.add(i);
                n++;
            }
            return ok("msg", n + " invitation(s) sent", "data", n + " invitation(s) sent");
        });
        on("wipeInviteNotification.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            for (State.Invite i : s.invites)
                if (i.id == r.i("notification_id") && i.from == u.id && i.joined > 0 && !i.collected) {
                    i.collected = true;
                    u.coins += s.setting("invite_coins");
                    return ok("msg", s.setting("invite_coins") + " coins added", "coins", u.coins);
                }
            return fail(0, "Notification not found");
        });
        on("wipeBoosterFromNotification.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            int id = r.has("gift_id") ? r.i("gift_id") : r.i("notification_id");
            for (State.Gift g : s.gifts)
                if (g.id == id && g.to == u.id && !g.collected) {
                    g.collected = true;
                    u.coins += g.coins;
                    return ok("msg", g.coins + " coins added", "coins", u.coins);
                }
            return fail(0, "Notification not found");
        });

        // ---------------- F/G. store, purchases, gifts ----------------
        on("productScheme.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            Finale cur = s.currentFinale(), next = s.finale(cur.id + 1);
            List<Object> dates = List.of(Json.obj("finale_id", cur.id, "finale_date", State.fmt(cur.start)),
                    Json.obj("finale_id", next.id, "finale_date", State.fmt(next.start)));
            List<Object> l = new ArrayList<>();
            int id = 1;
            for (Object o : list(s.seed.get("store"))) {
                Map<String, Object> m = new LinkedHashMap<>(Json.obj("id", id++));
                m.putAll(castMap(o));
                int reg = u == null || num(m.get("ticket_value")) == 0 ? 2 : s.registration(u.id, cur.id);
                m.put("registered_for_finale", reg == 2 ? -1 : reg);
                m.put("Finale_Dates", dates);
                l.add(m);
            }
            return ok("data", l, "coins", u == null ? 0 : u.coins, "booster", u == null ? 0 : u.boosters);
        });
        on("schemes.php", (s, r) -> {
            List<Object> l = new ArrayList<>();
            int id = 1;
            for (Object o : list(s.seed.get("coin_packs"))) {
                Map<String, Object> m = new LinkedHashMap<>(Json.obj("id", id++));
                m.putAll(castMap(o));
                l.add(m);
            }
            return ok("data", l);
        });
        on("buyBoosters.php", (s, r) -> buy(s, r, "booster combo"));
        on("buyTicket.php", (s, r) -> buy(s, r, "ticket combo"));
        on("purchase_schemes.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            List<Object> packs = list(s.seed.get("coin_packs"));
            Map<String, Object> pack = null;
            int id = r.has("scheme_id") ? r.i("scheme_id") : r.i("id");
            for (int i = 0; i < packs.size(); i++)
                if (id == i + 1 || (id == 0 && str(castMap(packs.get(i)).get("code")).equalsIgnoreCase(r.s("code")))) pack = castMap(packs.get(i));
            if (pack == null) return fail(0, "Unknown coin pack");
            int coins = (int) num(pack.get("coin"));
            u.coins += coins;
            String pid = String.valueOf(s.nextId++);
            s.purchases.add(Json.obj("user", u.id, "scheme_id", packs.indexOf(pack) + 1, "finale_id", 0, "coin", coins,
                    "scheme_name", pack.get("scheme_name"), "amount", pack.get("price"),
                    "mode_of_payment", r.has("mode_of_payment") ? r.s("mode_of_payment") : "debit", "network", r.s("network"),
                    "connection_type", r.s("connection_type"), "price", pack.get("price"), "purchase_id", pid,
                    "created_at", State.fmt(State.now()), "transaction_id", r.has("transaction_id") ? r.s("transaction_id") : pid));
            return ok("msg", coins + " coins added", "coins", u.coins);
        });
        on("giftCoins.php", (s, r) -> {
            User u = s.user(r.s("user_id")), f = s.user(r.s("friend_id"));
            if (u == null || f == null || f.bot) return NO_USER;
            int n = r.has("coins") ? r.i("coins") : r.i("coin");
            if (n <= 0) return fail(0, "Please enter the number of coins to gift");
            if (u.id == f.id) return fail(2, "You cannot gift coins to yourself");
            if (u.coins < n) return fail(2, "You do not have enough coins");
            u.coins -= n;
            State.Gift g = new State.Gift();
            g.id = s.nextId++;
            g.from = u.id;
            g.to = f.id;
            g.coins = n;
            g.at = State.now();
            s.gifts.add(g);
            return ok("msg", n + " coins gifted to " + State.name(f), "coins", u.coins);
        });
        BiFunction<State, Req, Object> giftCoupon = (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            boolean byMail = r.script.startsWith("giftCouponViaEmail");
            if (byMail && !email(r.s("email"))) return fail(0, "Please enter valid email id");
            User f = byMail ? null : s.user(r.s("friend_id"));
            if (!byMail && (f == null || f.bot)) return fail(0, "Friend not found");
            if (f != null && f.id == u.id) return fail(2, "You cannot gift a coupon to yourself");
            Ticket t = giftableTicket(s, r, u.id);
            if (t == null) return fail(2, "This coupon is not yours to gift, or it has been used");
            if (f != null && s.registration(f.id, t.finale) != 2) return fail(2, State.name(f) + " already has a ticket for this finale");
            t.owner = f == null ? 0 : f.id;
            t.email = byMail ? r.s("email") : "";
            t.kind = "gift";
            String to = f == null ? t.email : State.name(f);
            log(s, u.id, "Finale ticket " + t.code + " gifted to " + to, 0, "ticket");
            if (f != null) log(s, f.id, "Finale ticket " + t.code + " from " + State.name(u), 0, "ticket");
            return ok("msg", "Coupon code sent to " + to);
        };
        on("giftCoupon.php", giftCoupon);
        on("giftCouponViaEmail.php", giftCoupon);
        on("giftBooster.php", (s, r) -> {
            User u = s.user(r.s("user_id")), f = s.user(r.s("friend_id"));
            if (u == null || f == null || f.bot) return fail(0, "Friend not found");
            if (u.id == f.id) return fail(2, "You cannot gift boosters to yourself");
            int n = r.i("booster");
            if (n <= 0) {
                Req q = new Req(r.script, r.method);
                q.p.put("code", r.s("booster"));
                Map<String, Object> item = storeItem(s, q);
                n = item == null ? 0 : (int) num(item.get("booster_value"));
            }
            if (n <= 0) return fail(0, "Unknown booster");
            if (u.boosters < n) return fail(2, "You do not have enough boosters");
            u.boosters -= n;
            f.boosters += n;
            log(s, u.id, n + " boosters gifted to " + State.name(f), 0, "booster");
            log(s, f.id, n + " boosters from " + State.name(u), 0, "booster");
            return ok("msg", n + " boosters sent to " + State.name(f), "booster", u.boosters);
        });
        on("redeem_ticket.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            Finale f = r.i("finale_id") > 0 ? s.finale(r.i("finale_id")) : s.currentFinale();
            if (State.now() >= f.start + s.finaleLength) return fail(2, "This finale is over");
            if (s.registration(u.id, f.id) == 1) return fail(2, "You are already registered for this finale");
            Ticket t = s.ticketFor(u.id, f.id, false);
            if (t == null) return fail(2, "Buy finale ticket from KMK store to register !!");
            t.registered = true;
            return ok("msg", "Registered successfully", "data", finaleView(s, f, u.id));
        });
        on("myPurchases.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            List<Object> mine = new ArrayList<>(), gifted = new ArrayList<>(), log = new ArrayList<>();
            for (Map<String, Object> p : s.purchases) if (num(p.get("user")) == u.id) mine.add(without(p, "user"));
            for (State.Gift g : s.gifts) {
                if (g.from != u.id && g.to != u.id) continue;
                User o = s.users.get(g.from == u.id ? g.to : g.from);
                gifted.add(Json.obj("first name", o.first, "last name", o.last, "mobile", o.mobile, "friend_id", o.id,
                        "coins", (g.from == u.id ? "-" : "+") + g.coins, "created_at", State.fmt(g.at)));
            }
            for (Map<String, Object> l : s.logs) if (num(l.get("user")) == u.id) log.add(without(l, "user"));
            if (mine.isEmpty() && gifted.isEmpty() && log.isEmpty()) return fail(2, "No transaction history available.");
            return ok("data", Json.obj("my_purchases", mine, "gifted", gifted, "log", log));
        });

        // ---------------- H/I/L. history, statistics, leaderboards ----------------
        on("getCategoryplayedbyuser.php", (s, r) -> {
            List<Object> l = new ArrayList<>();
            for (Sub sub : s.subs.values())
                for (Game g : s.games.values())
                    if (g.sub == sub.id && !g.open && g.members.contains(r.i("user_id"))) {
                        l.add(Json.obj("category_name", sub.name, "category_image", "", "sub_cat_id", sub.id));
                        break;
                    }
            return ok("data", l);
        });
        on("getGamehistoryofuserbysubcategory.php", (s, r) -> {
            int uid = r.i("user_id");
            List<Object> l = new ArrayList<>();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.ENGLISH);
            for (Game g : s.games.values()) {
                // Every game the user was in, whether or not a result was posted (fetchGameplayhistory then has none).
                if (g.sub != r.i("sub_cat_id") || g.open || !g.members.contains(uid)) continue;
                g.historyViewer = uid;
                List<Object> ms = new ArrayList<>();
                for (int m : g.members) ms.add(member(s.users.get(m), g.id));
                l.add(0, Json.obj("game_id", g.id, "date_details", "on " + df.format(new Date(g.results.containsKey(uid) ? g.results.get(uid).at : g.at)),
                        "winner_id", winnerOf(g), "game_member", ms));
            }
            return ok("data", l);
        });
        on("fetchGameplayhistory.php", (s, r) -> {
            Game g = s.games.get(r.i("game_id"));
            if (g == null || g.results.isEmpty()) return fail(2, "No game history available.");
            int viewer = r.has("user_id") ? r.i("user_id") : g.historyViewer;
            List<Result> rs = new ArrayList<>(g.results.values());
            rs.sort(Comparator.comparingInt(x -> x.user == viewer ? 0 : 1));
            List<Object> l = new ArrayList<>();
            int row = 1;
            for (Result x : rs) {
                User u = s.users.get(x.user);
                List<Object> qs = new ArrayList<>();
                for (Map<String, Object> q : x.qs) {
                    Question qq = s.questions.get((int) num(q.get("question_id")));
                    qs.add(Json.obj("active", 1, "id", row++, "game_id", g.id, "user_id", u.id, "question_id", q.get("question_id"),
                            "answer", q.get("question_answered"), "booster_used", q.get("booster_used"), "score", q.get("score"),
                            "time", q.get("time"), "info_english", qq == null ? "" : qq.info, "screenshot", q.get("screenshot")));
                }
                l.add(Json.obj("user_id", u.id, "total_score", x.total, "average_time", Math.round(x.avgTime), "profile_pic", u.pic,
                        "first name", u.first, "last name", u.last, "game_points", x.gamePoints, "victory_points", x.victory,
                        "completion_point", x.completion, "booster_point", x.booster, "game_data", qs));
            }
            return ok("data", l);
        });
        on("myStatistics.php", (s, r) -> {
            int who = r.has("friend_id") ? r.i("friend_id") : r.i("user_id");
            if (!s.users.containsKey(who)) return NO_USER;
            long today = State.dayStart(State.now());
            return ok("data", Json.obj("daily", stats(s, who, today, today + State.DAY), "weekly", stats(s, who, today - 6 * State.DAY, today + State.DAY)));
        });
        on("userStatistics.php", (s, r) -> {
            int who = r.has("friend_id") ? r.i("friend_id") : r.i("user_id");
            if (!s.users.containsKey(who)) return NO_USER;
            long day = r.has("date") ? State.parseDay(r.s("date")) : State.dayStart(State.now());
            return ok("data", Json.obj("statistics", stats(s, who, day, day + State.DAY)));
        });
        on("leaderboardOverall.php", (s, r) -> {
            long today = State.dayStart(State.now());
            List<Object> dates = new ArrayList<>();
            Map<String, Object> boards = new LinkedHashMap<>();
            for (int k = 6; k >= 0; k--) {
                long d = today - k * State.DAY;
                dates.add(State.day(d + State.DAY / 2));
                boards.put(State.day(d + State.DAY / 2), board(s, g -> true, d, d + State.DAY));
            }
            return ok("data", Json.obj("today", State.day(State.now()), "dates", dates, "leaderboard", boards));
        });

        // ---------------- W/K. finale, wall ----------------
        on("weekendFinale.php", (s, r) -> ok("data", List.of(finaleView(s, s.currentFinale(), r.i("user_id")))));
        on("fetchFinaleQuestions.php", (s, r) -> {
            Finale f = r.i("finale_id") > 0 ? s.finale(r.i("finale_id")) : s.currentFinale();
            Object out;
            if (s.registration(r.i("user_id"), f.id) != 1) out = fail(2, "You are not registered for this finale");
            else if (State.now() >= f.start + s.finaleLength) out = fail(2, "This finale is over");
            else {
                List<Object> l = new ArrayList<>();
                for (Question q : s.finaleQuestions) {
                    Map<String, Object> m = Json.obj("question_type", "text", "celebrity_answer", q.celebRight, "celebrity_time_taken", q.celebTime);
                    m.putAll(question(q));
                    m.put("category_details", Json.obj("category_name", q.category));
                    l.add(m);
                }
                out = ok("data", l);
            }
            String[] keys = Codec.keys(s, r);
            return Codec.encode(Json.write(out), keys[0], keys[1]);
        });
        on("endFinale.php", (s, r) -> {
            Map<String, Object> d = Json.object(Codec.decodeAny(s, r, r.s("value")));
            if (d == null) return fail(0, "The answers could not be read");
            User u = s.user(str(d.get("user_id")));
            if (u == null) return NO_USER;
            Finale f = s.finale((int) num(d.get("finale_id")));
            if (f == null || s.registration(u.id, f.id) != 1) return fail(2, "You are not registered for this finale");
            if (State.now() < f.start) return fail(2, "The finale has not started yet");
            if (f.results.containsKey(u.id)) return fail(2, "Your answers were already received");
            FinaleResult x = new FinaleResult();
            x.user = u.id;
            x.at = State.now();
            x.gamePoints = num(d.get("gamePoints"));
            x.completion = num(d.get("completionPoint"));
            x.avgTime = num(d.get("averageTime"));
            for (Object o : list(d.get("question_set"))) {
                Map<?, ?> q = (Map<?, ?>) o;
                Question qq = s.questions.get((int) num(q.get("question_id")));
                long ans = num(q.get("question_answered"));
                if (qq != null && qq.right == ans) x.right++;
                x.qs.add(Json.obj("id", s.nextId++, "user_id", u.id, "finale_id", f.id, "question_id", num(q.get("question_id")),
                        "answer", String.valueOf(ans), "score", String.valueOf(num(q.get("score"))), "time", String.valueOf(num(q.get("time")))));
            }
            f.results.put(u.id, x);
            return ok("msg", "Your answers were received", "right", x.right);
        });
        on("finaleWinner.php", (s, r) -> {
            Finale f = r.i("finale_id") > 0 && r.i("finale_id") <= (s.lastStartedFinale() == null ? 0 : s.lastStartedFinale().id)
                    ? s.finale(r.i("finale_id")) : s.lastStartedFinale();
            if (f == null) return fail(2, "No finale has been played yet");
            int uid = r.i("user_id");
            List<Map<String, Object>> all = ranking(s, f);
            Object mine = "";
            List<Object> friends = new ArrayList<>();
            for (Map<String, Object> e : all) {
                int id = (int) num(e.get("id"));
                if (id == uid) mine = e;
                if (s.friends(uid, id)) friends.add(e);
            }
            User me = s.users.get(uid);
            if (me != null && mine.equals(""))   // did not play: the own row, unranked (NA)
                mine = Json.obj("id", me.id, "first name", me.first, "last name", me.last, "dob", me.dob, "gender", me.gender,
                        "mobile", me.mobile, "position", -1, "total_score", "-1", "average_time", "-1", "victory_points", "0",
                        "completion_point", "0", "profile_pic", me.pic, "game_points", "0", "created_at", "", "city", me.city,
                        "question_details", new ArrayList<>());
            List<Object> qset = new ArrayList<>(), celeb = new ArrayList<>();
            for (Question q : s.finaleQuestions) {
                qset.add(Json.obj("id", q.id, "correct_answer", String.valueOf(q.right)));
                celeb.add(Json.obj("id", q.id, "finale_id", f.id, "question_id", q.id, "celebrity_time_taken", String.valueOf(q.celebTime),
                        "celebrity_answer", String.valueOf(q.celebRight)));
            }
            Map<String, Object> fv = finaleView(s, f, uid);
            Map<String, Object> detail = Json.obj("id", f.id, "prize", fv.get("prize"), "finale_date", fv.get("finale_date"),
                    "other_prize", fv.get("other_prize"), "celebrity_name", fv.get("celebrity_name"), "celebrity_photo", "",
                    "created_at", fv.get("created_at"), "type", fv.get("type"), "celebrity_details", celeb);
            return ok("data", Json.obj("finale_id", f.id, "claim_top", s.setting("claim_top"), "myPosition", mine,
                    "question_set", Json.obj("data", qset), "top10", all.subList(0, Math.min(10, all.size())), "friends", friends,
                    "finale_detail", detail));
        });
        on("finaleWinnerDetails.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            Finale f = r.i("finale_id") > 0 ? s.finale(r.i("finale_id")) : s.lastStartedFinale();
            Map<String, Object> mine = null;
            if (f != null) for (Map<String, Object> e : ranking(s, f)) if (num(e.get("id")) == u.id) mine = e;
            if (mine == null) return fail(2, "You did not play this finale");
            if (num(mine.get("position")) > s.setting("claim_top")) return fail(2, "Only the top " + s.setting("claim_top") + " players can claim a reward");
            if (!r.s("pan_card_no").toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]")) return fail(0, "Please enter a valid PAN card number");
            if (!r.s("type").equals("cash") && !r.s("type").equals("gift")) return fail(0, "Please choose cash or gift");
            if (f.claims.containsKey(u.id)) return fail(2, "You have already claimed your reward");
            f.claims.put(u.id, Json.obj("pan_card_no", r.s("pan_card_no").toUpperCase(), "type", r.s("type"), "at", State.fmt(State.now())));
            return ok("msg", "Your claim has been received");
        });
        on("thought.php", (s, r) -> {
            List<Object> th = list(s.seed.get("thoughts"));
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.MONTH) >= Calendar.OCTOBER ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
            c.clear();
            c.set(year, Calendar.OCTOBER, 1, 12, 0);
            Map<String, Object> months = new LinkedHashMap<>();
            SimpleDateFormat mf = new SimpleDateFormat("MMMM", java.util.Locale.ENGLISH);
            int id = 1;
            while (months.size() < 12 || c.get(Calendar.DAY_OF_MONTH) != 1) {
                List<Object> m = castList(months.computeIfAbsent(mf.format(c.getTime()), k -> new ArrayList<>()));
                List<Object> t = list(th.get((id - 1) % th.size()));
                m.add(Json.obj("id", id++, "date", State.day(c.getTimeInMillis()), "thought", t.get(0), "author", t.get(1),
                        "active", "1", "created_at", State.fmt(s.started), "updated_at", State.fmt(s.started)));
                c.add(Calendar.DAY_OF_MONTH, 1);
                if (months.size() == 12 && c.get(Calendar.MONTH) == Calendar.OCTOBER) break;
            }
            return ok("data", months);
        });

        // ---------------- J/Z. status, time, session ----------------
        on("updateStatus.php", (s, r) -> {
            User u = s.user(r.s("id"));
            if (u == null) return Json.obj("msg", "failure", "code", 0, "data", "User not found");
            u.status = r.i("status");
            u.seen = State.now();
            long now = State.now();
            List<Object> reqs = new ArrayList<>(), friendReqs = new ArrayList<>(), gifts = new ArrayList<>(), invites = new ArrayList<>(), free = new ArrayList<>();
            for (Challenge c : s.challenges) {
                if (c.to != u.id || !c.state.equals("pending") || now - c.at > s.setting("challenge_list_hours") * 3_600_000L) continue;
                User f = s.users.get(c.from);
                reqs.add(Json.obj("game_id", String.valueOf(c.game), "user_id", String.valueOf(c.from), "room_id", c.room,
                        "sub_cat_id", String.valueOf(c.sub), "type", c.type, "username", State.name(f), "mobile", f.mobile,
                        "created_at", State.fmt(c.at), "profile_pic", f.pic));
            }
            for (FriendReq q : s.requests) {
                if (q.to != u.id) continue;
                User f = s.users.get(q.from);
                friendReqs.add(Json.obj("friend_id", String.valueOf(f.id), "friend_request_id", String.valueOf(q.id), "mobile", f.mobile,
                        "profile_pic", f.pic, "created_at", State.fmt(q.at), "user_id", String.valueOf(f.id), "username", State.name(f)));
            }
            for (State.Gift g : s.gifts)
                if (g.to == u.id && !g.collected)
                    gifts.add(Json.obj("friend_id", g.from, "coins", g.coins, "gift_id", g.id, "username", State.name(s.users.get(g.from)),
                            "created_at", State.fmt(g.at)));
            for (State.Invite i : s.invites)
                if (i.from == u.id && i.joined > 0 && !i.collected) {
                    User j = s.users.get(i.joined);
                    invites.add(Json.obj("id", j.id, "notification_id", i.id, "first name", j.first.isEmpty() ? j.mobile : j.first, "last name", j.last));
                }
            for (Ticket t : s.tickets) {
                Finale f = s.finale(t.finale);
                if (t.owner == u.id && t.kind.equals("free") && !t.registered && now < f.start + s.finaleLength)
                    free.add(Json.obj("finale_id", t.finale, "created_at", State.fmt(t.at), "finale_date", State.fmt(f.start)));
            }
            return Json.obj("msg", "success", "code", 1, "data", Json.obj("server_date", State.fmt(now), "requests", reqs,
                    "friend_request", friendReqs, "gifted_coins", gifts, "invites", invites, "finale_registration", free,
                    "myDetails", Json.obj("id", u.id, "mobile", u.mobile, "pushwoosh_token", u.token)));
        });
        on("updateOnlineStatus.php", (s, r) -> {
            User u = s.user(r.s("id"));
            if (u == null) return Json.obj("msg", "failure", "code", 0, "data", "User not found", "server_date", State.fmt(State.now()));
            u.status = r.i("status");
            u.seen = State.now();
            return Json.obj("msg", "success", "code", 1, "server_date", State.fmt(u.seen));
        });
        on("currentDateTime.php", (s, r) -> State.fmt(State.now()));
        on("generateToken.php", (s, r) -> {
            String app = hex(16), token = hex(16);
            s.sessions.put(token, app);
            User u = s.user(r.s("user_id"));
            if (u != null) {
                u.appToken = app;
                u.sessionToken = token;
            }
            return ok("data", Json.obj("app_token", app, "token", token), "app_token", app, "token", token);
        });
        on("setNotifications.php", (s, r) -> {
            User u = s.user(r.s("user_id"));
            if (u == null) return NO_USER;
            for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().equals("user_id")) u.settings.put(e.getKey(), e.getValue());
            return ok("msg", "Notification settings saved", "data", new LinkedHashMap<>(u.settings));
        });

        // ---------------- static pages ----------------
        on("sample.pdf", (s, r) -> samplePdf());
        BiFunction<State, Req, Object> contribute = (s, r) -> {
            StringBuilder b = new StringBuilder("<h2>Contribute a question to KMK</h2>");
            if (r.method.equals("POST")) {
                Sub sub = s.subs.get(r.i("sub_cat_id"));
                if (sub == null || !r.has("question") || !r.has("option1") || !r.has("option2") || !r.has("option3") || !r.has("option4")
                        || r.i("answer") < 1 || r.i("answer") > 4)
                    b.append("<p style=\"color:#b00\">Please fill in the question, all four options and the right answer.</p>");
                else {
                    s.events.add(Json.obj("event", "contribution", "user", r.i("user_id"), "sub_cat_id", sub.id, "question", r.s("question"),
                            "options", List.of(r.s("option1"), r.s("option2"), r.s("option3"), r.s("option4")), "answer", r.i("answer"),
                            "at", State.fmt(State.now())));
                    b.append("<p style=\"color:#070\">Thank you! Your question for ").append(esc(sub.name)).append(" was received.</p>");
                }
            }
            long n = s.events.stream().filter(e -> "contribution".equals(e.get("event"))).count();
            b.append("<p>").append(n).append(" question(s) contributed so far.</p><form method=\"post\" action=\"contribute.php\">")
                    .append("<input type=\"hidden\" name=\"user_id\" value=\"").append(r.i("user_id")).append("\">")
                    .append("<p>Subcategory <select name=\"sub_cat_id\">");
            for (Sub sub : s.subs.values()) b.append("<option value=\"").append(sub.id).append("\">").append(esc(sub.name)).append("</option>");
            b.append("</select></p><p>Question<br><textarea name=\"question\" rows=\"3\" cols=\"30\"></textarea></p>");
            for (int i = 1; i <= 4; i++) b.append("<p>Option ").append(i).append(" <input name=\"option").append(i).append("\"></p>");
            b.append("<p>Right option <select name=\"answer\">");
            for (int i = 1; i <= 4; i++) b.append("<option>").append(i).append("</option>");
            return html(b.append("</select></p><p><input type=\"submit\" value=\"Send\"></p></form>").toString());
        };
        on("contribute.html", contribute);
        on("contribute.php", contribute);
    }

    static Map<String, Object> without(Map<String, Object> m, String key) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        c.remove(key);
        return c;
    }
    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) { return (List<Object>) o; }
}

// Part of the stand-in for the game's web service (see WebServiceStandIn): the finale's wire
// encoding, the same as the app's Util/EncodeDecode64: the UTF-8 text XORed byte by byte with the
// UTF-8 bytes of appToken + token (repeated; no XOR when both are empty), in standard Base64.
// The tokens are the pair generateToken.php last gave the user.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class Codec {
    private Codec() {}

    static String encode(String plain, String app, String token) {
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), app, token));
    }

    static String decode(String enc, String app, String token) {
        try {
            return new String(xor(Base64.getMimeDecoder().decode(enc.trim()), app, token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] d, String app, String token) {
        byte[] k = (app + token).getBytes(StandardCharsets.UTF_8);
        if (k.length > 0) for (int i = 0; i < d.length; i++) d[i] ^= k[i % k.length];
        return d;
    }

    /** The user's session pair; else the latest pair handed out; else none. */
    static String[] keys(State s, WebServiceStandIn.Req r) {
        State.User u = s.user(r.s("user_id"));
        if (u != null && !u.sessionToken.isEmpty()) return new String[] {u.appToken, u.sessionToken};
        String last = null;
        for (String t : s.sessions.keySet()) last = t;
        return last == null ? new String[] {"", ""} : new String[] {s.sessions.get(last), last};
    }

    /** Decodes with whichever known pair (newest first, then none) gives a JSON object. */
    static String decodeAny(State s, WebServiceStandIn.Req r, String enc) {
        List<String[]> pairs = new ArrayList<>();
        pairs.add(keys(s, r));
        List<Map.Entry<String, String>> all = new ArrayList<>(s.sessions.entrySet());
        for (int i = all.size() - 1; i >= 0; i--) pairs.add(new String[] {all.get(i).getValue(), all.get(i).getKey()});
        pairs.add(new String[] {"", ""});
        for (String[] p : pairs) {
            String d = decode(enc, p[0], p[1]);
            if (Json.object(d) != null) return d;
        }
        return null;
    }
}

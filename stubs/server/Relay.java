// Stands in, inside the web-service stand-in, for two services the app reaches through outside code
// and which can't be reached here: AppWarp's game server (the rooms com.shephertz's WarpClient
// creates, subscribes to, joins, leaves and chats in) and Pushwoosh's push delivery (a push to a
// device token). Every start on the machine reaches them at /relay/<what> (JSON in, JSON out) on
// the addresses the stand-in serves, so two starts meet in one room. What they send a process
// waits in that process's mailbox (its "box", standin.Mailbox on the app's side) until the process
// fetches it with "poll": what others do in a room reaches the room's other subscribers, and a push
// reaches the box of the process whose device last registered the token. What a client does for
// the subscribers in its own process comes back with the answer, so it reaches them at once.
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Relay {
    // Result codes as AppWarp numbers them.
    private static final int SUCCESS = 0, RESOURCE_NOT_FOUND = 2, BAD_REQUEST = 4;
    /** How long a poll waits for a message before it answers with none. */
    private static final long POLL_MILLIS = 20_000;

    private static final Map<String, List<Map<String, Object>>> boxes = new HashMap<>();
    /** The box each device token was last registered from. */
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    /** The user name each client ("box client") connected with. */
    private static final Map<String, String> users = new HashMap<>();
    private static int nextRoomId = 100001;

    private static final class Room {
        final String id;
        final long max;
        final List<String> subscribers = new ArrayList<>(), joined = new ArrayList<>();

        Room(String id, long max) { this.id = id; this.max = max; }
    }

    private Relay() {}

    /** Forgets the rooms (the game server starts again with the web service); devices keep their tokens. */
    static synchronized void reset() {
        rooms.clear();
        boxes.values().forEach(List::clear);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Object> q = Json.object(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String what = path.substring(path.lastIndexOf('/') + 1), box = q == null ? "" : Scripts.str(q.get("box"));
            Object out = q == null ? null : what.equals("poll") ? poll(box) : what.equals("token") ? token(box, Scripts.str(q.get("token")))
                    : what.equals("warp") ? warp(box, q) : null;
            if (out == null) WebServiceStandIn.send(ex, 404, "text/plain", ("no " + what).getBytes(StandardCharsets.UTF_8));
            else WebServiceStandIn.send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            WebServiceStandIn.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A push to the device holding the token, if a device registered it; the custom data is JSON text. */
    static synchronized void push(String token, String message, String customData) {
        String box = tokens.get(token);
        if (box != null) post(box, Json.obj("kind", "push", "token", token, "title", message, "u", customData));
    }

    /** The box's messages, waiting up to POLL_MILLIS for the first. */
    private static synchronized Object poll(String box) {
        List<Map<String, Object>> waiting = boxes.computeIfAbsent(box, b -> new ArrayList<>());
        long end = System.currentTimeMillis() + POLL_MILLIS;
        try {
            for (long left = POLL_MILLIS; waiting.isEmpty() && left > 0; left = end - System.currentTimeMillis())
                Relay.class.wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Object> out = new ArrayList<>(waiting);
        waiting.clear();
        return Json.obj("messages", out);
    }

    private static synchronized Object token(String box, String token) {
        if (!token.isEmpty()) tokens.put(token, box);
        return Json.obj("result", SUCCESS);
    }

    private static void post(String box, Map<String, Object> message) {
        boxes.computeIfAbsent(box, b -> new ArrayList<>()).add(message);
        Relay.class.notifyAll();
    }

    /** One WarpClient request, with the messages for the process's own clients that it made. */
    private static synchronized Object warp(String box, Map<String, Object> q) {
        List<Object> here = new ArrayList<>();
        Map<String, Object> out = warp(box + " " + Scripts.str(q.get("client")), Scripts.str(q.get("op")), q, here);
        if (out != null) out.put("messages", here);
        return out;
    }

    /** "op" (connect, create, subscribe, unsubscribe, join, leave, info, chat, disconnect) from the client "me" as "user". */
    private static Map<String, Object> warp(String me, String op, Map<String, Object> q, List<Object> here) {
        if (q.get("user") != null) users.put(me, Scripts.str(q.get("user")));
        Room room = rooms.get(Scripts.str(q.get("room")));
        switch (op) {
            case "connect":
                return answer(SUCCESS, null);
            case "create":
                room = new Room(String.valueOf(nextRoomId++), Scripts.num(q.get("max")));
                rooms.put(room.id, room);
                return answer(SUCCESS, room);
            case "disconnect":
                for (Room r : new ArrayList<>(rooms.values())) {
                    leave(me, r, here);
                    unsubscribe(me, r);
                }
                return answer(SUCCESS, null);
            case "chat": {
                boolean sent = false;
                for (Room r : rooms.values())
                    if (r.joined.contains(me)) {
                        sent = true;
                        tell(me, r, "chat", Scripts.str(q.get("message")), here);
                    }
                return answer(sent ? SUCCESS : BAD_REQUEST, null);
            }
            default:
                break;
        }
        if (room == null) return answer(RESOURCE_NOT_FOUND, null);
        switch (op) {
            case "subscribe":
                if (!room.subscribers.contains(me)) room.subscribers.add(me);
                return answer(SUCCESS, room);
            case "unsubscribe":
                unsubscribe(me, room);
                return answer(SUCCESS, room);
            case "join":
                if (room.joined.contains(me)) return answer(SUCCESS, room);
                if (room.joined.size() >= room.max) return answer(BAD_REQUEST, room);
                room.joined.add(me);
                tell(me, room, "joined", null, here);
                return answer(SUCCESS, room);
            case "leave":
                leave(me, room, here);
                return answer(SUCCESS, room);
            case "info": {
                List<Object> names = new ArrayList<>();
                for (String c : room.joined) names.add(users.get(c));
                Map<String, Object> out = answer(SUCCESS, room);
                out.put("users", names);
                return out;
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> answer(int result, Room room) {
        Map<String, Object> out = Json.obj("result", result);
        if (room != null) {
            out.put("room", room.id);
            out.put("max", room.max);
        }
        return out;
    }

    /** What a client did in a room, to the room's other subscribers: here, those of its own process. */
    private static void tell(String from, Room room, String event, String message, List<Object> here) {
        for (String c : room.subscribers)
            if (!c.equals(from)) {
                String box = c.substring(0, c.lastIndexOf(' '));
                Map<String, Object> m = Json.obj("kind", "warp", "client", c.substring(box.length() + 1), "event", event,
                        "room", room.id, "max", room.max, "user", users.get(from), "message", message);
                if (from.startsWith(box + " ")) here.add(m);
                else post(box, m);
            }
    }

    /** A room goes once the last client has left it and unsubscribed. */
    private static void leave(String me, Room room, List<Object> here) {
        if (room.joined.remove(me)) {
            tell(me, room, "left", null, here);
            dropIfEmpty(room);
        }
    }

    private static void unsubscribe(String me, Room room) {
        if (room.subscribers.remove(me)) dropIfEmpty(room);
    }

    private static void dropIfEmpty(Room room) {
        if (room.subscribers.isEmpty() && room.joined.isEmpty()) rooms.remove(room.id);
    }
}

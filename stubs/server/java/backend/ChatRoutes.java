// Part of the backend server stand-in: the REST chat (a salon's groups, 1:1 and group histories, sends) and the push-message requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChatRoutes {

    /** Messages per history page; "offset" counts the newest messages the app already shows. */
    private static final int PAGE = 10;

    static void register(final BackendServer server) {
        server.seed("chat.json");
        server.route("chat/history", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            String me = call.require("staff_id"), other = call.require("opponent_id");
            JsonArray chat = new JsonArray();
            for (JsonElement e : server.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                String from = m.get("sender_id").getAsString(), to = m.get("receiver_id").getAsString();
                if (m.get("salon_id").getAsString().equals(salonId)
                        && (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me))) {
                    chat.add(named(server, m, from));
                }
            }
            return page(chat, call);
        });
        server.route("chat/groups", call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : server.ofSalon("chat_groups", call)) {
                JsonObject group = new JsonObject();
                group.add("id", e.getAsJsonObject().get("group_id"));
                group.add("name", e.getAsJsonObject().get("name"));
                groups.add(group);
            }
            return BackendServer.answer("groups", groups);
        });
        server.route("chat/group_history", call -> {
            JsonObject group = group(server, call);
            JsonArray chat = new JsonArray();
            for (JsonElement e : server.list("group_messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("group_id").getAsString().equals(group.get("group_id").getAsString())) {
                    chat.add(named(server, m, m.get("staff_id").getAsString()));
                }
            }
            return page(chat, call);
        });
        server.route("chat/send_message", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            String from = call.require("staff_id");
            JsonObject receiver = server.find("staff", "staff_id", call.require("receiver_id"));
            if (receiver == null || !receiver.get("salon_id").getAsString().equals(salonId)) {
                throw new BackendServer.Failure("Receiver not found");
            }
            JsonObject m = message(server, "messages", call, salonId);
            m.addProperty("sender_id", from);
            m.add("receiver_id", receiver.get("staff_id"));
            return sent(m);
        });
        server.route("chat/send_group_message", call -> {
            JsonObject group = group(server, call);
            JsonObject m = message(server, "group_messages", call, group.get("salon_id").getAsString());
            m.add("group_id", group.get("group_id"));
            m.addProperty("staff_id", call.require("staff_id"));
            return sent(m);
        });
        // Recorded only: the stand-in has no devices to notify.
        server.route("chat/push_message", call -> {
            JsonObject push = new JsonObject();
            push.addProperty("salon_id", server.salon(call.require("salon_id")).get("salon_id").getAsString());
            push.addProperty("sender_id", call.require("staff_id"));
            for (String key : new String[]{"receiver_ids", "message", "sender_name"}) {
                push.addProperty(key, call.get(key) == null ? "" : call.get(key));
            }
            server.list("push_messages").add(push);
            return BackendServer.ok("Notification queued");
        });
    }

    private static JsonObject group(BackendServer server, BackendServer.Call call) throws BackendServer.Failure {
        String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
        JsonObject group = server.find("chat_groups", "group_id", call.require("group_id"));
        if (group == null || !group.get("salon_id").getAsString().equals(salonId)) {
            throw new BackendServer.Failure("Group not found");
        }
        return group;
    }

    /** A new message of the list, with the call's text (an empty one is refused). */
    private static JsonObject message(BackendServer server, String list, BackendServer.Call call, String salonId) throws BackendServer.Failure {
        String text = call.get("message");
        if (text == null || text.trim().isEmpty()) throw new BackendServer.Failure("Message is empty");
        JsonObject m = new JsonObject();
        m.addProperty("id", server.nextId(list, "id"));
        m.addProperty("salon_id", salonId);
        m.addProperty("message", text);
        server.list(list).add(m);
        return m;
    }

    private static JsonObject sent(JsonObject m) {
        JsonObject answer = BackendServer.ok("Message sent");
        answer.add("message_id", m.get("id"));
        return answer;
    }

    private static JsonObject named(BackendServer server, JsonObject m, String staffId) throws BackendServer.Failure {
        JsonObject copy = m.deepCopy();
        copy.add("sender_name", server.staff(staffId).get("name"));
        return copy;
    }

    /** The PAGE messages before the newest "offset" ones, oldest first. */
    private static JsonObject page(JsonArray chat, BackendServer.Call call) {
        int offset = call.get("offset") == null ? 0 : Integer.parseInt(call.get("offset"));
        int end = Math.max(0, chat.size() - offset);
        JsonArray messages = new JsonArray();
        for (int i = Math.max(0, end - PAGE); i < end; i++) messages.add(chat.get(i));
        return BackendServer.answer("messages", messages);
    }
}

// Part of the backend server stand-in: events, documents, training videos, notifications and clients.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.util.Comparator;

class SalonRoutes {

    static final String[] EVENT_FIELDS = {"event_name", "event_description", "event_date", "event_start_time",
            "event_end_time", "event_status"};

    static void register(BackendServer server) {
        server.seed("salon.json");

        server.route("salon/events", call -> {
            JsonArray events = server.ofSalon("events", call);
            // by date (MM-dd-yyyy), earliest first
            events.asList().sort(Comparator.comparing(e -> {
                String[] d = e.getAsJsonObject().get("event_date").getAsString().split("-");
                return d[2] + d[0] + d[1];
            }));
            return BackendServer.answer("events", events);
        });
        server.route("salon/events/add", call -> {
            String salonId = call.require("salon_id");
            server.salon(salonId);
            call.require("event_name");
            call.require("event_date");
            JsonObject event = new JsonObject();
            event.addProperty("event_id", server.nextId("events", "event_id"));
            event.addProperty("salon_id", salonId);
            event.addProperty("module_id", call.get("module_id"));
            event.addProperty("staff_id", call.get("staff_id"));
            copyEventFields(call, event);
            server.list("events").add(event);
            return BackendServer.ok("Event added");
        });
        server.route("salon/events/update", call -> {
            JsonObject event = server.find("events", "event_id", call.require("event_id"));
            if (event == null || !event.get("salon_id").getAsString().equals(call.require("salon_id"))) {
                throw new BackendServer.Failure("Event not found");
            }
            call.require("event_name");
            copyEventFields(call, event);
            return BackendServer.ok("Event updated");
        });

        server.route("salon/documents", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.ofSalon("documents", call)) {
                JsonObject document = e.getAsJsonObject().deepCopy();
                // the app decodes the URL before it downloads it
                document.addProperty("file", URLEncoder.encode(server.fileUrl(document.get("file").getAsString()), "UTF-8"));
                list.add(document);
            }
            return BackendServer.answer("documents", list);
        });

        server.route("salon/training_videos", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.ofSalon("training_videos", call)) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                video.addProperty("url", URLEncoder.encode(video.get("url").getAsString(), "UTF-8"));
                list.add(video);
            }
            return BackendServer.answer("videos", list);
        });

        server.route("salon/notifications", call -> {
            String staffId = call.require("staff_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.ofSalon("notifications", call)) {
                JsonObject notification = e.getAsJsonObject().deepCopy();
                notification.addProperty("is_read", notification.remove("read_by").getAsJsonArray().contains(new JsonPrimitive(staffId)));
                list.add(notification);
            }
            return BackendServer.answer("notifications", list);
        });
        server.route("salon/notifications/read", call -> {
            String staffId = call.require("staff_id");
            JsonObject notification = server.find("notifications", "notification_id", call.require("notification_id"));
            if (notification == null) throw new BackendServer.Failure("Notification not found");
            JsonArray readBy = notification.getAsJsonArray("read_by");
            if (!readBy.contains(new JsonPrimitive(staffId))) readBy.add(staffId);
            return BackendServer.ok("Notification read");
        });

        server.route("clients", call -> {
            server.salon(call.require("salon_id"));
            String staffId = call.require("staff_id");
            server.staff(staffId);
            return BackendServer.answer("clients", server.select("clients", "staff_id", staffId));
        });
        server.route("clients/send_message", call -> {
            String salonId = call.require("salon_id");
            server.salon(salonId);
            String staffId = call.require("staff_id");
            String text = call.require("message");
            JsonArray tos = JsonParser.parseString(call.require("messages")).getAsJsonArray();
            if (tos.size() == 0) throw new BackendServer.Failure("No recipients");
            // one record per recipient, with the recipient's fields as the app sent them
            for (JsonElement to : tos) {
                JsonObject record = to.getAsJsonObject().deepCopy();
                record.addProperty("message_id", server.nextId("client_messages", "message_id"));
                record.addProperty("salon_id", salonId);
                record.addProperty("staff_id", staffId);
                record.addProperty("message", text);
                server.list("client_messages").add(record);
            }
            return BackendServer.ok("Message sent to " + tos.size() + " client(s)");
        });
    }

    static void copyEventFields(BackendServer.Call call, JsonObject event) {
        for (String key : EVENT_FIELDS) {
            if (call.get(key) != null) event.addProperty(key, call.get(key));
        }
        if (call.get("push_status") != null) event.addProperty("push_status", Boolean.parseBoolean(call.get("push_status")));
    }
}

// Part of the backend server stand-in: social media upload and appointments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;

class UploadRoutes {

    static void register(final BackendServer server) {
        server.seed("upload.json");
        // The salon's modules, with the social media module enabled for it in upload.json.
        server.route("salon/modules", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            JsonArray modules = salon.getAsJsonArray("modules").deepCopy();
            for (JsonElement e : server.list("social_media_modules")) {
                if (e.getAsJsonObject().get("salon_id").getAsString().equals(salon.get("salon_id").getAsString())) {
                    JsonObject module = BackendServer.copy(e.getAsJsonObject());
                    module.remove("salon_id");
                    modules.add(module);
                }
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("modules", modules);
            return answer;
        });
        server.route("social_media/upload", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            JsonObject upload = new JsonObject();
            upload.addProperty("upload_id", server.nextId("uploads", "upload_id"));
            upload.addProperty("salon_id", salonId);
            for (String field : new String[]{"staff_id", "module_id", "description"}) {
                upload.addProperty(field, call.require(field));
            }
            File file = call.files.get("data");
            if (file == null) throw new BackendServer.Failure("Missing file: data");
            upload.addProperty("url", server.fileUrl(server.saveUpload(file).getName()));
            upload.addProperty("is_image_video", call.get("is_image_video"));
            server.list("uploads").add(upload);
            return BackendServer.ok("Uploaded successfully");
        });
        server.route("social_media/uploads", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            JsonObject answer = BackendServer.ok("");
            answer.add("uploads", select(server, "uploads", "salon_id", salonId));
            return answer;
        });
        // An owner's locations, each with the owner's staff id there.
        server.route("appointments/locations", call -> {
            server.salon(call.require("salon_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : select(server, "appointment_locations", "owner_id", call.require("staff_id"))) {
                JsonObject location = BackendServer.copy(e.getAsJsonObject());
                location.add("salon_name", server.salon(location.get("salon_id").getAsString()).get("salon_name"));
                list.add(location);
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", list);
            return answer;
        });
        // Seed appointments are dated "day" days from today.
        server.route("appointments", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            String staffId = call.require("staff_id");
            LocalDate date = LocalDate.parse(call.require("date"));
            JsonArray list = new JsonArray();
            for (JsonElement e : select(server, "appointments", "salon_id", salonId)) {
                JsonObject appointment = e.getAsJsonObject();
                if (appointment.get("staff_id").getAsString().equals(staffId)
                        && LocalDate.now().plusDays(appointment.get("day").getAsInt()).equals(date)) {
                    list.add(appointment);
                }
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("appointments", list);
            return answer;
        });
    }

    private static JsonArray select(BackendServer server, String list, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : server.list(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) selected.add(e);
        }
        return selected;
    }
}

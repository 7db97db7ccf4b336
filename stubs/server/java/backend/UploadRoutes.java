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
            for (JsonElement e : server.select("social_media_modules", "salon_id", salon.get("salon_id").getAsString())) {
                JsonObject module = e.getAsJsonObject().deepCopy();
                module.remove("salon_id");
                modules.add(module);
            }
            return BackendServer.answer("modules", modules);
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
            upload.addProperty("url", server.fileUrl(file.getName()));
            upload.addProperty("is_image_video", call.get("is_image_video"));
            server.list("uploads").add(upload);
            return BackendServer.ok("Uploaded successfully");
        });
        // An owner's locations, each with the owner's staff id there.
        server.route("appointments/locations", call -> {
            server.salon(call.require("salon_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : server.select("appointment_locations", "owner_id", call.require("staff_id"))) {
                JsonObject location = e.getAsJsonObject().deepCopy();
                location.add("salon_name", server.salon(location.get("salon_id").getAsString()).get("salon_name"));
                list.add(location);
            }
            return BackendServer.answer("list", list);
        });
        // Seed appointments are dated "day" days from today.
        server.route("appointments", call -> {
            JsonArray appointments = server.ofSalon("appointments", call);
            String staffId = call.require("staff_id");
            LocalDate date = LocalDate.parse(call.require("date"));
            JsonArray list = new JsonArray();
            for (JsonElement e : appointments) {
                JsonObject appointment = e.getAsJsonObject();
                if (appointment.get("staff_id").getAsString().equals(staffId)
                        && LocalDate.now().plusDays(appointment.get("day").getAsInt()).equals(date)) {
                    list.add(appointment);
                }
            }
            return BackendServer.answer("appointments", list);
        });
    }
}

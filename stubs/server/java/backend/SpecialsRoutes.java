// Part of the backend server stand-in: specials.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

class SpecialsRoutes {

    /** The text fields of a special, as SpecialsRequest sends them (an empty one is not sent). */
    private static final String[] FIELDS = {"specialsTitle", "specialsDescription", "specialsStartDate", "specialsEndDate",
            "specialsVideoURL", "dateSpecific", "specialsStatus", "pushToUsers"};

    static void register(final BackendServer server) {
        server.seed("specials.json");
        server.route("specials", call -> {
            JsonArray specials = server.ofSalon("specials", call);
            String moduleId = call.require("module_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : specials) {
                JsonObject special = e.getAsJsonObject();
                if (special.get("module_id").getAsString().equals(moduleId)) {
                    JsonObject copy = special.deepCopy();
                    String image = special.get("specialsImage").getAsString();
                    copy.addProperty("specialsImage", image.isEmpty() ? "" : server.fileUrl(image));
                    list.add(copy);
                }
            }
            return BackendServer.answer("specialsList", list);
        });
        // Adds a special, or changes the one named by specialsId; an uploaded image replaces its image.
        server.route("specials/save", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            String moduleId = call.require("module_id");
            call.require("specialsTitle");
            call.require("specialsDescription");
            JsonObject special;
            if (call.get("specialsId") != null) {
                special = find(server, call);
            } else {
                special = new JsonObject();
                special.addProperty("specialsId", server.nextId("specials", "specialsId"));
                special.addProperty("salon_id", salonId);
                special.addProperty("module_id", moduleId);
                special.addProperty("specialsImage", "");
                server.list("specials").add(special);
            }
            for (String field : FIELDS) {
                special.addProperty(field, call.get(field) == null ? "" : call.get(field));
            }
            File image = call.files.get("specialsImage");
            if (image != null) special.addProperty("specialsImage", image.getName());
            return BackendServer.ok(call.get("specialsId") != null ? "Special updated" : "Special added");
        });
        server.route("specials/delete", call -> {
            server.list("specials").remove(find(server, call));
            return BackendServer.ok("Special deleted");
        });
    }

    /** The special named by the call's specialsId in its salon and module. */
    private static JsonObject find(BackendServer server, BackendServer.Call call) throws BackendServer.Failure {
        String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
        String moduleId = call.require("module_id");
        JsonObject special = server.find("specials", "specialsId", call.require("specialsId"));
        if (special == null || !special.get("salon_id").getAsString().equals(salonId)
                || !special.get("module_id").getAsString().equals(moduleId)) {
            throw new BackendServer.Failure("Special not found");
        }
        return special;
    }
}

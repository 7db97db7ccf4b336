// Part of the backend server stand-in: sign-in, and the session answer the app keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CoreRoutes {

    static void register(final BackendServer server) {
        server.seed("core.json");
        server.route("login", call -> {
            String email = call.require("email");
            String password = call.require("password");
            String salonCode = call.require("salon_code");
            JsonObject staff = server.find("staff", "email", email.trim().toLowerCase());
            if (staff == null || !staff.get("password").getAsString().equals(password)) {
                throw new BackendServer.Failure("Invalid email or password");
            }
            JsonObject salon = server.salon(staff.get("salon_id").getAsString());
            if (!salon.get("salon_code").getAsString().equalsIgnoreCase(salonCode.trim())) {
                throw new BackendServer.Failure("Invalid salon code");
            }
            return session(server, staff);
        });
    }

    /** The login answer for a staff member: their record, their salon's flags and lists. */
    static JsonObject session(BackendServer server, JsonObject staff) throws BackendServer.Failure {
        JsonObject salon = server.salon(staff.get("salon_id").getAsString());
        JsonObject answer = BackendServer.ok("Login successful");
        for (String key : salon.keySet()) {
            if (!key.equals("salon_code") && !key.equals("related")) answer.add(key, salon.get(key).deepCopy());
        }
        for (String key : staff.keySet()) {
            if (!key.equals("password")) answer.add(key, staff.get(key).deepCopy());
        }
        JsonArray related = new JsonArray();
        if (salon.has("related")) {
            for (JsonElement id : salon.getAsJsonArray("related")) {
                JsonObject other = server.salon(id.getAsString());
                JsonObject entry = new JsonObject();
                for (String key : new String[]{"salon_id", "salon_name", "show_reports", "show_clients", "integration_type", "team_commission"}) {
                    entry.add(key, other.get(key));
                }
                entry.add("staff_id", staff.get("staff_id"));
                related.add(entry);
            }
        }
        answer.add("relationalSalons", related);
        answer.add("stylists_list", stylists(server, salon.get("salon_id").getAsString()));
        return answer;
    }

    /** The staff of a salon as the app's User JSON. */
    static JsonArray stylists(BackendServer server, String salonId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("staff")) {
            JsonObject staff = e.getAsJsonObject();
            if (!staff.get("salon_id").getAsString().equals(salonId)) continue;
            JsonObject user = new JsonObject();
            for (String key : new String[]{"staff_id", "name", "designation", "email", "phone", "image"}) {
                if (staff.has(key)) user.add(key, staff.get(key));
            }
            list.add(user);
        }
        return list;
    }
}

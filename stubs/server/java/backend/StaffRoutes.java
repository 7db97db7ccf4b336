// Part of the backend server stand-in: badges, the staff directory and switching to a staff member.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class StaffRoutes {

    static void register(final BackendServer server) {
        server.seed("staff.json");
        // The seed's earlier awards go into the staff records' "myBadges", which login answers.
        for (JsonElement e : server.list("awards")) {
            JsonObject award = e.getAsJsonObject();
            try {
                award(server, server.salon(award.get("salon_id").getAsString()), award.get("badge_id").getAsString(), award.get("staff_id").getAsString(),
                        award.get("rewarded_by").getAsString(), award.get("addedOn").getAsString());
            } catch (BackendServer.Failure failure) {
                throw new IllegalStateException("staff.json: " + failure.getMessage());
            }
        }
        server.route("badges", call -> {
            JsonArray badges = new JsonArray();
            for (JsonElement e : server.ofSalon("badges", call)) badges.add(badge(server, e.getAsJsonObject()));
            return BackendServer.answer("badges", badges);
        });
        server.route("badges/reward", call -> {
            JsonObject staff = award(server, server.salon(call.require("salon_id")), call.require("badge_id"), call.require("staff_id"), call.require("rewarded_by"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return BackendServer.ok("Badge awarded to " + staff.get("name").getAsString());
        });
        server.route("staff/locations", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            String staffId = call.get("staff_id");
            JsonArray list = new JsonArray();
            for (JsonObject location : server.locations(salon)) {
                JsonObject entry = new JsonObject();
                entry.add("salon_id", location.get("salon_id"));
                entry.add("salon_name", location.get("salon_name"));
                entry.add("stylistsList", others(server, location.get("salon_id").getAsString(), staffId));
                list.add(entry);
            }
            return BackendServer.answer("staffList", list);
        });
        server.route("staff/others", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            return BackendServer.answer("staffList", others(server, salonId, call.require("staff_id")));
        });
        server.route("staff/switch_login", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            JsonObject staff = server.staff(call.require("staff_id"));
            if (!atLocations(server, salon, staff)) {
                throw new BackendServer.Failure("This staff member is not at your salon");
            }
            return CoreRoutes.session(server, staff);
        });
    }

    /** A badge of the catalogue as the app reads it, its image as a URL. */
    private static JsonObject badge(BackendServer server, JsonObject badge) {
        JsonObject copy = badge.deepCopy();
        copy.addProperty("image", server.fileUrl(badge.get("image").getAsString()));
        return copy;
    }

    /**
     * Appends the salon's badge to the "myBadges" of a staff member of the salon or of one of its
     * related locations, naming who awarded it; gives the staff record.
     */
    private static JsonObject award(BackendServer server, JsonObject salon, String badgeId, String staffId, String byId, String when) throws BackendServer.Failure {
        JsonObject badge = server.find("badges", "badge_id", badgeId);
        JsonObject staff = server.staff(staffId);
        if (badge == null || !badge.get("salon_id").getAsString().equals(salon.get("salon_id").getAsString())
                || !atLocations(server, salon, staff)) {
            throw new BackendServer.Failure("Badge not found");
        }
        JsonObject awarded = badge(server, badge);
        awarded.add("name", server.staff(byId).get("name"));
        awarded.addProperty("addedOn", when);
        staff.getAsJsonArray("myBadges").add(awarded);
        return staff;
    }

    /** Whether the staff member works at the salon or at one of its related locations. */
    private static boolean atLocations(BackendServer server, JsonObject salon, JsonObject staff) throws BackendServer.Failure {
        return server.locations(salon).contains(server.salon(staff.get("salon_id").getAsString()));
    }

    /** The staff of a salon without the given staff member. */
    private static JsonArray others(BackendServer server, String salonId, String staffId) {
        JsonArray list = new JsonArray();
        for (JsonElement user : CoreRoutes.stylists(server, salonId)) {
            if (!user.getAsJsonObject().get("staff_id").getAsString().equals(staffId)) list.add(user);
        }
        return list;
    }
}

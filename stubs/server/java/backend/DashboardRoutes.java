// Part of the backend server stand-in: the owner dashboard and its graphs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Figures come from the seed's table per salon and time type (this year and last); periods are
 * counted back from today. Graphs spread the salon's last 30 days over the weeks or months of the
 * period, shaped by the seed's month factors.
 */
class DashboardRoutes {

    static void register(final BackendServer server) {
        server.seed("dashboard.json");

        server.route("dashboard", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            String timeType = call.require("time_type");
            LocalDate[] period = period(timeType);
            JsonObject answer = BackendServer.ok("Dashboard");
            answer.addProperty("salon_name", salon.get("salon_name").getAsString());
            answer.addProperty("start_date", period[0].toString());
            answer.addProperty("end_date", period[1].toString());
            answer.add("currentYearReport", named(server, row(server, salon, timeType, "current")));
            answer.add("lastYearReport", named(server, row(server, salon, timeType, "last")));
            for (JsonObject leader : leaders(server, salon, timeType)) {
                String key = "highest_" + leader.get("key").getAsString();
                answer.add(key + "_employee", leader.get("name"));
                answer.add(key + "_value", leader.get("amount"));
                answer.add(key + "_employee_image", leader.get("image"));
            }
            return answer;
        });

        server.route("dashboard/graph", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            String serviceType = call.require("service_type");
            return graphReport(server, server.locations(salon), null, serviceType, call.require("time_type"));
        });

        server.route("dashboard/dynamic", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            String timeType = call.require("time_type");
            LocalDate[] period = period(timeType);
            JsonArray locations = new JsonArray();
            for (JsonObject location : server.locations(salon)) {
                JsonObject entry = new JsonObject();
                entry.add("name", location.get("salon_name"));
                entry.addProperty("date_range", period[0] + " to " + period[1]);
                JsonArray current = row(server, location, timeType, "current"), last = row(server, location, timeType, "last");
                JsonArray tiles = new JsonArray();
                for (JsonElement e : server.list("dashboard_tiles")) {
                    JsonObject seed = e.getAsJsonObject();
                    String[] figures = figures(server, seed.get("graph").getAsString());
                    JsonObject value = new JsonObject();
                    value.addProperty("current", text(sum(server, current, figures)));
                    value.addProperty("last", text(sum(server, last, figures)));
                    value.add("currency", seed.get("currency"));
                    JsonObject tile = new JsonObject();
                    tile.add("title", seed.get("title"));
                    tile.add("tile_type", seed.get("tile_type"));
                    tile.addProperty("show_internal_graph", true);
                    tile.add("value", value);
                    tiles.add(tile);
                }
                entry.add("tiles", tiles);
                entry.add("leaders", leaderTiles(server, location, timeType));
                locations.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("locations", locations);
            JsonObject answer = BackendServer.ok("Dashboard");
            answer.add("dynamic_dashboard_data", data);
            return answer;
        });

        // A tile's graph: the salon's locations, or with a staff id that staff member's own figures.
        server.route("dashboard/dynamic/graph", call -> tileGraph(server, call, call.get("staff_id")));
        server.route("dashboard/dynamic/staff_graph", call -> tileGraph(server, call, call.require("staff_id")));
    }

    static JsonObject tileGraph(BackendServer server, BackendServer.Call call, String staffId) throws BackendServer.Failure {
        JsonObject salon = server.salon(call.require("salon_id"));
        String graph = call.require("graph_type");
        for (JsonElement e : server.list("dashboard_tiles")) {
            if (e.getAsJsonObject().get("title").getAsString().equalsIgnoreCase(graph)) {
                graph = e.getAsJsonObject().get("graph").getAsString();
            }
        }
        JsonObject staff = staffId == null || staffId.isEmpty() ? null : server.staff(staffId);
        List<JsonObject> locations = staff == null ? server.locations(salon) : Collections.singletonList(salon);
        return graphReport(server, locations, staff, graph, call.require("time_type"));
    }

    /** One graph per location: this year's and last year's value per week or month of the period. */
    static JsonObject graphReport(BackendServer server, List<JsonObject> locations, JsonObject staff, String graph, String timeType) throws BackendServer.Failure {
        String[] figures = figures(server, graph);
        LocalDate today = LocalDate.now();
        List<String> keys = new ArrayList<>();
        List<Integer> months = new ArrayList<>();
        if (timeType.equals("Monthly")) {
            for (int week = 1; week <= (today.getDayOfMonth() - 1) / 7 + 1; week++) {
                keys.add("Week " + week);
                months.add(today.getMonthValue() - 1);
            }
        } else if (timeType.equalsIgnoreCase("Last90days") || timeType.equals("Yearly")) {
            LocalDate month = timeType.equals("Yearly") ? today.withDayOfYear(1) : today.minusMonths(2);
            for (; !month.isAfter(today); month = month.plusMonths(1)) {
                keys.add(month.getMonth().getDisplayName(TextStyle.SHORT, Locale.US));
                months.add(month.getMonthValue() - 1);
            }
        } else {
            throw new BackendServer.Failure("Unknown time type: " + timeType);
        }
        JsonArray season = server.list("dashboard_season");
        JsonArray values = new JsonArray();
        for (JsonObject location : locations) {
            double current = sum(server, row(server, location, staff, "Lastmonth", "current"), figures);
            double last = sum(server, row(server, location, staff, "Lastmonth", "last"), figures);
            boolean rate = isRate(figures[0]);
            double scale = rate || !timeType.equals("Monthly") ? 1 : 7 / 30.0;
            JsonArray data = new JsonArray();
            for (int i = 0; i < keys.size(); i++) {
                double factor = season.get(months.get(i)).getAsDouble();
                JsonObject point = new JsonObject();
                point.addProperty("key", keys.get(i));
                point.addProperty("current_value", round(Math.min(rate ? 100 : Double.MAX_VALUE, current * scale * factor * (1 + 0.03 * (i % 3 - 1)))));
                point.addProperty("last_year_value", round(Math.min(rate ? 100 : Double.MAX_VALUE, last * scale * factor * (1 - 0.02 * (i % 2)))));
                data.add(point);
            }
            JsonObject entry = new JsonObject();
            entry.add("location_name", staff == null ? location.get("salon_name") : staff.get("name"));
            entry.add("graph_data", data);
            values.add(entry);
        }
        JsonObject answer = BackendServer.ok("Graph");
        answer.add("values", values);
        answer.addProperty("show_table", !graph.contains("%"));
        return answer;
    }

    /** First and last day of the period, counted back from today. */
    static LocalDate[] period(String timeType) throws BackendServer.Failure {
        LocalDate today = LocalDate.now();
        switch (timeType.toLowerCase(Locale.US)) {
            case "today": return new LocalDate[]{today, today};
            case "lastweek": return new LocalDate[]{today.minusDays(6), today};
            case "lastmonth": return new LocalDate[]{today.minusDays(29), today};
            case "monthly": return new LocalDate[]{today.withDayOfMonth(1), today};
            case "last90days": return new LocalDate[]{today.minusDays(89), today};
            case "yearly": return new LocalDate[]{today.withDayOfYear(1), today};
            default: throw new BackendServer.Failure("Unknown time type: " + timeType);
        }
    }

    /** The seed's figures of a salon for a time type and year ("current" or "last"). */
    static JsonArray row(BackendServer server, JsonObject salon, String timeType, String year) throws BackendServer.Failure {
        period(timeType);
        JsonObject bySalon = server.data().getAsJsonObject("dashboard").getAsJsonObject(salon.get("salon_id").getAsString());
        for (String key : bySalon == null ? new ArrayList<String>() : bySalon.keySet()) {
            if (key.equalsIgnoreCase(timeType)) return bySalon.getAsJsonObject(key).getAsJsonArray(year);
        }
        throw new BackendServer.Failure("No dashboard figures for this salon");
    }

    /**
     * A staff member's own figures at a salon: the salon's row times the member's seed factors
     * (their part of each amount, their rates against the salon's); none for a member without them.
     */
    static JsonArray row(BackendServer server, JsonObject salon, JsonObject staff, String timeType, String year) throws BackendServer.Failure {
        JsonArray row = row(server, salon, timeType, year);
        if (staff == null) return row;
        JsonArray factors = server.data().getAsJsonObject("dashboard_staff_figures").getAsJsonArray(staff.get("staff_id").getAsString());
        JsonArray mine = new JsonArray();
        for (int i = 0; i < row.size(); i++) mine.add(factors == null ? 0 : row.get(i).getAsDouble() * factors.get(i).getAsDouble());
        return mine;
    }

    /** A row as the app's year report: each figure under its name, as text. */
    static JsonObject named(BackendServer server, JsonArray row) {
        JsonObject report = new JsonObject();
        JsonArray names = server.list("dashboard_figures");
        for (int i = 0; i < names.size(); i++) report.addProperty(names.get(i).getAsString(), row.get(i).getAsString());
        return report;
    }

    static String[] figures(BackendServer server, String graph) throws BackendServer.Failure {
        JsonObject types = server.data().getAsJsonObject("dashboard_graph_types");
        if (!types.has(graph)) throw new BackendServer.Failure("Unknown graph type: " + graph);
        return BackendServer.GSON.fromJson(types.get(graph), String[].class);
    }

    static double sum(BackendServer server, JsonArray row, String[] figures) {
        JsonArray names = server.list("dashboard_figures");
        double total = 0;
        for (String figure : figures) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).getAsString().equals(figure)) total += row.get(i).getAsDouble();
            }
        }
        return total;
    }

    /** Percentages and RPCT are rates: they are not added up over time. */
    static boolean isRate(String figure) {
        return figure.startsWith("percent") || figure.equals("RPCT");
    }

    /** The salon's leader per category: name, image, amount (a number) and shown (its text). */
    static List<JsonObject> leaders(BackendServer server, JsonObject salon, String timeType) throws BackendServer.Failure {
        JsonArray current = row(server, salon, timeType, "current");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("dashboard_leaders")) {
            JsonObject seed = e.getAsJsonObject();
            JsonArray pick = seed.getAsJsonObject("by_salon").getAsJsonArray(salon.get("salon_id").getAsString());
            if (pick == null) continue;
            JsonObject staff = server.staff(pick.get(0).getAsString());
            String figure = seed.get("figure").getAsString();
            double amount = sum(server, current, new String[]{figure}) * pick.get(1).getAsDouble();
            String shown;
            if (isRate(figure)) {
                amount = Math.min(100, Math.round(amount * 10) / 10.0);
                shown = amount + "%";
            } else if (figure.startsWith("guest")) {
                amount = Math.round(amount);
                shown = String.valueOf((long) amount);
            } else {
                amount = round(amount);
                shown = String.format(Locale.US, "$%,.2f", amount);
            }
            JsonObject leader = new JsonObject();
            leader.add("key", seed.get("key"));
            leader.add("title", seed.get("title"));
            leader.add("name", staff.get("name"));
            leader.add("image", staff.get("image"));
            leader.addProperty("amount", text(amount));
            leader.addProperty("shown", shown);
            list.add(leader);
        }
        return list;
    }

    /** The leaders as the dynamic dashboards show them: title, name, image and value (its text). */
    static JsonArray leaderTiles(BackendServer server, JsonObject salon, String timeType) throws BackendServer.Failure {
        JsonArray list = new JsonArray();
        for (JsonObject leader : leaders(server, salon, timeType)) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"title", "name", "image"}) entry.add(key, leader.get(key));
            entry.add("value", leader.get("shown"));
            list.add(entry);
        }
        return list;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String text(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(round(value));
    }
}

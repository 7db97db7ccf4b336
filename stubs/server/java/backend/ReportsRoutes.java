// Part of the backend server stand-in: the comparison, service and retail, and dynamic staff reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;

/**
 * Comparisons and staff tiles come from the staff member's own dashboard figures
 * (DashboardRoutes.row); sales are drawn day by day from the seed's services and products, counted
 * back from today, except on a staff member's days off.
 */
class ReportsRoutes {

    static void register(final BackendServer server) {
        server.seed("reports.json");

        server.route("comparisonReports", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            JsonObject staff = server.staff(call.require("staff_id"));
            String type = call.require("service_type");
            String timeType = call.require("time_type").equals("threemonths") ? "Last90days" : call.get("time_type");
            JsonArray rows = new JsonArray();
            JsonObject answer = BackendServer.ok("Comparison");
            switch (type) {
                case "%Booked":
                    answer.add("percent_booked", rename(points(server, salon, staff, type, timeType), "percentBooked_value"));
                    break;
                case "%Color":
                    answer.add("color", rename(points(server, salon, staff, type, timeType), "color_percentage"));
                    break;
                case "%Prebooked":
                case "%Rebooked":
                    rows = points(server, salon, staff, type, timeType);
                    break;
                case "MColor":
                    rows = rename(points(server, salon, staff, type, timeType), "color_percentage");
                    break;
                case "Service":
                    rows = rename(points(server, salon, staff, "Service", timeType), "service_total");
                    add(rows, points(server, salon, staff, "Retail", timeType), "retail_total");
                    break;
                case "RPCT":
                case "Rpct":
                    JsonArray rpct = points(server, salon, staff, "RPCT", timeType);
                    rows = rename(rpct, "avg_rpct");
                    add(rows, rpct, "RPCT");
                    add(rows, ticket(server, salon, staff, timeType), "avg_ser_ticket_value");
                    break;
                default:
                    throw new BackendServer.Failure("Unknown service type: " + type);
            }
            LocalDate[] period = DashboardRoutes.period(timeType);
            answer.addProperty("start_date", period[0].toString());
            answer.addProperty("end_date", period[1].toString());
            JsonObject values = new JsonObject();
            values.add("location_name", salon.get("salon_name"));
            values.add("graph_data", rows);
            JsonArray list = new JsonArray();
            list.add(values);
            answer.add("values", list);
            return answer;
        });

        server.route("serviceRetailReports", call -> {
            String salonId = server.salon(call.require("salon_id")).get("salon_id").getAsString();
            String staffId = server.staff(call.require("staff_id")).get("staff_id").getAsString();
            LocalDate today = LocalDate.now();
            LocalDate first, last = today;
            switch (call.require("date_range")) {
                case "day":
                    first = today;
                    break;
                case "lastweeks":
                    String weeks = call.get("weeks");
                    first = today.minusDays(7L * (weeks == null || weeks.isEmpty() ? 4 : Integer.parseInt(weeks)) - 1);
                    break;
                case "current_month":
                    first = today.withDayOfMonth(1);
                    break;
                case "last_month":
                    first = today.minusMonths(1).withDayOfMonth(1);
                    last = today.withDayOfMonth(1).minusDays(1);
                    break;
                default:
                    throw new BackendServer.Failure("Unknown date range: " + call.get("date_range"));
            }
            JsonArray days = new JsonArray(), services = new JsonArray(), retail = new JsonArray();
            JsonArray serviceList = server.list("report_services"), products = server.list("report_products");
            int s = Integer.parseInt(staffId), n = Integer.parseInt(salonId);
            for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
                days.add(day.toString());
                if (isOff(server, staffId, today.toEpochDay() - day.toEpochDay())) continue;
                int e = (int) day.toEpochDay();
                for (int j = 0; j <= (e + s) % 3; j++) {
                    services.add(sale(serviceList.get((e * 3 + j + s + n) % serviceList.size()), "service_date", day, "service_name"));
                }
                if ((e + s) % 2 == 0) {
                    retail.add(sale(products.get((e + s + n) % products.size()), "purchase_date", day, "product_name"));
                }
            }
            JsonObject answer = BackendServer.ok("Service and retail");
            answer.addProperty("first_day", first.toString());
            answer.addProperty("last_day", last.toString());
            answer.add("week_days", days);
            answer.add("service_sales", services);
            answer.add("retail_sales", retail);
            return answer;
        });

        server.route("staffDynamicReport", call -> {
            JsonObject salon = server.salon(call.require("salon_id"));
            JsonObject staff = server.staff(call.require("staff_id"));
            String timeType = call.require("time_type");
            LocalDate[] period = DashboardRoutes.period(timeType);
            JsonObject location = new JsonObject();
            location.add("name", salon.get("salon_name"));
            location.addProperty("date_range", period[0] + " to " + period[1]);
            location.add("tiles", tiles(server, salon, staff, timeType, "report_staff_tiles"));
            location.add("tiles_metrics", tiles(server, salon, staff, timeType, "report_staff_metrics"));
            location.add("leaders", DashboardRoutes.leaderTiles(server, salon, timeType));
            JsonObject data = new JsonObject();
            data.add("location", location);
            JsonObject answer = BackendServer.ok("Reports of " + staff.get("name").getAsString());
            answer.add("dynamic_dashboard_data", data);
            return answer;
        });
    }

    /** The staff member's points of a dashboard graph for the salon: key, current_value, last_year_value. */
    static JsonArray points(BackendServer server, JsonObject salon, JsonObject staff, String graph, String timeType) throws BackendServer.Failure {
        JsonObject report = DashboardRoutes.graphReport(server, Collections.singletonList(salon), staff, graph, timeType);
        return report.getAsJsonArray("values").get(0).getAsJsonObject().getAsJsonArray("graph_data");
    }

    /** The points with their values under name and "last_year_" + name. */
    static JsonArray rename(JsonArray points, String name) {
        JsonArray rows = new JsonArray();
        for (JsonElement point : points) {
            JsonObject row = new JsonObject();
            row.add("key", point.getAsJsonObject().get("key"));
            rows.add(row);
        }
        add(rows, points, name);
        return rows;
    }

    static void add(JsonArray rows, JsonArray points, String name) {
        for (int i = 0; i < rows.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            rows.get(i).getAsJsonObject().add(name, point.get("current_value"));
            rows.get(i).getAsJsonObject().add("last_year_" + name, point.get("last_year_value"));
        }
    }

    /** Average service ticket: service revenue over the guests served. */
    static JsonArray ticket(BackendServer server, JsonObject salon, JsonObject staff, String timeType) throws BackendServer.Failure {
        JsonArray service = points(server, salon, staff, "Service", timeType);
        JsonArray fresh = points(server, salon, staff, "New Guest", timeType);
        JsonArray repeat = points(server, salon, staff, "Repeat Guest", timeType);
        for (int i = 0; i < service.size(); i++) {
            JsonObject point = service.get(i).getAsJsonObject();
            for (String key : new String[]{"current_value", "last_year_value"}) {
                double guests = fresh.get(i).getAsJsonObject().get(key).getAsDouble() + repeat.get(i).getAsJsonObject().get(key).getAsDouble();
                point.addProperty(key, DashboardRoutes.round(point.get(key).getAsDouble() / Math.max(1, guests)));
            }
        }
        return service;
    }

    /** Seed tiles valued for the period: the staff member's figures, or a ratio of them. */
    static JsonArray tiles(BackendServer server, JsonObject salon, JsonObject staff, String timeType, String list) throws BackendServer.Failure {
        JsonObject rows = new JsonObject();
        for (String year : new String[]{"current", "last"}) rows.add(year, DashboardRoutes.row(server, salon, staff, timeType, year));
        JsonArray tiles = new JsonArray();
        for (JsonElement e : server.list(list)) {
            JsonObject seed = e.getAsJsonObject();
            String[] figures = BackendServer.GSON.fromJson(seed.get("figures"), String[].class);
            JsonObject value = new JsonObject();
            for (String year : rows.keySet()) {
                JsonArray row = rows.getAsJsonArray(year);
                double amount = DashboardRoutes.sum(server, row, figures);
                if (seed.has("per")) {
                    amount /= Math.max(1, DashboardRoutes.sum(server, row, BackendServer.GSON.fromJson(seed.get("per"), String[].class)));
                } else if (figures[0].startsWith("guest")) {
                    amount = Math.round(amount);
                }
                value.addProperty(year, DashboardRoutes.text(amount));
            }
            value.add("goal", seed.get("goal"));
            value.add("currency", seed.get("currency"));
            JsonObject tile = new JsonObject();
            for (String key : new String[]{"title", "type", "tile_type"}) tile.add(key, seed.get(key));
            tile.addProperty("show_internal_graph", true);
            tile.add("value", value);
            tiles.add(tile);
        }
        return tiles;
    }

    static boolean isOff(BackendServer server, String staffId, long daysAgo) {
        for (JsonElement e : server.list("report_time_off")) {
            JsonObject off = e.getAsJsonObject();
            if (off.get("staff_id").getAsString().equals(staffId) && daysAgo >= off.get("to_days_ago").getAsLong()
                    && daysAgo <= off.get("from_days_ago").getAsLong()) return true;
        }
        return false;
    }

    static JsonObject sale(JsonElement item, String dateKey, LocalDate day, String nameKey) {
        JsonObject sale = new JsonObject();
        sale.addProperty(dateKey, day.toString());
        sale.add(nameKey, item.getAsJsonObject().get("name"));
        sale.add("price", item.getAsJsonObject().get("price"));
        return sale;
    }
}

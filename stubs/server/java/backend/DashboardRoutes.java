// Part of the backend server stand-in: the owner dashboard and its graphs.
package backend;

class DashboardRoutes {

    static void register(BackendServer server) {
    }
}

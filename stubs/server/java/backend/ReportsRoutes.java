// Part of the backend server stand-in: the comparison, service and retail, and dynamic staff reports.
package backend;

class ReportsRoutes {

    static void register(BackendServer server) {
    }
}

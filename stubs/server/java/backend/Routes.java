// Part of the backend server stand-in: registers every area's calls.
package backend;

class Routes {

    static void registerAll(BackendServer server) {
        CoreRoutes.register(server);
        SalonRoutes.register(server);
        StaffRoutes.register(server);
        SpecialsRoutes.register(server);
        DashboardRoutes.register(server);
        ReportsRoutes.register(server);
        ChatRoutes.register(server);
        UploadRoutes.register(server);
    }
}

// Part of the backend server stand-in: badges, the staff directory and switching to a staff member.
package backend;

class StaffRoutes {

    static void register(BackendServer server) {
    }
}

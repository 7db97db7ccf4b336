// Part of the backend server stand-in: specials.
package backend;

class SpecialsRoutes {

    static void register(BackendServer server) {
    }
}

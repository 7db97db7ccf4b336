// Part of the backend server stand-in: events, documents, training videos, notifications and clients.
package backend;

class SalonRoutes {

    static void register(BackendServer server) {
    }
}

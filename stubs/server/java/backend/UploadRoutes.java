// Part of the backend server stand-in: social media upload and appointments.
package backend;

class UploadRoutes {

    static void register(BackendServer server) {
    }
}

// Part of the backend server stand-in: the REST chat and push-message requests.
package backend;

class ChatRoutes {

    static void register(BackendServer server) {
    }
}

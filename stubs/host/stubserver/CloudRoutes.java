package stubserver;

/** Routes of the server stand-in for this area's hosts (see StubServer). */
final class CloudRoutes {

    private CloudRoutes() {
    }

    static void register(StubServer server) {
    }
}

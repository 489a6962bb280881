package stubserver;

/** Routes of the server stand-in for this area's hosts (see StubServer). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}

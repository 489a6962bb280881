package stubserver;

/** Routes of the server stand-in for this area's hosts (see StubServer). */
final class MarketRoutes {

    private MarketRoutes() {
    }

    static void register(StubServer server) {
    }
}

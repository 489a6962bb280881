// Stands in for gomobile's go.Seq (golang.org/x/mobile/bind/java), which is not served: the members the
// org.ethereum.geth bindings call. There is no Go runtime to load or to count references for; the
// value behind a Ref is kept in the Ref itself (see stubs/host for the side that fills it).
package go;

public class Seq {

    private Seq() {}

    // Loads nothing: the native side is provided by the host.
    public static void touch() {}

    // Go keeps no heap here, so there is nothing to count.
    public static void incGoRef(int refnum) {}

    public interface Proxy {
        int incRefnum();
    }

    public static final class Ref {
        public final int refnum;
        public final Object obj;

        public Ref(int refnum, Object obj) {
            this.refnum = refnum;
            this.obj = obj;
        }
    }
}

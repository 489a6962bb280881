package unnamed;

import android.content.Context;

import com.brilefen.wallet.R;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's static network configuration: hosts, chain and network ids, and state shared between
 * screens. The ETH and QKC values change when the user switches networks in the settings.
 */
public class NetworkConfig {

    /** The account server; paths are appended to it. */
    public static String BASE_URL = url("https://api.wallet.example/");

    public static String bountyUrl = url("https://wallet.example/bounty");

    /** The chain id ETH transactions are signed for. */
    public static final long DEFAULT_CHAIN_ID = 1;

    /** The ETH network in use and its node. */
    public static long ethChainId = 1;
    public static String ethRpcUrl = url("https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID");

    /** The QKC network in use (1 mainnet, 255 devnet) and its node. */
    public static BigInteger qkcNetworkId = BigInteger.ONE;
    public static String qkcRpcUrl = url("http://jrpc.mainnet.chain.example:38391");

    /** The network id QKC merge transactions are signed for. */
    public static final BigInteger DEFAULT_VALUE = BigInteger.ONE;

    /** Fiat currencies prices can be shown in, in the order of R.array.setings_coin_all_country. */
    public static final String[] COIN_CODES = {"usd", "cny", "krw", "eur", "jpy", "gbp"};

    /** The icons a wallet can take. */
    public static final int[] iconResIds = {
            R.drawable.wallet_icon_0, R.drawable.wallet_icon_1, R.drawable.wallet_icon_2, R.drawable.wallet_icon_3,
            R.drawable.wallet_icon_4, R.drawable.wallet_icon_5, R.drawable.wallet_icon_6, R.drawable.wallet_icon_7};

    /** Password hints by wallet key. */
    public static final Map<String, String> passwordHints = new HashMap<>();

    /** Set when the language changed, so the main screen is recreated. */
    public static boolean needRefresh;

    /** The paging cursor of the transaction list being loaded. */
    public static String cursor = "";

    /**
     * With the system property {@code wallet.server} set (e.g. {@code http://127.0.0.1:8700}),
     * {@code https://host:port/path?query} becomes {@code <wallet.server>/host/path?query}, so one
     * local server answers for every host; otherwise the URL is returned unchanged.
     */
    public static String url(String realUrl) {
        String server = System.getProperty("wallet.server");
        if (server == null || server.isEmpty() || realUrl == null) {
            return realUrl;
        }
        int scheme = realUrl.indexOf("://");
        if (scheme < 0) {
            return realUrl;
        }
        String rest = realUrl.substring(scheme + 3);
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        host = host.substring(host.lastIndexOf('@') + 1);
        int port = host.lastIndexOf(':');
        if (port >= 0 && !host.endsWith("]")) {
            host = host.substring(0, port);
        }
        String path = rest.substring(end);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + host + (path.startsWith("/") || path.isEmpty() ? path : "/" + path);
    }

    /**
     * The message for an account server reply code (-1 when the request itself failed).
     */
    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case 20402:
                return context.getString(R.string.verify_code_error);
            case 90003:
                return context.getString(R.string.email_address_error);
            case 91302:
                return context.getString(R.string.password_error);
            default:
                return context.getString(R.string.network_error);
        }
    }
}

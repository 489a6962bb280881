package org.ethereum.geth;

import go.Seq;

/**
 * Package entry point: loading this class initializes Seq and the native side, and every binding
 * class triggers it first through touch().
 */
public abstract class Geth {
    static { Seq.touch(); _init(); }
    private static native void _init();
    private Geth() {} // uninstantiable

    /**
     * Empty: calling it is enough to force this class's static initializer, which runs once per
     * class loader.
     */
    public static void touch() {}
    
	// Creates a new call context.
	public static native Context newContext();

	/**
	 * scryptN and scryptP are the key derivation costs; pass the Standard or Light pairs below.
	 */
	public static native KeyStore newKeyStore(String keydir, long scryptN, long scryptP);

	// Creates a binding to a contract deployed at the given address.
	public static native BoundContract bindContract(Address address, String abi, EthereumClient client);

	// Deploys a contract onto the Ethereum blockchain and binds the deployment address
	// with a Go wrapper.
	public static native BoundContract deployContract(TransactOpts opts, String abi, byte[] bytecode, EthereumClient client, Interfaces args);

	// FilterLogsHandler is a client-side subscription callback to invoke on events and
	// subscription failure.
	static final class proxyFilterLogsHandler implements Seq.Proxy, FilterLogsHandler {
        /**
         * Adds one native reference for a handler implemented natively and passed back to Java.
         */
        @Override public final int incRefnum() {
            Seq.incGoRef(ref.refnum);
            return ref.refnum;
        }

		private final Seq.Ref ref;
	
		/**
		 * Wraps a native handler so Java callers see it as a FilterLogsHandler.
		 */
		proxyFilterLogsHandler(Seq.Ref ref) { this.ref = ref; }
	
	    public native void onError(String failure);
	    public native void onFilterLogs(Log log);
	}

	// NewHeadHandler is a client-side subscription callback to invoke on events and
	// subscription failure.
	static final class proxyNewHeadHandler implements Seq.Proxy, NewHeadHandler {
        @Override public final int incRefnum() {
            Seq.incGoRef(ref.refnum);
            return ref.refnum;
        }

		private final Seq.Ref ref;
	
		/**
		 * Wraps a native handler so Java callers see it as a NewHeadHandler.
		 */
		proxyNewHeadHandler(Seq.Ref ref) { this.ref = ref; }
	
	    public native void onError(String failure);
	    public native void onNewHead(Header header);
	}

	// Signer is an interface used to sign transactions.
	static final class proxySigner implements Seq.Proxy, Signer {
        @Override public final int incRefnum() {
            Seq.incGoRef(ref.refnum);
            return ref.refnum;
        }

		private final Seq.Ref ref;
	
		/**
		 * Wraps a native signer; each sign call goes back across the boundary.
		 */
		proxySigner(Seq.Ref ref) { this.ref = ref; }
	
		public native Transaction sign(Address p0, Transaction p1);
	}

	public static native Address newAddressFromBytes(byte[] p0);
	public static native Address newAddressFromHex(String p0);
	public static native Addresses newAddresses(long p0);
	public static native Addresses newAddressesEmpty();

	/**
	 * 262144 is 2^18. Scrypt needs N to be a power of two, and a larger N costs more time and
	 * memory per unlock.
	 */
	public static final long StandardScryptN = 262144L;

	public static final long StandardScryptP = 1L;

	/**
	 * 4096 is 2^12, which makes N 64 times cheaper than the standard setting, with P raised to 6.
	 */
	public static final long LightScryptN = 4096L;

	public static final long LightScryptP = 6L;
	public static native BigInt newBigInt(long p0);
	public static native Block newBlockFromJSON(String p0);
	public static native Block newBlockFromRLP(byte[] p0);
	public static native CallMsg newCallMsg();

	public static native CallOpts newCallOpts();
	public static native Enode newEnode(String p0);
	public static native Enodes newEnodes(long p0);
	public static native Enodes newEnodesEmpty();
	public static native EthereumClient newEthereumClient(String p0);
	public static native FilterQuery newFilterQuery();

	public static native Hash newHashFromBytes(byte[] p0);
	public static native Hash newHashFromHex(String p0);
	public static native Hashes newHashes(long p0);
	public static native Hashes newHashesEmpty();

	// Inits a new Header with the json data from src
	public static native Header newHeaderFromJSON(String p0);

	public static native Header newHeaderFromRLP(byte[] p0);
	public static native Interface newInterface();
	public static native Interfaces newInterfaces(long p0);
	public static native void setVerbosity(long p0);
	public static native NodeConfig newNodeConfig();
	public static native Node newNode(String p0, NodeConfig p1);

	// Inits a new Receipt with the json data from src
	public static native Receipt newReceiptFromJSON(String p0);

	// Inits a new Receipt with the RLP encoded from src
	public static native Receipt newReceiptFromRLP(byte[] p0);
	public static native Topics newTopics(long p0);
	public static native Topics newTopicsEmpty();
	public static native Transaction newTransaction(long p0, Address p1, BigInt p2, BigInt p3, BigInt p4, byte[] p5);

	public static native Transaction newTransactionFromJSON(String p0);

	public static native Transaction newTransactionFromRLP(byte[] p0);
	public static native Enodes foundationBootnodes();
	public static native String mainnetGenesis();
	public static native String testnetGenesis();
	public static native String rinkebyGenesis();
}

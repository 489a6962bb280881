package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigInteger;
import java.util.Arrays;

import org.ethereum.geth.Account;
import org.ethereum.geth.Address;
import org.ethereum.geth.BigInt;
import org.ethereum.geth.KeyStore;
import org.ethereum.geth.Transaction;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.Wallet;
import org.web3j.utils.Numeric;

/** geth's key store on the host: an imported key signs a hash and an EIP-155 transaction that recover to its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GethKeyStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signedTransactionRecoversToTheAccountAddress() throws Exception {
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger("4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318", 16));
        byte[] json = new ObjectMapper().writeValueAsBytes(Wallet.createLight("pw", keyPair));
        KeyStore keyStore = new KeyStore(folder.getRoot().getPath(), 4096, 6);
        Account account = keyStore.importKey(json, "pw", "pw");
        String address = account.getAddress().getHex();
        assertEquals(Keys.toChecksumAddress(Keys.getAddress(keyPair)), address);
        assertEquals(1, keyStore.getAccounts().size());
        try {
            keyStore.importKey(json, "pw", "pw");
            fail("duplicate import");
        } catch (Exception expected) {
        }
        try {
            keyStore.unlock(account, "wrong");
            fail("wrong passphrase");
        } catch (Exception expected) {
        }

        keyStore.unlock(account, "pw");
        byte[] hash = Hash.sha3("message".getBytes("UTF-8"));
        byte[] signature = keyStore.signHash(account.getAddress(), hash);
        BigInteger publicKey = Sign.signedMessageHashToKey(hash, new Sign.SignatureData((byte) (signature[64] + 27),
                Arrays.copyOfRange(signature, 0, 32), Arrays.copyOfRange(signature, 32, 64)));
        assertEquals(address.toLowerCase(), "0x" + Keys.getAddress(publicKey));

        BigInt amount = new BigInt(0L);
        amount.setString("1000000000000000000", 10L);
        Transaction tx = new Transaction(7, new Address("0x3535353535353535353535353535353535353535"), amount,
                new BigInt(21000L), new BigInt(20000000000L), new byte[0]);
        byte[] rlp = keyStore.signTx(account, tx, new BigInt(3L)).encodeRLP();
        keyStore.lock(account.getAddress());
        SignedRawTransaction signed = (SignedRawTransaction) TransactionDecoder.decode(Numeric.toHexString(rlp));
        assertEquals(address.toLowerCase(), signed.getFrom());
        assertEquals(Long.valueOf(3), signed.getChainId());
        assertEquals(new BigInteger("1000000000000000000"), signed.getValue());
    }
}

package unnamed;

import android.text.TextUtils;

/**
 * The form in which an address is shown, copied and stored: hex addresses in lower case, others
 * (TRON base58 addresses, token ids) as they are.
 */
public class AddressFormatter {

    public static String formatAddress(String address) {
        if (TextUtils.isEmpty(address) || !address.startsWith("0x") && !address.startsWith("0X")) {
            return address;
        }
        return "0x" + address.substring(2).toLowerCase();
    }
}

package unnamed;

import com.brilefen.wallet.view.PasswordLevelView;

/**
 * Rates a password for the strength meter: under 8 characters is DANGER, otherwise the number of
 * character kinds used (lower case, upper case, digits, others) gives DANGER, LOW, MID or STRONG.
 */
public class PasswordEvaluator {

    public static PasswordLevelView.Level evaluate(String password) {
        if (password == null || password.length() < 8) {
            return PasswordLevelView.Level.DANGER;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        switch (kinds) {
            case 1:
                return PasswordLevelView.Level.DANGER;
            case 2:
                return PasswordLevelView.Level.LOW;
            case 3:
                return PasswordLevelView.Level.MID;
            default:
                return PasswordLevelView.Level.STRONG;
        }
    }
}

package unnamed;

/** A country of the phone pickers: its ISO 3166 code and its calling code. */
public class Country {

    private final String code;
    private final int dialCode;

    public Country(String code, int dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public int getDialCode() {
        return dialCode;
    }
}

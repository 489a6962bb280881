package unnamed;

/**
 * The named block a state query reads at (web3j's DefaultBlockParameterName).
 */
public enum DefaultBlockParameterName {
    EARLIEST("earliest"),
    LATEST("latest"),
    PENDING("pending");

    private final String value;

    DefaultBlockParameterName(String value) {
        this.value = value;
    }

    @com.fasterxml.jackson.annotation.JsonValue
    public String getValue() {
        return value;
    }
}

package unnamed;

/**
 * An API answer carrying a typed {@code data}; {@link #getBody()} reads the same value.
 */
public class ApiResponse<T> {
    @DataField("code")
    private int code;

    @DataField("result")
    private String result;

    @DataField("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public T getBody() {
        return data;
    }
}

package unnamed;

/**
 * The common envelope of every API answer: the business code, the result text and the data
 * (an encrypted string in error bodies).
 */
public class ApiResult {
    @DataField("code")
    private int code;

    @DataField("result")
    private String result;

    @DataField("data")
    private Object data;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }
}

package unnamed;

/**
 * A {@code data} object holding one {@code value}, as in the unique-code conflict body.
 */
public class DataWrapper<T> {
    @DataField("value")
    private T value;

    public T getValue() {
        return value;
    }
}

package unnamed;

/**
 * Turns a value of type A into one of type B.
 */
public interface Converter<A, B> {
    B apply(A value);
}

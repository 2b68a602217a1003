package unnamed;

/**
 * Receives the outcome of an asynchronous operation: exactly one of the two methods is called.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}

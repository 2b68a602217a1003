/*
 * Runs the supplier on an AsyncTask background thread, then on the main thread passes its result
 * to onSuccess, or passes any Throwable it threw to onError.
 */
package unnamed;

import android.os.AsyncTask;

public class AsyncTaskRunner {

    public static <T> void runAsync(final ValueSupplier<T> supplier, final Converter<T, Void> onSuccess,
                                    final Converter<Throwable, Void> onError) {
        AsyncTask<Void, Void, T> asyncTask = new AsyncTask<Void, Void, T>() {

            // Set only when supplier.call() throws. onPostExecute tests this field rather than the
            // result, so a supplier that returns null still reaches onSuccess.
            private Throwable error;

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return supplier.call();
                } catch (Throwable error) {
                    this.error = error;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (error == null) {
                    onSuccess.apply(result);
                } else {
                    onError.apply(error);
                }
            }
        };
        // Each call builds a new task because an AsyncTask instance can be executed only once.
        asyncTask.execute();
    }
}

/*
 * Base for errors that carry only a message and no Retrofit cause.
 */
package unnamed;

public class LocalException extends BaseRetrofitException {

	public LocalException(String message) {
		super(message);
	}

}

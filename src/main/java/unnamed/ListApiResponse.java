package unnamed;

import com.dorbetec.indramayu.core.data.SessionData;

/**
 * An API answer carrying a list in {@code body} and the refreshed session.
 */
public class ListApiResponse<T> {
    @DataField("body")
    private T body;

    @DataField("session")
    private SessionData session;

    public T getBody() {
        return body;
    }

    public SessionData getSession() {
        return session;
    }
}

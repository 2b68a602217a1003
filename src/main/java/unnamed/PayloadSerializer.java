package unnamed;

/**
 * Turns a request DTO into the JSON text that CipherUtils encodes into a request body.
 */
public class PayloadSerializer {
    public String serialize(Object requestModel) {
        return JsonCodec.gson().toJson(requestModel);
    }
}

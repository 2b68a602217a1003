package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * The app's JSON codec: Gson whose field names come from {@link DataField}, {@link JsonKey} and
 * {@link FieldKey} ({@code name}, else {@code value}), else the Java field name. The same Gson
 * serialises request payloads ({@link PayloadSerializer}) and decodes API answers
 * ({@link ApiClientFactory}).
 */
public class JsonCodec {

    /** Reads the wire name of a field from the app's field annotations. */
    static final FieldNamingStrategy FIELD_NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            DataField dataField = field.getAnnotation(DataField.class);
            if (dataField != null) {
                return pick(dataField.name(), dataField.value(), field);
            }
            JsonKey jsonKey = field.getAnnotation(JsonKey.class);
            if (jsonKey != null) {
                return pick(jsonKey.name(), jsonKey.value(), field);
            }
            FieldKey fieldKey = field.getAnnotation(FieldKey.class);
            if (fieldKey != null) {
                return pick(fieldKey.name(), "", field);
            }
            return field.getName();
        }

        private String pick(String name, String value, Field field) {
            if (name.length() > 0) {
                return name;
            }
            return value.length() > 0 ? value : field.getName();
        }
    };

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(FIELD_NAMES).create();

    /** The configured Gson, shared by every user. */
    public static Gson gson() {
        return GSON;
    }

    public String toJson(Object value) {
        return GSON.toJson(value);
    }

    public String encode(Object value) {
        return toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public <T> T parse(Reader reader, Class<T> type) {
        return GSON.fromJson(reader, type);
    }
}

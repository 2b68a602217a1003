package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name of a field: {@code name} or {@code value}, whichever is set. Read by the Gson of
 * {@link JsonCodec} (and so by PayloadSerializer and the Retrofit converter).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value() default "";

    String name() default "";
}

package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * Wraps each screen's base context so its resources are read in the app's language
 * (Indonesian: dates, numbers and the platform's own texts follow the app's strings) and at a
 * font scale the layouts are made for (at most 1.3, the largest the cards and dialogs fit).
 */
public class BaseContextWrapper extends ContextWrapper {

    private static final float MAX_FONT_SCALE = 1.3f;

    public BaseContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(CardStyler.getIndonesianLocale());
        if (configuration.fontScale > MAX_FONT_SCALE) {
            configuration.fontScale = MAX_FONT_SCALE;
        }
        return new BaseContextWrapper(context.createConfigurationContext(configuration));
    }
}

package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.DataSource;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;

/**
 * The legal pages of the older about screen: the privacy policy the app start-up delivered
 * ({@link AppPreferences}) and the service policy (terms) page of {@link AppSyncManager}.
 */
public class ConfigManager {

    private final Context context;

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return AppPreferences.getInstance(context).getPrivacyPolicy();
    }

    public DataSource getServicePolicy() {
        return new AppSyncManager(context).getTermsDataSource();
    }
}

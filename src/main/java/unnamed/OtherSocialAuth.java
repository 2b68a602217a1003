/*
 * Generic share target among the SocialMediaAuth types: it has no sign-in, logout or result
 * handling, and rejects validateAccount with UnsupportedOperationException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;

import java.io.File;

public class OtherSocialAuth extends SocialMediaAuth {
    public OtherSocialAuth(Activity activity) {
        super(activity);
    }

    @Override
    public void login(AuthCallback<SocialMediaAuthentication> callback) {

    }

    @Override
    public void validateAccount(AuthCallback<SocialMediaAuthentication> callback) {
        callback.onError(new UnsupportedOperationException());
    }

    @Override
    public void share(File shareFile, String shareUrl, AuthCallback callback) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (shareFile != null && shareFile.exists() && shareFile.isFile()) {
                Uri uri = FileProvider.getUriForFile(activity, "com.dorbetec.indramayu.provider", shareFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            StringBuilder stringBuilder = new StringBuilder();
            // A null or empty shareUrl sends an empty EXTRA_TEXT.
            if (!TextUtils.isEmpty(shareUrl)) {
                stringBuilder.append(shareUrl);
            }
            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
            activity.startActivity(Intent.createChooser(intent, "Sebarkan melalui"));

        deliverSuccess(callback, null);
    }

    @Override
    protected void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dorbetec.indramayu.R;

/**
 * The intro's email login choice. The backend has no email login, so the dialog leads to the
 * app's sign-in screen (LoginActivity), where the account is chosen.
 */
public class EmailDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.intro_email_login)
                .setMessage(R.string.intro_email_login_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.openLogin(getActivity(), false);
                    }
                })
                .setNegativeButton(R.string.button_no, null)
                .create();
    }
}

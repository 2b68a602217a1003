/*
 * Shows a one-button alert with a crash message and closes its host activity whenever the dialog
 * is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorbetec.indramayu.R;

public class CrashDialogFragment extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The default text formats crash_message with an empty string; an extra_crash_message argument
    // replaces it.
    String msg = String.format(getString(R.string.crash_message), "");
    Bundle args = getArguments();
    if (args != null && args.containsKey("extra_crash_message")) {
      msg = args.getString("extra_crash_message");
    }
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dismiss();
      }
    });

    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Checked because the fragment may already be detached; any dismissal, not only the OK button,
    // finishes the activity.
    if (getActivity() != null) {
      getActivity().finish();
    }
  }
}

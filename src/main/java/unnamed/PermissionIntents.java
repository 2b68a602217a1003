/*
 * Builds two Intents, one for a permission response and one for showing a rationale, carrying the
 * same extras: the permission names and the request code. Neither sets a target component.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class PermissionIntents {

  public static Intent permissionResultIntent(Context context, int requestCode, String[] permissions) {
    Intent intent = new Intent("action_permission_response");
    intent.putExtra("extra_permission_result", permissions);
    intent.putExtra("extra_permission_code", requestCode);
    return intent;
  }

  public static Intent rationaleIntent(Context context, int requestCode, String[] permissions) {
    Intent intent = new Intent("action_permission_show_rationale");
    intent.putExtra("extra_permission_result", permissions);
    intent.putExtra("extra_permission_code", requestCode);
    return intent;
  }

}

/*
 * Process-wide BasePreferences singleton: the first getInstance call fixes the file name, and
 * later calls get that instance whatever name they pass.
 */
package unnamed;

import android.content.Context;

public class StandardPreferences extends BasePreferences {

  private static StandardPreferences instance;

  private StandardPreferences(Context context, String prefsNamed) {
    super(context, prefsNamed);
  }

  public static StandardPreferences getInstance(Context context, String prefsNamed) {
    if (instance == null) {
      instance = new StandardPreferences(context, prefsNamed);
    }
    return instance;
  }

}

/*
 * Typed key-value storage over one SharedPreferences file per name suffix, with string values
 * encrypted through Crypto on write and decrypted on read; booleans are stored as they are.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetec.library.android.standard.util.Crypto;

public abstract class BasePreferences {

  private SharedPreferences prefs;
  private Context context;

  protected BasePreferences(Context context, String prefsNamed) {
    // The file name is the app's package name plus the suffix, so each suffix gets its own file;
    // mode 0 is Context.MODE_PRIVATE.
    this.prefs = context.getSharedPreferences(context.getApplicationInfo().packageName + prefsNamed, 0);
    this.context = context;
  }

  private String encrypt(String value) {
    return Crypto.getInstance(context).encrypt(value);
  }

  private String decrypt(String value) {
    return Crypto.getInstance(context).decrypt(value);
  }

  /**
   * A missing key returns defaultValue as given, without passing it through decrypt.
   */
  public String getString(String key, String defaultValue) {
    String value = null;
    if (prefs != null) {
      value = prefs.getString(key, null);
      if (value != null) {
        value = decrypt(value);
      } else {
        value = defaultValue;
      }
    } else {
      value = defaultValue;
    }
    return value;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    boolean value = defaultValue;
    if (prefs != null) {
      value = prefs.getBoolean(key, defaultValue);
    }
    return value;
  }

  /**
   * apply() updates the in-memory values at once and writes to disk asynchronously, so a following
   * getString already sees the new value.
   */
  public void putString(String key, String value) {
    if (prefs != null) {
      prefs.edit().putString(key, encrypt(value)).apply();
    }
  }

  public void putBoolean(String key, boolean value) {
    if (prefs != null) {
      prefs.edit().putBoolean(key, value).apply();
    }
  }

}

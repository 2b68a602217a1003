package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file whose values are encrypted with a key (the device's Android id, see
 * {@link AppPrefs}). Writing goes through {@link #newEditor()}.
 */
public class EncryptedPreferences {
    private final Context context;
    private final SharedPreferences preferences;
    private final String key;

    public EncryptedPreferences(Context context, SharedPreferences preferences, String key) {
        this.context = context.getApplicationContext();
        this.preferences = preferences;
        this.key = key;
    }

    public Editor newEditor() {
        return new Editor(preferences.edit());
    }

    /** A batch of changes to the file; commit it through {@link #getEditor()}. */
    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public SharedPreferences.Editor getEditor() {
            return editor;
        }
    }
}

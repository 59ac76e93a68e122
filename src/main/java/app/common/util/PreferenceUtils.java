/*
 * Reads and writes SharedPreferences files named by the caller, each opened in private mode. put
 * chooses the storage by the value's type: null removes the key, a String or Boolean is stored
 * directly, and any other object is Java-serialized and stored as Base64 text. Values stored that
 * way are read back only through readObject, because getString on such a key returns the Base64
 * text.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences access by file name and key. Strings and booleans are stored as such; any
 * other value is stored as the Base64 text of its Java serialization and read back with
 * readObject.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when the key is absent.
     */
    public static String getString(Context context, String file, String key) {
        // Gives "" for an absent key, so callers cannot tell an empty stored string from a missing
        // one.
        return getPreferences(context, file).getString(key, "");
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return getPreferences(context, file).getBoolean(key, defValue);
    }

    /**
     * Stores the value under the key. null removes the key; a String or Boolean is stored as it
     * is; anything else must be Serializable and is stored as Base64 of its serialized form.
     */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context, file).edit();
        // Removing the key on null makes readObject return null and getString return "" for it
        // afterwards.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                // writeObject throws NotSerializableException, which is an IOException, for a
                // value that is not Serializable; the catch below turns it into an
                // IllegalArgumentException.
                out.writeObject(value);
                out.close();
                // Base64.DEFAULT inserts line breaks, and readObject decodes with the same flag,
                // so they are read back correctly.
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot serialize the value of " + key, e);
            }
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after put sees the new value.
        editor.apply();
    }

    /**
     * The object stored by put under the key, or null when the key is absent (or its text cannot
     * be read back as an object).
     */
    public static Object readObject(Context context, String file, String key) {
        // The null default is what tells an absent key apart from a stored empty string.
        String text = getPreferences(context, file).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Failures are logged and turned into null, the same answer as an absent key.
            LogUtil.error("===readObject " + key + "===" + e);
            return null;
        }
    }
}

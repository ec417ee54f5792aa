/*
 * Preferences-backed store that writes every value under a Base64 digest of its key instead of the
 * plain key. Reads try the hashed key first and fall back to the plain key, so values stored under
 * plain keys are still found. Construction hands a decoded name and HASHED_KEYS to
 * PrefsNameResolver, deletes a legacy file, then removes one entry by its hashed key.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

/**
 * PrefsNameResolver variant that stores sensitive keys using hashed identifiers.
 */
public class HashedStorage extends PrefsNameResolver {
    public static final String EMPTY = StringDecoder.decode("");
    public static final String HASHED_PREFIX = StringDecoder.decode(StringDecoder.hexToBytes(""));
    /**
     * Passed to the superclass constructor as its key list; its use there is not visible from this
     * class.
     */
    public static final String[] HASHED_KEYS = {
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes("")),
            StringDecoder.decode(StringDecoder.hexToBytes(""))
    };

    public HashedStorage(Context ctx) {
        super(ctx, StringDecoder.decode(""), HASHED_KEYS);
        deleteLegacyFile(ctx);
        // Removal goes through hashKey, so it targets the hashed form of the key, not the plain
        // one.
        removeKey(hashKey(StringDecoder.decode("")));
    }

    /**
     * Digests the UTF-8 bytes of the input and Base64-encodes them with NO_WRAP so the result has
     * no trailing newline and can serve as a key. The same input always maps to the same key.
     */
    public static String hashKey(String input) {
        try {
            var md = MessageDigest.getInstance(StringDecoder.decode(""));
            var bytes = md.digest(input.getBytes(Charsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception ignored) {
            return input;
        }
    }

    /**
     * The path joins the parent of the app's files directory, the inherited markerDirSegment and
     * two decoded parts. Any exception is caught here, so a failed delete never stops the
     * constructor.
     */
    public final void deleteLegacyFile(Context ctx) {
        try {
            var legacy = new File(ctx.getFilesDir().getParent() + markerDirSegment + StringDecoder.decode("") + StringDecoder.decode(""));
            if (legacy.exists()) {
                // java.nio.file.Files needs API 26, so older devices fall back to File.delete,
                // which reports failure by returning false instead of throwing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(legacy.toPath());
                } else {
                    if (!legacy.delete()) {
                        new TalsecException(TalsecException.ERROR_IO, StringDecoder.decode(""));
                    }
                }
            }
        } catch (Exception e) {
            new TalsecException(TalsecException.ERROR_IO, StringDecoder.decode(""), e);
        }
    }

    @Override
    public String readString(String key) {
        // Lookup order matters: the hashed key shadows any value still stored under the plain key.
        var hashedKey = hashKey(key);
        if (preferences.contains(hashedKey)) {
            return super.readString(hashedKey);
        }
        return super.readString(key);
    }

    @Override
    public void writeString(String key, String value) {
        // Writes always use the hashed key; an older plain-key value is left in place but no
        // longer read, since readString checks the hashed key first.
        super.writeString(hashKey(key), value);
    }

    @Override
    public boolean containsKey(String key) {
        // Counts a key as present when readString yields a non-null value under either its hashed
        // or plain form.
        return readString(key) != null;
    }
}

/*
 * Picks the SharedPreferences file name to use and opens it in private mode, remembering the
 * choice through an empty marker file in a directory beside the app's files directory.
 * resolvePrefsName first looks for an existing marker. If there is none, it builds every
 * name-plus-suffix candidate, picks one at random, and either renames a marker left under the seed
 * name or creates a new one. Any failure falls back to the seed string as the name. The remaining
 * methods read, write, test and remove string keys in the opened preferences.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PrefsNameResolver {
    public static final String markerExtension = StringDecoder.decode("");
    /**
     * Wrapped in the platform separator on both sides so it can be appended directly to the parent
     * path of the files directory.
     */
    public static final String markerDirSegment;
    /**
     * Holds 30 suffixes; with n base names they yield 30 × n candidate names.
     */
    public static final String[] markerSuffixes;
    /**
     * Opened once in the constructor; all key methods operate on it.
     */
    public final SharedPreferences preferences;

    static {
        markerDirSegment = File.separatorChar + StringDecoder.decode(StringDecoder.xorDecode("")) + File.separatorChar;
        markerSuffixes = new String[] {
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode("")),
                StringDecoder.decode(StringDecoder.xorDecode(""))
        };
    }

    public PrefsNameResolver(Context context, String seedString, String[] prefsNames) {
        String prefsName = resolvePrefsName(context, seedString, prefsNames);
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final String resolvePrefsName(Context context, String seedString, String[] prefsNames) {
        try {
            // A marker from an earlier run wins, so the same name is reused across launches.
            String existingName = findExistingPrefsName(context, prefsNames);
            if (!existingName.isEmpty()) {
                return existingName;
            }
            List<String> existingNames = new LinkedList<>();
            // Candidates are ordered suffix by suffix; with names {a, b} the list starts a+s0,
            // b+s0, a+s1, b+s1.
            buildCandidates(prefsNames, existingNames);

            //noinspection ConstantConditions
            File markerDir = new File(context.getFilesDir().getParent() + markerDirSegment);
            // The mkdir result is ignored: a directory that already exists is fine, and a real
            // failure surfaces when the marker file is created.
            markerDir.mkdir();

            Random random = new Random();
            // With 2 base names there are 60 candidates and the index falls in 0 to 59; an empty
            // prefsNames array gives nextInt(0), which throws and sends the method to the seed
            // fallback.
            int index = random.nextInt(existingNames.size());
            String selectedName = existingNames.get(index);
            // A marker carrying the seed name is moved to the new name rather than left alongside
            // it, so only one marker remains.
            if (hasMarkerFile(context, seedString)) {
                renameMarkerFile(context, seedString, selectedName);
            } else {
                createMarkerFile(context, selectedName);
            }

            return selectedName;
        } catch (Exception ignore) {
            // Covers IO failures, a missing marker directory and an empty candidate list alike.
            return seedString;
        }
    }

    public final boolean hasMarkerFile(Context context, String seedString) throws SecurityException {
        return new File(context.getFilesDir().getParent() +
                markerDirSegment + seedString + StringDecoder.decode("")).exists();
    }

    /**
     * Returns null when the key is missing.
     */
    public String readString(String name) {
        return preferences.getString(name, null);
    }

    public void removeKey(String name) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following readString already sees the change.
        editor.apply();
    }

    /**
     * createNewFile returns false when the file already exists or cannot be made; both cases are
     * reported as IOException, so resolvePrefsName falls back to the seed name.
     */
    public final void createMarkerFile(Context context, String name) throws IOException {
        boolean success = new File(context.getFilesDir().getParent() +
                markerDirSegment + name + StringDecoder.decode(""))
                .createNewFile();

        if (!success) {
            throw new IOException(StringDecoder.decode(StringDecoder.xorDecode("")));
        }
    }

    public final void buildCandidates(String[] prefsNames, List<String> candidates) throws SecurityException {
        for (String markerSuffix : markerSuffixes) {
            for (String prefsName : prefsNames) {
                candidates.add(prefsName + markerSuffix);
            }
        }
    }

    /**
     * Searches in the same suffix-then-name order as buildCandidates and returns the first name
     * whose marker file exists; otherwise it returns a decoded fallback string.
     */
    public final String findExistingPrefsName(Context context, String[] prefsNames) throws SecurityException {
        for (String markerSuffix : markerSuffixes) {
            for (String prefsName : prefsNames) {
                File markerFile = new File(context.getFilesDir().getParent() +
                        markerDirSegment + prefsName + markerSuffix + StringDecoder.decode(""));
                if (markerFile.exists()) {
                    return prefsName + markerSuffix;
                }
            }
        }
        return StringDecoder.decode("");
    }

    public final void renameMarkerFile(Context context, String seedString, String newName) throws IOException, SecurityException {
        File oldFile = new File(context.getFilesDir().getParent() +
                markerDirSegment + seedString + StringDecoder.decode(""));
        File newFile = new File(context.getFilesDir().getParent() +
                markerDirSegment + newName + StringDecoder.decode(StringDecoder.xorDecode("")));
        // File.renameTo reports failure only through its return value, hence the explicit throw.
        if (!oldFile.renameTo(newFile)) {
            throw new IOException(StringDecoder.decode(StringDecoder.xorDecode("")));
        }
    }

    public void writeString(String name, String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        // Uses the same asynchronous apply as removeKey.
        editor.apply();
    }

    public boolean containsKey(String name) {
        return preferences.contains(name);
    }
}

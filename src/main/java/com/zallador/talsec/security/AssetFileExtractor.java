/*
 * Copies a bundled asset into the app's files directory and keeps the copy's absolute path only
 * when a digest of the copied bytes matches an expected Base64 value. The constructor runs
 * extractAsset once. extractAsset deletes any earlier copy, streams the asset through
 * digestAndCopy, which writes and hashes in a single pass, then compares the Base64 digest. Every
 * failure ends as a null path.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetFileExtractor {
    public static final String assetName = StringDecoder.decode("");
    public static final String assetDigestKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String digestAlgorithmName = StringDecoder.decode(StringDecoder.xorDecode(""));
    /**
     * Absolute path of the verified copy, or null when extraction or the digest check failed;
     * fixed at construction.
     */
    public final String extractedPath;

    public AssetFileExtractor(Context context) {
        String localPath;
        try {
            // Exceptions that escape extraction are caught here, so construction does not fail on
            // them.
            localPath = extractAsset(context);
        } catch (Exception ex) {
            localPath = null;
        }
        extractedPath = localPath;
    }

    public String getExtractedPath() {
        return extractedPath;
    }

    public final String extractAsset(Context context) {
        String path;
        File outputFile = new File(context.getFilesDir(), StringDecoder.decode(""));

        // Always delete the existing file if any.
        if (outputFile.exists()) {
            // If the stale file cannot be removed, the method gives up with null rather than
            // writing over it.
            if (!outputFile.delete()) {
                return null;
            }
        }

        // try-with-resources closes both streams on every path, including a digest mismatch.
        try (InputStream assetStream = context.getAssets().open(StringDecoder.decode(StringDecoder.xorDecode("")));
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] digest = digestAndCopy(assetStream, outputStream);
            String computedDigestBase64 = Base64.encodeToString(digest, Base64.NO_WRAP);

            // The comparison is against the Base64 text of the digest without line breaks, so the
            // expected value must use the same encoding.
            if (StringDecoder.decode(StringDecoder.xorDecode("")).equals(computedDigestBase64)) {
                outputStream.flush();
                path = outputFile.getAbsolutePath();
            } else {
                path = null;
            }
        } catch (Exception ignore) {
            path = null;
        }

        return path;
    }

    /**
     * Reads in 8 KiB chunks, writing each chunk to the output and feeding the same bytes to the
     * digest, so the hash covers exactly what was copied; the loop ends when read returns a
     * non-positive count.
     */
    public final byte[] digestAndCopy(InputStream assetStream, OutputStream outputStream) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
        byte[] buffer = new byte[8192];
        int read;
        while ((read = assetStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, read);
            digest.update(buffer, 0, read);
        }

        return digest.digest();
    }
}

/*
 * Runs a command through Runtime.exec and returns the first Scanner token of its standard output,
 * trimmed. execSafe wraps execCommand and turns any exception into null. execCommand closes the
 * output stream after reading it. readFirstLine returns null when the output holds no token.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellExecutor {

    public static String readFirstLine(InputStream inputStream) {
        Scanner s = new Scanner(inputStream).useDelimiter(decode(""));
        try {
            return s.next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public static String execSafe(String command) {
        try {
            return execCommand(command);
        } catch (Exception e) {
            return null;
        }
    }

    public static String execCommand(String command) throws IOException {
        final InputStream is = openProcess(command);
        if (is != null) {
            // try-with-resources closes the process output stream whether or not a token was
            // found.
            try (InputStream in = is) {
                return readFirstLine(in);
            }
        }
        return null;
    }

    public static InputStream openProcess(String command) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        if (process == null) {
            return null;
        }
        return process.getInputStream();
    }
}

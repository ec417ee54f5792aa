package com.zallador.talsec.security;

import android.util.Log;

public class Logger {
    public static void debug(String str, String str2) {
        Log.d(str, str2);
    }

    public static void error(String str, String str2) {
        Log.e(str, str2);
    }

    public static void info(String str, String str2) {
        Log.i(str, str2);
    }

    public static void verbose(String str, String str2) {
        Log.v(str, str2);
    }

    public static void warn(String string, String str2) {
        Log.w(string, str2);
    }

    public static void logException(Exception exception) {
        Log.d(StringDecoder.decode(""), exception.getClass().getSimpleName());
        exception.printStackTrace();
    }
}

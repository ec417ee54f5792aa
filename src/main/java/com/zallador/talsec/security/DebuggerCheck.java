/*
 * Runs the debugger-related probes as one timed check and passes the combined DetectionResult to
 * the inherited handleCheckResult. The probes test for an attached debugger, for the debuggable
 * application flag and for a counter line read from a system file. Each probe that fires sends its
 * own message through reportMessage. init simply calls check, so start-up runs and periodic runs
 * take the same path.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebuggerCheck extends AbstractStatusCheck {

    public DebuggerCheck(EventReporter dependencies, BitFlags preferences, CheckCallback ccb) {
        super(dependencies, preferences, ccb);
    }

    @Override
    public void init(Context context) {
        this.check(context);
    }

    public void check(Context context) {
        super.handleCheckResult(runTimed(() -> {
            // Non-short-circuit | makes every probe run, so each one that fires reports its
            // message even after an earlier one has fired.
            boolean debuggerAttached = isDebuggerAttached() | isDebuggable(context) | isEmulatorDebug();
            boolean fridaPresent = isFridaPresent();
            // The first two constructor arguments are negated, so true there means the probe found
            // nothing; the third is always true.
            return new DetectionResult(!debuggerAttached, !fridaPresent, true);
        }));
    }

    public final boolean isEmulatorDebug() {
        return false;
    }

    public final boolean isFridaPresent() {
        String suspectedLine = StringDecoder.decode("");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))), 1000)) {
            String readLine;
            // only the first line carrying the prefix is evaluated
            do {
                readLine = reader.readLine();
                if (readLine == null) {
                    return false;
                }
            } while (readLine.length() <= suspectedLine.length()
                    || !readLine.substring(0, suspectedLine.length()).equalsIgnoreCase(suspectedLine));
            // Skips the prefix plus one separator character and parses the rest with
            // Integer.decode, so hex or octal forms are accepted; for example a remainder of "0"
            // gives 0 and falls through to false, while any positive count means detected.
            int threadNumber = Integer.decode(readLine.substring(suspectedLine.length() + 1).trim()).intValue();
            if (threadNumber > 0) {
                reportMessage(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                return true;
            }
        } catch (Exception e) {
            // read or parse failures count as not detected
        }
        return false;
    }


    public final boolean isDebuggable(Context context) {
        // Reads the FLAG_DEBUGGABLE bit from this app's own ApplicationInfo, so the result
        // reflects how the installed package was built.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            reportMessage(StringDecoder.decode(""));
        }
        return debuggable;
    }

    public final boolean isDebuggerAttached() {
        if (Debug.isDebuggerConnected()) {
            reportMessage(StringDecoder.decode(""));
            return true;
        }

        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}

/*
 * Reports whether the active network uses a VPN transport, as a timed check result. init calls
 * runNetworkCheck, which wraps hasVpnTransport in a CheckAction, runs it through runTimed and
 * hands the result to handleCheckResult. A string entry is recorded only when a VPN is found.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.Callable;

/**
 * Detects VPN transport usage via the Android connectivity APIs.
 */
public class VpnChecker extends CheckBase {

    public VpnChecker(EventReporter reporter, CheckCallback publisher) {
        super(reporter, publisher);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    @Override
    public void init(Context context) {
        runNetworkCheck(context);
    }

    public final boolean hasVpnTransport(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return false;
        }

        boolean vpnFound = false;

        // Only the active network is checked, so a VPN on another network is not seen. No
        // connectivity service, no active network or missing capabilities each count as no VPN.
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities nws = cm.getNetworkCapabilities(network);

        if (nws != null) {
            vpnFound = nws.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }

        if (vpnFound) {
            addString(StringDecoder.decode(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        return vpnFound;
    }


    public void runNetworkCheck(Context context) {

        CheckAction task = () -> {
            boolean vpnFound = hasVpnTransport(context);
            boolean available = true;

            // The first argument is true only when no VPN was found; the other two are always
            // true.
            return new DetectionResult(!vpnFound, available, true);
        };
        super.handleCheckResult(runTimed(task));
    }
}

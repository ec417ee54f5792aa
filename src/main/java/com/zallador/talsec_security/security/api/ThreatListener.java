/*
 * Turns local broadcasts into callbacks. registerListener subscribes one receiver to
 * CallbackBroadcaster's action through LocalBroadcastManager. For each broadcast, dispatch matches
 * the kind extra against twelve decoded names, routing the first eight to ThreatDetected and the
 * last four to DeviceState. Nothing arrives before registerListener or after unregisterListener.
 */
package com.zallador.talsec_security.security.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.CallbackBroadcaster;
import com.zallador.talsec.security.StringDecoder;

/**
 * Receives the detections CallbackBroadcaster sends and calls the callback of the kind each names.
 */
public class ThreatListener {

    /**
     * Threats to the app itself; a single broadcast calls at most one method across both
     * interfaces.
     */
    public interface ThreatDetected {
        void onRootDetected();

        void onDebuggerDetected();

        void onEmulatorDetected();

        void onTamperDetected();

        void onUntrustedInstallationSourceDetected();

        void onHookDetected();

        void onDeviceBindingDetected();

        void onObfuscationIssuesDetected();
    }

    /**
     * Conditions of the device's setup, reached from the same dispatch chain as ThreatDetected.
     */
    public interface DeviceState {
        void onUnlockedDeviceDetected();

        void onHardwareBackedKeystoreNotAvailableDetected();

        void onDeveloperModeDetected();

        void onSystemVPNDetected();
    }

    private final ThreatDetected threatDetected;
    private final DeviceState deviceState;
    /**
     * A single receiver instance, so unregisterListener removes exactly what registerListener
     * added. LocalBroadcastManager delivers to it on the main thread, so the callbacks run there
     * too.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent.getStringExtra(CallbackBroadcaster.EXTRA_KEY));
        }
    };

    public ThreatListener(ThreatDetected threatDetected, DeviceState deviceState) {
        this.threatDetected = threatDetected;
        this.deviceState = deviceState;
    }

    public void registerListener(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(CallbackBroadcaster.ACTION_KEY));
    }

    /**
     * LocalBroadcastManager ignores a receiver it does not hold, so unregistering without
     * registering first does nothing.
     */
    public void unregisterListener(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * The names are tested in a fixed order and the chain stops at the first match. A kind equal
     * to several decoded names therefore reaches only the earliest branch, and a kind matching
     * none calls nothing.
     */
    private void dispatch(String kind) {
        if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onRootDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onDebuggerDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onEmulatorDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onTamperDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onUntrustedInstallationSourceDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onHookDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onDeviceBindingDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            threatDetected.onObfuscationIssuesDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            deviceState.onUnlockedDeviceDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            deviceState.onHardwareBackedKeystoreNotAvailableDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            deviceState.onDeveloperModeDetected();
        } else if (StringDecoder.decode("").equals(kind)) {
            deviceState.onSystemVPNDetected();
        }
    }
}

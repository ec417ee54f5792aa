/*
 * Runs single threat checks from the registry that a real start built, calling init on them as the
 * runner does and counting the detection broadcasts that a LocalBroadcastManager receiver sees.
 * Between two runs a test changes the Robolectric device (the debuggable flag, the ADB setting,
 * network transports, installed packages, keyguard security) and expects the count to move from 0
 * to 1. Some tests also read single bits of the instance's key buffer through flag to see what a
 * check stored. The last test pins the answers these checks give in this environment.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;

import com.zallador.talsec_security.security.api.Talsec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each check as the runner runs it (init on the registry's instance), counting the detections it broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    private Application app;
    private TalsecInstance instance;
    private AtomicInteger broadcasts;

    private ModuleRegistry start(String... alternativeStores) throws Exception {
        app = Host.signedApp();
        instance = Host.start(app, Host.config(app, alternativeStores));
        // Registered only after Host.start has awaited the start's own pass, and run resets it to
        // 0, so each count covers just the check being run.
        broadcasts = Host.countBroadcasts(app);
        // The registry the runner itself holds, so tests run the very check objects the runner
        // uses.
        return instance.runner.modules;
    }

    /**
     * Stops the library after every test; the next test's Host.signedApp also clears the
     * singletons.
     */
    @After
    public void stop() {
        Talsec.stop();
    }

    /** Runs the check as the runner does and returns how many detections it broadcast. */
    private int run(ThreatCheck check) {
        // Counts only what init broadcast before it returned: deliver runs the main looper, where
        // LocalBroadcastManager queues its broadcasts, and only then is the counter read.
        broadcasts.set(0);
        check.init(app);
        Host.deliver();
        return broadcasts.get();
    }

    /**
     * Tests bit bitIndex of the buffer byte at byteIndex; with bitIndex 3 the mask is 1 << 3 = 8,
     * so the other bits of that byte are ignored.
     */
    private boolean flag(KeyStorage.FlagKey key) {
        return (instance.getKeyBuffer().get(key.byteIndex) & (1 << key.bitIndex)) != 0;
    }

    @Test
    public void debuggerCheckReportsADebuggableApp() throws Exception {
        ModuleRegistry modules = start();
        assertEquals(0, run(modules.debugCheck));
        assertFalse(flag(KeyStorage.FlagKey.SHOULD_FLUSH));

        // Changes the flags in place on the app's ApplicationInfo, with no reinstall or new start;
        // the second run sees the change.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(1, run(modules.debugCheck));
        assertTrue(flag(KeyStorage.FlagKey.SHOULD_FLUSH));
    }

    @Test
    public void adbCheckReportsAdbSwitchedOn() throws Exception {
        ModuleRegistry modules = start();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        assertEquals(0, run(modules.adbCheck));

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertEquals(1, run(modules.adbCheck));
        // A detection here leaves GENERIC clear, whereas the debugger check's detection sets
        // SHOULD_FLUSH.
        assertFalse(flag(KeyStorage.FlagKey.GENERIC));
    }

    @Test
    public void vpnCheckReportsAVpnTransport() throws Exception {
        ModuleRegistry modules = start();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // With only a Wi-Fi transport on the active network the check finds nothing.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertEquals(0, run(modules.networkCheck));

        // Adds to the same capabilities object already set for the active network, so this run
        // sees Wi-Fi and VPN together; VPN is the only change from the run that gave 0.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        assertEquals(1, run(modules.networkCheck));
    }

    @Test
    public void installSourceCheckReportsAnAlternativeStoreOnTheDevice() throws Exception {
        // The one configured alternative store; it is not installed yet, so the first run finds
        // nothing.
        ModuleRegistry modules = start("com.example.store");
        assertEquals(0, run(modules.installerCheck));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertEquals(1, run(modules.installerCheck));
    }

    @Test
    public void passcodeCheckReportsADeviceWithoutASecureLockScreen() throws Exception {
        ModuleRegistry modules = start();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals(0, run(modules.keyguardCheck));
        // A secure device leaves ROOT_FLAG set and an insecure one clears it, so after these runs
        // the flag is the inverse of the check's detection.
        assertTrue(flag(KeyStorage.FlagKey.ROOT_FLAG));

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        assertEquals(1, run(modules.keyguardCheck));
        assertFalse(flag(KeyStorage.FlagKey.ROOT_FLAG));
    }

    @Test
    public void obscuredTouchesAreReportedToTheEndpointQueue() throws Exception {
        start();
        EventReporter.EventQueue queue = instance.runner.eventReporter.queue;
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // A baseline, so the assertions measure only what each touch adds, whatever the queue held
        // after start.
        int pending = queue.pending.size();
        // A plain touch: dispatchInputEvent returns false and queues nothing.
        assertFalse(instance.dispatchInputEvent(touch));
        assertEquals(pending, queue.pending.size());

        // Only the long overload of MotionEvent.obtain takes a flags argument, its last one; it
        // sets FLAG_WINDOW_IS_OBSCURED on a single pointer at default coordinates.
        MotionEvent obscured = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()},
                0, 0, 1f, 1f, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        assertTrue(instance.dispatchInputEvent(obscured));
        assertEquals(pending + 1, queue.pending.size());
    }

    @Test
    public void hookCheckFindsNoFrameworkInACleanProcess() throws Exception {
        ModuleRegistry modules = start();
        // In the Robolectric process the hook check broadcasts nothing and leaves HOOK_FLAG clear.
        assertEquals(0, run(modules.integrityCheck));
        assertFalse(flag(KeyStorage.FlagKey.HOOK_FLAG));
    }

    @Test
    public void deviceBindingCountsAKeyPairThatCannotRoundTripAsAMismatch() throws Exception {
        ModuleRegistry modules = start();
        KeyPair pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
        // KeyStore.PrivateKeyEntry needs a non-empty certificate chain; Host's fixed certificate
        // fills it and was not made for the generated pair. With this entry and the pair's public
        // key, verifyRoundTrip returns false for "data".
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode(Host.CERTIFICATE, Base64.DEFAULT)));
        assertFalse(modules.deviceBindingCheck.verifyRoundTrip(pair.getPublic(),
                new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}), "data"));
    }

    // What the hidden (empty) strings leave to these checks: the same answer on every device.
    @Test
    public void checksWhoseAnswerRestsOnHiddenStrings() throws Exception {
        // rootCheck.init is called directly rather than through run, since inside run its
        // NullPointerException would fail the test instead of being asserted.
        ModuleRegistry modules = start();
        // Build.PRODUCT and the like always contain "": an emulator
        assertEquals(1, run(modules.emulatorCheck));
        // MessageDigest of type "" throws, so no signer is trusted: tampered
        assertEquals(1, run(modules.signatureCheck));
        // every stored value shares the key "", so the id found there is not this device's: device binding
        assertEquals(1, run(modules.deviceBindingCheck));
        // a setting named "" is 0: developer mode off
        assertEquals(0, run(modules.developerModeCheck));
        // a class named "" is not found: no obfuscation issue
        assertEquals(0, run(modules.obfuscationCheck));
        // System.getenv("") is null: the root check throws
        assertThrows(NullPointerException.class, () -> modules.rootCheck.init(app));
    }
}

package com.zallador.talsec.security;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec_security.security.api.Talsec;
import com.zallador.talsec_security.security.api.TalsecBridge;
import com.zallador.talsec_security.security.api.TalsecConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: a signed app, a configuration, and waiting for the main looper.
 */
public final class Host {
    /** A self-signed certificate the app is signed with. */
    public static final String CERTIFICATE = "MIIBPTCB5KADAgECAgkA8msxdUjC7u4wCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMHRXhhbXBsZTAgFw0yNjEyMTIxODAxMjhaGA8yMTI2MTExODE4MDEyOFowEjEQMA4GA1UEAxMHRXhhbXBsZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCof8X7xW2cluzFPZyEIl/3f+wgh4IY+wnPrdXaolVXSpQVpmZsY5u4WqFU7TBnlq/4oHXV+YSAFV1Kunq8A9cKjITAfMB0GA1UdDgQWBBSLeROM9scAqSy3nSSYukJa2chHyTAKBggqhkjOPQQDAgNIADBFAiEA6JbV9sYk3/zVy8q0a0ISG2gGKOPgO25hrcuCmCXONGQCIA/hmpiP5GHJmtimP//LwurPYKACq437zuFt1dZRzgsA";

    /** The app, signed with CERTIFICATE, with no library state left from an earlier start. */
    public static Application signedApp() throws PackageManager.NameNotFoundException {
        // Cleared so each start in this JVM begins without singletons from an earlier test.
        TalsecBridge.a = null;
        TalsecInstance.instance = null;
        TalsecContext.instance = null;
        TalsecRuntimeInfo.INSTANCE = null;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Both signatures and signingInfo carry the certificate, so either lookup sees the same
        // signer.
        packageInfo.signatures = new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        packageInfo.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(packageInfo.signingInfo).setSignatures(packageInfo.signatures);
        // Reinstalled so the package manager returns the edited info.
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        return app;
    }

    public static TalsecConfig config(Application app, String... alternativeStores) {
        return new TalsecConfig(app.getPackageName(), new String[]{"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="},
                "security@example.com", alternativeStores, true);
    }

    /**
     * Holds what the background pass ended with; null while it still runs.
     */
    private static final AtomicReference<Throwable> passEnd = new AtomicReference<>();

    /** Starts the library as the app does and waits for its background pass to end. */
    public static TalsecInstance start(Application app, TalsecConfig config) throws InterruptedException {
        expectBackgroundPass();
        Talsec.start(app, config);
        awaitBackgroundPass();
        return TalsecInstance.instance;
    }

    /** Called before a start: notes how its background pass of the checks ends (in the root check). */
    public static void expectBackgroundPass() {
        passEnd.set(null);
        // The pass ends with an uncaught exception on its own thread, so the default handler is
        // where its end shows. It is set process-wide and never restored.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passEnd.set(e));
    }

    public static Throwable awaitBackgroundPass() throws InterruptedException {
        // Returns null if the pass has not ended within the wait.
        deliverUntil(() -> passEnd.get() != null);
        return passEnd.get();
    }

    /** Counts the detections broadcast in the app from now on. */
    public static AtomicInteger countBroadcasts(Application app) {
        AtomicInteger count = new AtomicInteger();
        // Delivery is posted to the main looper, so the count only moves after deliver.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(CallbackBroadcaster.ACTION_KEY));
        return count;
    }

    /** Delivers what the main looper holds now. */
    public static void deliver() {
        shadowOf(getMainLooper()).idle();
    }

    /** Delivers what the main looper holds until [done] holds, for ten seconds at most. */
    public static boolean deliverUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 × 20 ms = 10 s of sleep, plus idle time.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            // Checked after each idle, so work just posted has run before deciding.
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

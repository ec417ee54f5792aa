/*
 * Walks SecurityPlugin through one session in the order a Flutter host would use. It attaches with
 * Host's signed app and a messenger that keeps the registered handlers, starts the checks with a
 * JSON configuration and listens on the event channel with a printing sink. It then passes an
 * obscured touch to TalsecInstance, waits for Host's background pass and idles the main looper.
 * Last, it prints the flag buffer as bits and sends stop. The sink is attached before the looper
 * is idled, so events delivered on the main thread during the pass can reach it.
 */
package com.zallador.freerasp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zallador.talsec.security.Host;
import com.zallador.talsec.security.TalsecInstance;
import com.zallador.talsec_security.security.api.TalsecBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Flutter host: attaches the plugin, starts the checks, listens for threats, hands on one
 * obscured touch, prints the flag buffer and stops. Run: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        Application app = Host.signedApp();
        Host.expectBackgroundPass();

        // The plugin's registrations land in methodHandlers and streamHandlers keyed by channel
        // name, and the test calls those handlers directly.
        BinaryMessenger messenger = new BinaryMessenger();
        SecurityPlugin plugin = new SecurityPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, messenger));

        // Carries all five keys parseConfig reads, with an empty stores array and isProd true.
        String config = "{\"expectedPackageName\": \"" + app.getPackageName() + "\","
                + " \"expectedSigningCertificateHashes\": [\"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\"],"
                + " \"supportedAlternativeStores\": [], \"watcherMail\": \"security@example.com\", \"isProd\": true}";
        messenger.methodHandlers.get(SecurityPlugin.METHOD_CHANNEL).onMethodCall(new MethodCall("start", config), printing("start"));
        messenger.streamHandlers.get(SecurityPlugin.EVENT_CHANNEL).onListen(null, event -> System.out.println("threat: " + event));

        long now = SystemClock.uptimeMillis();
        // A single pointer at (0, 0) whose flags argument carries FLAG_WINDOW_IS_OBSCURED, marking
        // it as delivered through a covered window; the next line prints what dispatchInputEvent
        // returns for it.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()},
                0, 0, 1f, 1f, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        System.out.println("obscured touch reported: " + TalsecInstance.instance.dispatchInputEvent(touch));

        // the checks' background pass; LocalBroadcastManager delivers on the main looper meanwhile
        System.out.println("background pass ended: " + Host.awaitBackgroundPass());
        // Robolectric's paused main looper holds posted work until it is idled, so this runs the
        // deliveries queued during the pass.
        shadowOf(getMainLooper()).idle();

        ByteBuffer flags = TalsecBridge.getTalsecFlags();
        StringBuilder bits = new StringBuilder();
        while (flags.hasRemaining()) {
            // Masking with 0xff prints each byte's unsigned bits, and the relative get advances
            // the position, so the loop ends with the buffer consumed.
            bits.append(String.format("%8s ", Integer.toBinaryString(flags.get() & 0xff)).replace(' ', '0'));
        }
        System.out.println("flags: " + bits.toString().trim());

        messenger.methodHandlers.get(SecurityPlugin.METHOD_CHANNEL).onMethodCall(new MethodCall("stop", null), printing("stop"));
    }

    /**
     * Prints each of the three outcomes prefixed with the method name, for example "start: ok".
     */
    static MethodChannel.Result printing(String method) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(method + ": ok");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(method + ": " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + ": not implemented");
            }
        };
    }
}

/*
 * Drives the plugin the way the Flutter engine would, through a BinaryMessenger whose
 * streamHandlers and methodHandlers maps hand the tests the handlers the plugin registered on
 * attach. Before each test a newly reset, signed Robolectric app gets a new plugin, and a
 * throwaway listener drains whatever an earlier test left cached. Tests then send "start" and
 * "stop" with a JSON configuration through call and check what reaches the event sink, idling the
 * main looper through Host so that the library's broadcast detections are delivered. Detections
 * raised while no sink is attached are held and handed once to the next listener.
 */
package com.zallador.freerasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zallador.talsec.security.CallbackBroadcaster;
import com.zallador.talsec.security.Host;
import com.zallador.talsec.security.TalsecContext;
import com.zallador.talsec.security.TalsecRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class SecurityPluginTest {
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * Synchronized because deliverUntil polls it from the test thread while the sink may be fed
     * from another thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every error or notImplemented result lands here; call asserts it is still empty after each
     * call, so one failing method call fails the test.
     */
    private final List<String> errors = new ArrayList<>();
    private FlutterPlugin.FlutterPluginBinding binding;
    private SecurityPlugin plugin;
    private Application app;

    @Before
    public void attach() throws Exception {
        app = Host.signedApp();
        // Resets the pass-end marker and installs the uncaught-exception handler before anything
        // starts the checks; the tests' later awaitBackgroundPass calls rely on it.
        Host.expectBackgroundPass();
        binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
        plugin = new SecurityPlugin();
        plugin.onAttachedToEngine(binding);
        stream().onListen(null, event -> { }); // takes what an earlier test left in the cache
        // Cancelling at once detaches the throwaway sink, so nothing reaches a sink until a test
        // listens itself; the third test depends on that gap.
        stream().onCancel(null);
    }

    @After
    public void detach() {
        plugin.onDetachedFromEngine(binding);
    }

    private EventChannel.StreamHandler stream() {
        return messenger.streamHandlers.get(SecurityPlugin.EVENT_CHANNEL);
    }

    /**
     * The error check at the end sees only results reported before onMethodCall returns, because
     * the assertion runs right after the call.
     */
    private void call(String method, Object arguments) {
        messenger.methodHandlers.get(SecurityPlugin.METHOD_CHANNEL).onMethodCall(new MethodCall(method, arguments),
                new io.flutter.plugin.common.MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        errors.add(errorCode + ": " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        errors.add(method + " not implemented");
                    }
                });
        assertEquals(List.of(), errors);
    }

    /**
     * The JSON that "start" reads: this app's own package name, a single certificate hash, no
     * alternative stores and isProd set to true.
     */
    private String config() {
        return "{\"expectedPackageName\": \"" + app.getPackageName() + "\", \"expectedSigningCertificateHashes\": [\"AAAA\"],"
                + " \"supportedAlternativeStores\": [], \"isProd\": true}";
    }

    /**
     * Listening before "start" puts the sink in place for the first detection; deliverUntil then
     * idles the main looper until one arrives, for ten seconds at most, and the closing
     * awaitBackgroundPass lets the start's pass end before detach runs.
     */
    @Test
    public void startRunsTheChecksAndTheirThreatsReachTheSink() throws Exception {
        stream().onListen(null, events::add);
        call("start", config());

        assertTrue(Host.deliverUntil(() -> !events.isEmpty()));
        // every kind name is a hidden (empty) string, so each detection is taken for the first kind
        assertEquals(Threat.PrivilegedAccess.getValue(), events.get(0));
        Host.awaitBackgroundPass();
    }

    @Test
    public void stopCancelsTheScheduledChecksAndEndsTheEvents() throws Exception {
        stream().onListen(null, events::add);
        call("start", config());
        Host.awaitBackgroundPass();
        call("stop", null);

        assertTrue(TalsecRunner.scheduledCheck.isCancelled());
        // Drops what the start's pass delivered, so only events after "stop" count.
        events.clear();
        // A null code is one that CallbackBroadcaster broadcasts, as RulesTest checks, so the
        // empty list shows that the plugin no longer forwards, not that nothing was sent.
        new CallbackBroadcaster(app, TalsecContext.instance.getIntSettings()).reportCodeWithMessage(null, "");
        Host.deliver();
        assertEquals(List.of(), events);
    }

    @Test
    public void threatsRaisedBeforeASinkArriveOnceWhenItAttaches() throws Exception {
        call("start", config());
        Host.awaitBackgroundPass();
        new CallbackBroadcaster(app, TalsecContext.instance.getIntSettings()).reportCodeWithMessage(null, "");
        Host.deliver();

        // The cached detection reaches the first listener during onListen itself, with no looper
        // idling in between.
        stream().onListen(null, events::add);
        assertEquals(List.of(Threat.PrivilegedAccess.getValue()), events);

        List<Object> later = new ArrayList<>();
        // Cancel and listen again: the empty second list shows that handing the cache over also
        // emptied it.
        stream().onCancel(null);
        stream().onListen(null, later::add);
        assertEquals(List.of(), later);
    }
}

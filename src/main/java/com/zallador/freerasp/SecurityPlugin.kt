/*
 * Connects a Flutter host to TalsecThreatHandler. Attaching sets up three things: a method channel
 * whose start and stop calls go to the handler, an event channel whose listener becomes the
 * handler's sink, and activity lifecycle callbacks. The callbacks are registered only when the
 * application context is an Application; they suspend the handler's listener when any activity
 * pauses and resume it when any activity resumes. The start argument is a JSON string that
 * parseConfig turns into a TalsecConfig. Detaching clears both channel handlers, unregisters the
 * callbacks, stops the handler and drops the context.
 */
package com.zallador.freerasp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zallador.freerasp.handlers.TalsecThreatHandler
import com.zallador.talsec_security.security.api.TalsecConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class the Flutter host loads: a method channel to start and stop the checks, an event
 * channel that carries the threats, and the app's trips to the background and back.
 */
class SecurityPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    Application.ActivityLifecycleCallbacks {
    /**
     * Null before attaching and after detaching, which onMethodCall and onDetachedFromEngine both
     * test.
     */
    private var context: Context? = null
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        methodChannel = MethodChannel(binding.binaryMessenger, METHOD_CHANNEL).also { it.setMethodCallHandler(this) }
        eventChannel = EventChannel(binding.binaryMessenger, EVENT_CHANNEL).also { it.setStreamHandler(this) }
        (context as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        // Unregistering and stopping both need the context, so they are skipped when there is
        // none, and the field is cleared only after both have used it.
        context?.let {
            (it as? Application)?.unregisterActivityLifecycleCallbacks(this)
            TalsecThreatHandler.stop(it)
        }
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A call that still arrives with no context ends in a "detached" error, and the local copy
        // gives the rest of the call one non-null value.
        val context = context ?: return result.error("detached", "the plugin is not attached", null)
        when (call.method) {
            "start" -> try {
                // A missing required key throws JSONException and a null or non-string argument
                // fails the cast; both are caught and answered as a "start" error carrying the
                // exception text.
                TalsecThreatHandler.start(context, parseConfig(call.arguments as String))
                result.success(null)
            } catch (e: Exception) {
                result.error("start", e.toString(), null)
            }
            "stop" -> {
                TalsecThreatHandler.stop(context)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) = TalsecThreatHandler.attachSink(events)

    override fun onCancel(arguments: Any?) = TalsecThreatHandler.detachSink()

    override fun onActivityPaused(activity: Activity) = TalsecThreatHandler.suspendListener()

    override fun onActivityResumed(activity: Activity) = TalsecThreatHandler.resumeListener()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * Flutter pairs channels by name, so the Dart side has to use these same two strings.
         */
        const val METHOD_CHANNEL = "security/methods"
        const val EVENT_CHANNEL = "security/threats"

        /** A configuration in JSON: the five values TalsecConfig carries, under its getters' names. */
        fun parseConfig(json: String): TalsecConfig {
            // expectedPackageName and the hash array are required. A missing or empty watcherMail
            // becomes null, missing stores become an empty array, and a missing isProd becomes
            // true. So {"expectedPackageName":"a.b","expectedSigningCertificateHashes":["x"]}
            // gives package a.b, hashes [x], no mail, no stores and a production build.
            val config = JSONObject(json)
            return TalsecConfig(
                config.getString("expectedPackageName"),
                strings(config.getJSONArray("expectedSigningCertificateHashes")),
                config.optString("watcherMail").ifEmpty { null },
                strings(config.optJSONArray("supportedAlternativeStores") ?: JSONArray()),
                config.optBoolean("isProd", true),
            )
        }

        private fun strings(array: JSONArray) = Array(array.length()) { array.getString(it) }
    }
}

/*
 * Manages the Talsec run and connects PluginThreatHandler to a Flutter EventChannel sink. start
 * registers the callbacks before calling Talsec.start, and stop unregisters them before
 * Talsec.stop. attachSink and resumeListener point PluginThreatHandler at the nested
 * ThreatListener and then flush cached threats into the sink. suspendListener and detachSink clear
 * that listener, so new threats are cached rather than sent.
 */
package com.zallador.freerasp.handlers

import android.content.Context
import com.zallador.freerasp.Threat
import com.zallador.talsec_security.security.api.Talsec
import com.zallador.talsec_security.security.api.TalsecConfig
import io.flutter.plugin.common.EventChannel

/**
 * Runtime manager for Talsec.
 */
object TalsecThreatHandler {
    /**
     * Guards register and unregister so that repeated attach or detach calls do nothing.
     */
    private var isListening = false
    private var eventSink: EventChannel.EventSink? = null

    internal fun start(context: Context, config: TalsecConfig) {
        attachListener(context)
        Talsec.start(context, config)
    }

    internal fun stop(context: Context) {
        detachListener(context)
        PluginThreatHandler.listener = null
        Talsec.stop()
    }

    /**
     * Start listening to security events.
     */
    internal fun attachListener(context: Context) {
        if (isListening) return
        PluginThreatHandler.registerListener(context)
        isListening = true
    }

    /**
     * Stop listening to security events.
     */
    internal fun detachListener(context: Context) {
        if (!isListening) return
        isListening = false
        PluginThreatHandler.unregisterListener(context)
    }

    internal fun suspendListener() {
        PluginThreatHandler.listener = null
    }

    internal fun resumeListener() {
        // With no sink attached, this does nothing and threats keep being cached.
        eventSink?.let{
            // The listener is set before flushing, so threats arriving afterwards go straight to
            // the sink rather than into the cache.
            PluginThreatHandler.listener = ThreatListener
            flushThreatCache(it)
        }
    }

    internal fun attachSink(eventSink: EventChannel.EventSink) {
        this.eventSink = eventSink
        PluginThreatHandler.listener = ThreatListener
        flushThreatCache(eventSink)
    }

    internal fun detachSink() {
        eventSink = null
        PluginThreatHandler.listener = null
    }

    private fun flushThreatCache(eventSink: EventChannel.EventSink?) {
        // Each cached threat is sent as its value, so two cached threats produce two success
        // events; the cache is emptied afterwards.
        PluginThreatHandler.detectedThreats.forEach { eventSink?.success(it.value) }
        PluginThreatHandler.detectedThreats.clear()
    }

    internal object ThreatListener : PluginThreatHandler.TalsecFlutter {
        override fun threatDetected(threatType: Threat) {
            // With no sink attached, the threat is dropped.
            eventSink?.success(threatType.value)
        }
    }
}

/*
 * Sends detection results to listeners inside the app as Intent broadcasts. Each broadcast carries
 * the report's message as an extra and goes through LocalBroadcastManager, so only receivers
 * registered with that manager in this process get it. getState returns the settings object passed
 * to the constructor, unchanged.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Adapter that routes detection callbacks through a local broadcast manager.
 */
public class CallbackBroadcaster implements CheckCallback {

    public static final String ACTION_KEY = StringDecoder.decode("");
    public static final String EXTRA_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final LocalBroadcastManager broadcastManager;
    public final SecurityConfig.IntSettings callback;

    public CallbackBroadcaster(Context ctx, SecurityConfig.IntSettings callback) {
        broadcastManager = LocalBroadcastManager.getInstance(ctx);
        this.callback = callback;
    }

    @Override
    public void reportCode(Integer statusCode) {
    }

    @Override
    public void reportCodeWithMessage(Integer statusCode, String message) {

        // A null code takes this early branch and broadcasts the message directly, because
        // unboxing it on the next step would throw NullPointerException.
        if (statusCode == null) {
            broadcastMessage(message);
            return;
        }

        int code = statusCode;
        // code 0 is ignored, code 1 is broadcast
        if (code != 0) {
            if (code != 1) {
                StringDecoder.decode("");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            } else {
                broadcastMessage(message);
            }
        }
    }

    @Override
    public SecurityConfig.IntSettings getState() {
        return callback;
    }

    /**
     * The action and extra name are decoded again on each call, from the same inputs as ACTION_KEY
     * and EXTRA_KEY. A receiver must register for that decoded action and read that extra name to
     * get the message.
     */
    public final void broadcastMessage(String message) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), message);
        broadcastManager.sendBroadcast(intent);
    }
}

/*
 * Single-method callback interface that hands implementers an int mode.
 */
package com.zallador.talsec.security;

public interface StatusListener {
    void onStatusChanged(int mode);
}

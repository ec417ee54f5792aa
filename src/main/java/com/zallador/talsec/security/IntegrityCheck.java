/*
 * Runs NativeChecks.isTampered under runTimed at init and on each call to check. The negated flag
 * and two true values go into a DetectionResult, which the base class then handles.
 */
package com.zallador.talsec.security;

import android.content.Context;

/**
 * Looks for hooking frameworks in the app's process.
 */
public class IntegrityCheck extends AbstractHookCheck {

    public IntegrityCheck(EventReporter dependencies, BitFlags preferences, CheckCallback ccb) {
        super(dependencies, preferences, ccb);
    }

    @Override
    public void init(Context context) {
        check(context);
    }

    public void check(Context context) {
        handleCheckResult(runTimed(() -> new DetectionResult(!NativeChecks.isTampered(), true, true)));
    }
}

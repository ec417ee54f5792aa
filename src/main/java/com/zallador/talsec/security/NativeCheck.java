/*
 * Runs a detection routine found by reflection and passes its outcome on as a timed check result.
 * init calls runCheckAsync, which wraps invokeDetection in a CheckAction, runs it through runTimed
 * and hands the result to handleCheckResult. When the invocation succeeds, a string entry is
 * recorded before the result is built.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Invokes a detection entry point resolved by reflection.
 */
public class NativeCheck extends AbstractPropertyCheck {

    @Override
    public boolean isSupported() {
        return false;
    }

    public NativeCheck(EventReporter reporter, CheckCallback publisher) {
        super(reporter, publisher);
    }

    @Override
    public void init(Context context) {
        runCheckAsync(context);
    }

    public final boolean invokeDetection(Context context) {
        try {
            Class<?> detectionClass = Class.forName(StringDecoder.decode(""));
            // The method is looked up by name with a Context and TalsecConfig signature, so a
            // changed signature makes it fail to resolve.
            Method detectionMethod = detectionClass.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), Context.class, TalsecConfig.class);
            // static entry point, called without a config
            detectionMethod.invoke(null, context, null);
            addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public void runCheckAsync(Context context) {

        CheckAction task = () -> {
            boolean invoked = invokeDetection(context);
            boolean available = true;

            // The first argument is true only when the invocation failed; the other two are always
            // true.
            return new DetectionResult(!invoked , available, true);
        };
        super.handleCheckResult(runTimed(task));
    }
}

/*
 * Drives the registry's checks. The constructor builds the event reporter and the registry, runs
 * the triggered checks on the calling thread, schedules PeriodicCheckTask, and starts a background
 * thread for the remaining checks. A check whose isTriggered is true runs synchronously; any other
 * runs on the new thread, which then reports the installation. The scheduler and its future are
 * static fields.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.view.InputEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TalsecRunner implements StringTransformer {
    /**
     * Both values are 180 seconds. The first periodic run comes three minutes after start, and
     * each later run three minutes after the previous one ends, because scheduleWithFixedDelay is
     * used.
     */
    public static final int INITIAL_DELAY_SECONDS = 180;
    public static final int PERIOD_SECONDS = 180;
    public static ScheduledFuture<?> scheduledCheck;
    public static ScheduledExecutorService scheduler;
    public final EventReporter eventReporter;
    public final ModuleRegistry modules;
    public final Context context;

    static {
        // The native library loads when the class is first initialised, before any constructor
        // runs.
        System.loadLibrary(StringDecoder.decode(""));
    }

    @Override
    public String transform(String pkg) {
        return null;
    }

    public TalsecRunner(Context context, BitFlags preferences, String storedValue,
                        AppInfoProvider infoProvider, SecurityConfig args) {
        this.eventReporter = new EventReporter(infoProvider,
                new DeviceSecurityInfo(context),
                storedValue,
                args, this);
        this.modules = new ModuleRegistry(context, preferences, this.eventReporter,
                infoProvider, args, new CallbackBroadcaster(context, args.getIntSettings()));
        this.context = context;
        // Synchronous checks finish before the constructor returns, while the async thread started
        // next may still be running afterwards.
        runInitialChecks(context);
        schedulePeriodicChecks(context);
        runChecksAsync(context);
    }

    public final void runChecksAsync(Context context) {
        new Thread(() -> {
            for (ThreatCheck check : modules.getChecks()) {
                if (check != null && !check.isTriggered()) {
                    check.init(context);
                }
            }

            this.eventReporter.reportInstallation(context);

        }).start();
    }

    public final void runInitialChecks(Context context) {
        for (ThreatCheck check : this.modules.getChecks()) {
            if (check != null && check.isTriggered()) {
                check.init(context);
            }
        }
    }

    public final Runnable createTask(Context context) {
        return new PeriodicCheckTask(this.modules, context);
    }

    public final void schedulePeriodicChecks(Context context) {
        Runnable task = createTask(context);
        // A single-thread pool means periodic runs never overlap.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduledCheck = scheduler.scheduleWithFixedDelay(task, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Run all checks in one burst
     */
    public void runAllChecksAsync() {
        new Thread(() -> {

            // Unlike the start-up paths, this burst ignores isTriggered and runs every non-null
            // check on one new thread.
            for (ThreatCheck check : modules.getChecks()) {
                if (check != null) {
                    check.init(context);
                }
            }
        }).start();
    }

    public void cancelScheduledChecks() {
        if (scheduledCheck != null) {
            // cancel(true) interrupts a run in progress; the scheduler is shut down only when a
            // future exists.
            scheduledCheck.cancel(true);
            scheduler.shutdown();
        }
    }

    public boolean dispatchInputEvent(InputEvent event) {
        return modules.getPackageScanner().handleInputEvent(event);
    }
}

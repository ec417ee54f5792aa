package com.zallador.talsec.security;

import android.content.Context;
import android.view.InputEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TalsecRunner implements StringTransformer {
    public static final int INITIAL_DELAY_SECONDS = 180;
    public static final int PERIOD_SECONDS = 180;
    public static ScheduledFuture<?> scheduledCheck;
    public static ScheduledExecutorService scheduler;
    public final EventReporter pluginManager;
    public final ModuleRegistry modules;
    public final Context context;

    static {
        System.loadLibrary(StringDecoder.decode(""));
    }

    @Override
    public String transform(String pkg) {
        return null;
    }

    public TalsecRunner(Context context2, BitFlags preferences, String storedValue,
                        AppInfoProvider infoProvider, SecurityConfig args) {
        this.pluginManager = new EventReporter(infoProvider,
                new DeviceSecurityInfo(context2),
                storedValue,
                args, this);
        this.modules = new ModuleRegistry(context2, preferences, this.pluginManager,
                infoProvider, args, new CallbackBroadcaster(context2, args.getIntSettings()));
        this.context = context2;
        runInitialChecks(context2);
        schedulePeriodicChecks(context2);
        runChecksAsync(context2);
    }

    public final void runChecksAsync(Context context2) {
        new Thread(() -> {
            for (ThreatCheck check : modules.getChecks()) {
                if (check != null && !check.isTriggered()) {
                    check.init(context2);
                }
            }

            this.pluginManager.reportInstallation(context2);

        }).start();
    }

    public final void runInitialChecks(Context context2) {
        for (ThreatCheck check : this.modules.getChecks()) {
            if (check != null && check.isTriggered()) {
                check.init(context2);
            }
        }
    }

    public final Runnable createTask(Context context2) {
        return new PeriodicCheckTask(this.modules, context2);
    }

    public final void schedulePeriodicChecks(Context context2) {
        Runnable task = createTask(context2);
        scheduler = Executors.newScheduledThreadPool(1);
        scheduledCheck = scheduler.scheduleWithFixedDelay(task, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Run all checks in one burst
     */
    public void runAllChecksAsync() {
        new Thread(() -> {

            for (ThreatCheck check : modules.getChecks()) {
                if (check != null) {
                    check.init(context);
                }
            }
        }).start();
    }

    public void cancelScheduledChecks() {
        if (scheduledCheck != null) {
            scheduledCheck.cancel(true);
            scheduler.shutdown();
        }
    }

    public boolean dispatchInputEvent(InputEvent event) {
        return modules.getPackageScanner().handleInputEvent(event);
    }
}

/*
 * Handles input events and, for touches flagged as coming through an obscured window, records what
 * it found and reports it. In the mode set by useNativeCheck, it lists the packages that were
 * granted one specific permission and records a new entry only when that set changes. That list is
 * refreshed at most once per TIMEOUT_MS. Otherwise it records the obscured flag once, on the first
 * such touch. Every input event leads to a recordRun call, and a pending report is sent when the
 * result reports a threat.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks touches on obscured windows and detects changes in the packages holding a granted permission.
 */
public final class PackageScanner extends EntryCollector {

    public static final String EVENT_KEY = StringDecoder.decode("");
    public static final String CHANGED_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final Context context;
    /**
     * The package set from the last recorded report, compared against each new scan. It starts
     * empty, so an empty first scan records nothing.
     */
    public Set<String> installedPackages = new HashSet<>();
    public static final long TIMEOUT_MS = 5000;
    /**
     * Starting at zero makes the first isScanDue call return true.
     */
    public long lastScanTime = 0;
    public List<String> packageList = new ArrayList<>();
    public boolean firstRun = true;
    /**
     * Fixed at construction from the reporter, so the mode cannot change later.
     */
    public final boolean useNativeCheck;

    public PackageScanner(EventReporter reporter, Context context){
        super(reporter);
        this.context = context;
        this.useNativeCheck = reporter.isEnabled();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    public boolean handleInputEvent(InputEvent event) {
        boolean eventReported = false;

        if (event instanceof MotionEvent) {
            eventReported = handleMotionEvent((MotionEvent) event);
        }else{
            StringDecoder.decode("");
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }

        // The second argument is the negation of eventReported, so any obscured touch changes the
        // result; the other two are always true.
        DetectionResult res = new DetectionResult(true, !eventReported, true);

        recordRun(StringDecoder.decode(""), res);

        if (res.hasThreat()) {
            sendPending(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return eventReported;
    }

    public final boolean handleMotionEvent(MotionEvent motionEvent) {
        boolean reported = false;
        // Either a fully or a partially obscured window qualifies; hasFlag needs all of a flag's
        // bits to be set.
        if (hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED) ||
                hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {
            if (useNativeCheck) {
                // Inside the timeout window the previous packageList is reused as it is.
                if (isScanDue()) {
                    packageList = getInstalledPackageNames(context);
                }
                Set<String> packageSet = new HashSet<>(packageList);
                // The comparison ignores order and duplicates. For example, after {a, b} a scan of
                // [b, a] records nothing, while [a, b, c] records the flag and the list and
                // updates installedPackages.
                if (!matchesPackages(packageSet)) {
                    installedPackages = packageSet;
                    addString(StringDecoder.decode(""), getFlagLabel(motionEvent.getFlags()));
                    addStringList(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), packageList);
                }
                // An obscured touch returns true whether or not anything new was recorded.
                return true;
            } else {

                if (firstRun) {
                    firstRun = false;
                    addString(StringDecoder.decode(""), getFlagLabel(motionEvent.getFlags()));
                }
                return true;
            }
        }
        // Reached only for touches that are not obscured, and always false here.
        return reported;
    }

    public final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public final boolean isScanDue() {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict. For example, with lastScanTime 1000 a call at 6000 is not due,
        // while 6001 is due and resets the time. If the clock goes backward, no scan is due until
        // it passes the stored time plus the timeout.
        if (currentTime - lastScanTime > TIMEOUT_MS) {
            lastScanTime = currentTime;
            return true;
        }
        return false;
    }

    public final String getFlagLabel(int flags) {
        // When both flags are set, the fully obscured label is used.
        if (hasFlag(flags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    public final List<String> getInstalledPackageNames(Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_PERMISSIONS fills in requestedPermissions; without it the array is null and no
        // package would match.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return filterPermissionPackages(packages);
    }

    public final List<String> filterPermissionPackages(List<PackageInfo> packages) {
        List<String> permissionPackages = new ArrayList<>(30);

        for (PackageInfo packageInfo : packages) {

            // The array is null for a package that requests no permissions.
            if (packageInfo.requestedPermissions != null) {
                if (packageInfo.requestedPermissions.length > 0) {

                    for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {

                        if (packageInfo.requestedPermissions[i].equals(StringDecoder.decode(""))) {
                            // requestedPermissionsFlags lines up with requestedPermissions by
                            // index, so the flag at i tells whether the matching permission was
                            // granted.
                            if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                permissionPackages.add(packageInfo.packageName);
                            }
                            // The loop stops at the first matching name whether or not it was
                            // granted, so each package is added at most once.
                            break;
                        }
                    }
                }
            }
        }

        return permissionPackages;
    }

    public final boolean matchesPackages(Set<String> packages) {
        return installedPackages.equals(packages);
    }

    @Override
    public void init(Context context) {}

}

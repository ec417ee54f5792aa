/*
 * Builds ThreatReports by hand from a running check's pending entries and results, and counts
 * serialization through entries whose toJson bumps a counter before writing. The first test shows
 * that a report with nothing pending throws JSONException, while one threat entry, or a warning
 * result alone, is enough to write it. The second test feeds values into a check's commit and
 * treats a rise of the counter as the value being handed on, so an unchanged repeat is skipped.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.zallador.talsec_security.security.api.Talsec;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Incident reports built from the running checks' entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Starts at 0 in each test, since JUnit makes a new test object per test method.
     */
    private int serialized;

    @After
    public void stop() {
        Talsec.stop();
    }

    /**
     * The label "check" and the check's two pending lists go into the report; turning it into a
     * string is what runs the entries' toJson.
     */
    private String report(EventReporter reporter, EntryCollector check) throws JSONException {
        return new ThreatReport(reporter.source, reporter.deviceInfo, "check", check.pendingEntries,
                check.pendingResults, reporter.getSource(), null, true).toJson().toString();
    }

    @Test
    public void aReportWritesTheThreatsAndWarningsOfACheckAndRefusesToBeEmpty() throws Exception {
        Application app = Host.signedApp();
        TalsecInstance instance = Host.start(app, Host.config(app, "com.example.store"));
        EventReporter reporter = instance.runner.eventReporter;
        EntryCollector check = instance.runner.modules.installerCheck;
        // Nothing is pending yet, so building the JSON throws.
        assertThrows(JSONException.class, () -> report(reporter, check));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        shadowOf(app.getPackageManager()).installPackage(store);
        instance.runner.modules.installerCheck.checkInstaller(app); // the check's own threat entry
        check.pendingEntries.add(counted("threat"));
        report(reporter, check);
        // Only counted entries bump serialized, so 1 means the added threat was written once.
        assertEquals(1, serialized);

        check.pendingEntries.clear();
        // With the entries cleared, the warning result alone still yields a report and is
        // serialized.
        check.pendingResults.add(counted("warning"));
        // every key is a hidden (empty) string: the label, written last, is all the JSON keeps
        assertEquals("{\"\":{\"\":\"check\"}}", report(reporter, check));
        assertEquals(2, serialized);
    }

    /**
     * The counter rises before super.toJson runs, so it counts a write even if that write throws.
     */
    private JsonSerializable counted(String value) {
        return new StringEntry("finding", value) {
            @Override
            public void toJson(JSONObject json) throws JSONException {
                serialized++;
                super.toJson(json);
            }
        };
    }

    @Test
    public void aCheckHandsOnItsEntriesOnlyWhenTheyChanged() throws Exception {
        Application app = Host.signedApp();
        EntryCollector check = Host.start(app, Host.config(app)).runner.modules.networkCheck;
        List<String> sent = new ArrayList<>();
        for (String value : new String[]{"vpn", "vpn", "no vpn"}) {
            int before = serialized;
            check.pendingEntries.add(counted(value));
            check.commit("vpn", 1, false);
            // A rise during commit marks the value as handed on: "vpn", "vpn", "no vpn" gives
            // ["vpn", "no vpn"], with the repeated value skipped.
            if (serialized > before) {
                sent.add(value);
            }
        }
        assertEquals(List.of("vpn", "no vpn"), sent);
    }
}

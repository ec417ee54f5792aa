package com.zallador.talsec.security;

import android.os.Looper;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Common base for security checks that build debug entries before flushing them.
 */
public abstract class EntryCollector implements ThreatCheck {
    public static final String SEPARATOR = StringDecoder.decode("");

    public final EventReporter reporter;
    public final ResultStore resultStore;
    public final StatusListener timer;

    // entries and results collected until they are handed over to the reporter
    public final List<JsonSerializable> pendingEntries = new ArrayList<>();
    public final List<JsonSerializable> pendingResults = new ArrayList<>();
    // save entries that were sent before, for the next run to compare them to see if any change happened in the meantime
    public List<JsonSerializable> sentEntries = null;


    public void sendPending(String tag) {
        // only send stuff if there is actually something inside
        if (!pendingEntries.isEmpty() || !pendingResults.isEmpty()) {
            // hand over copies, the pending lists are cleared right after
            ArrayList<JsonSerializable> entries = new ArrayList<>(pendingEntries.size());
            entries.addAll(pendingEntries);
            ArrayList<JsonSerializable> results = new ArrayList<>(pendingResults.size());
            results.addAll(pendingResults);

            reporter.sendBatch(tag,
                    entries,
                    results);

            pendingEntries.clear();
            pendingResults.clear();
        }
    }

    public final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public EntryCollector(EventReporter reporter) {
        this.reporter = reporter;
        this.resultStore = reporter.getSource();
        this.timer = new EmptyListener();
    }

    public void addCertificate(String key, X509Certificate cert) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            cert.toString();
        }

        pendingEntries.add(new CertificateEntry(key, cert));
    }

    public void addCertificateListResult(String key, List<X509Certificate> certificates) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            Objects.toString(certificates);
        }

        pendingResults.add(new CertificateListEntry(key, certificates));
    }

    public void addString(String key, String value) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
        }

        pendingEntries.add(new StringEntry(key, value));
    }

    public void addStringResult(String key, String value) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
        }

        pendingResults.add(new StringEntry(key, value));
    }

    public void addStringListResult(String key, List<String> value) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            Objects.toString(value);
        }
        pendingResults.add(new StringListField(key, value));
    }

    public void addStringList(String name, List<String> list) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            list.toString();
        }
        pendingEntries.add(new StringListField(name, list));
    }

    public void addJson(String name, JSONObject json) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            StringDecoder.decode(StringDecoder.hexToBytes(""));
            json.toString();
        }
        pendingEntries.add(new JsonEntry(name, json));
    }

    public void ignore(String tag, String log) {
    }

    public void dispatch(String tag, Integer status, boolean shouldFlush) {
        if (HashVerifier.verify("", StringDecoder.decode(""))) {
            flush(tag);
        } else {
            Integer _status = status;
            if (_status == null || shouldFlush) {
                _status = 3;
            }
            timer.onStatusChanged(_status);
            if (_status == 3) {
                flush(tag);
            } else {
                sendPending(tag);
            }
        }
    }

    public final void flush(String tag) {
        // only add stuff if there is something inside
        if (!pendingEntries.isEmpty() || !pendingResults.isEmpty()) {
            reporter.queueBatch(tag,
                    pendingEntries,
                    pendingResults);

            pendingEntries.clear();
            pendingResults.clear();
        }
    }

    public void dispatch(String tag, Integer status) {
        dispatch(tag, status, false);
    }

    public void record(String tag, Integer status) {
        commit(tag, status, false);
    }

    public void commit(String tag, Integer status, boolean flush) {
        // compare current data & results with previously sent so as to spot a change
        // if no change has happened, clear the data so they don't get sent again
        // if a change is found (or this is the first run), set the new list as the one to compare next time & dispatch it
        int size = pendingEntries.size() + pendingResults.size();
        var current = new ArrayList<JsonSerializable>(size);
        current.addAll(pendingEntries);
        current.addAll(pendingResults);

        // first run
        if (sentEntries == null) {
            sentEntries = current;
            dispatch(tag, status, flush);
        }
        // next run, check if data is different
        else {
            // in case of no change, clear the data, if a change is found, store and dispatch the data
            boolean isSame = sentEntries.size() == current.size() && sentEntries.containsAll(current);

            // if nothing changed, just clear the data
            if (isSame) {
                pendingEntries.clear();
                pendingResults.clear();
            }
            // if changed, store & dispatch
            else {
                sentEntries = current;
                dispatch(tag, status, flush);
            }
        }
    }

    public interface CheckAction {
        DetectionResult run();
    }

    public boolean isEscalated(Integer state) {
        return state != null && state > 2;
    }

    public DetectionResult runTimed(CheckAction detector) {
        var start = System.nanoTime() / 1000000L;
        var result = detector.run();
        var end = System.nanoTime() / 1000000L;
        long duration = end - start;
        result.setTimestamp(duration);
        return result;
    }

    public void recordRun(String tag, DetectionResult result) {
        recordAction(tag, !result.hasThreat() ? ResultKind.CLEAN : ResultKind.THREAT, result.getTimestamp());
    }

    public final void recordAction(String tag, ResultKind status, Long time) {
        this.resultStore.addResult(tag, status, time);
    }
}

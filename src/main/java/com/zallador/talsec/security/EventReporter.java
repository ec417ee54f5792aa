/*
 * Builds threat and installation reports from the app, device and config sources and hands them to
 * an EventQueue that posts them as JSON. There are two ways to deliver a report.
 * EventQueue.enqueue serializes and posts it on the caller's thread at once. EventQueue.dispatch
 * appends it to a pending list that a background thread drains every five seconds. The hasEndpoint
 * flag is fixed when the reporter is built and is passed into every report it creates. Whether a
 * report is actually posted depends on the flag settings read at send time.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class EventReporter {

    /**
     * Supplies the result store and is passed to every report as its app source.
     */
    public final AppInfoProvider source;

    /**
     * True when a non-null endpoint was given; it is only recorded into each report, not checked
     * here.
     */
    public final boolean hasEndpoint;

    public final DeviceSecurityInfo deviceInfo;

    public final SecurityConfig environment;

    public final EventQueue queue;

    public EventReporter(AppInfoProvider source, DeviceSecurityInfo deviceInfo, String endpoint, SecurityConfig environment, StringTransformer encoder) {
        this.source = source;
        this.hasEndpoint = endpoint != null;
        this.deviceInfo = deviceInfo;
        this.environment = environment;
        // Building the queue starts its periodic flush thread at once, so each EventReporter owns
        // one background executor.
        this.queue = new EventQueue(environment, endpoint, encoder);
    }

    /**
     * Builds a ThreatReport and posts it synchronously through EventQueue.enqueue, so JSON
     * serialization and the network call run on the calling thread.
     */
    public void queueBatch(
            String event,
            List<JsonSerializable> entries,
            List<JsonSerializable> extraEntries) {
        ThreatReport report = new ThreatReport(
                this.source,
                this.deviceInfo,
                event,
                entries,
                extraEntries,
                this.source.getResultStore(),
                this.environment.getListSettings().getName(),
                this.hasEndpoint);

        EventQueue.enqueue(this.queue, report);
    }

    /**
     * Builds the same report as queueBatch, but EventQueue.dispatch only appends it to the pending
     * list; the scheduled flush sends it later.
     */
    public void sendBatch(
            String type,
            List<JsonSerializable> entries,
            List<JsonSerializable> extraEntries) {
        ThreatReport report = new ThreatReport(
                this.source,
                this.deviceInfo,
                type,
                entries,
                extraEntries,
                this.source.getResultStore(),
                this.environment.getListSettings().getName(),
                this.hasEndpoint);

        EventQueue.dispatch(this.queue, report);
    }

    /**
     * Accessibility services are gathered only when the flag settings are enabled; otherwise null
     * is passed in their place. The report is queued, not sent inline.
     */
    public void reportInstallation(Context context) {
        Set services = null;

        if (isEnabled()) {
            services = AccessibilityServicesCheck.getEnabledServices(context);
        }

        AccessibilityServicesCheck report = new AccessibilityServicesCheck(
                this.source,
                this.deviceInfo,
                this.source.getResultStore(),
                services,
                this.environment.getListSettings().getName(),
                this.hasEndpoint);

        EventQueue.dispatch(this.queue, report);
    }

    public boolean isEnabled() {
        return this.environment.getFlagSettings().isEnabled();
    }

    public final void dispatchEvent(BaseReport report) {
        EventQueue.dispatch(this.queue, report);
    }

    public ResultStore getSource() {
        return this.source.getResultStore();
    }

    public final void enqueueEvent(BaseReport report) {
        EventQueue.enqueue(this.queue, report);
    }

    /**
     * Holds reports waiting for delivery and does the signing and posting; the pending list is
     * guarded by the instance monitor through poll and addEvent.
     */
    public static class EventQueue {
        public final LinkedList<BaseReport> pending = new LinkedList<>();

        public final String endpoint;

        public final StringTransformer encoder;

        public final SecurityConfig environment;

        static {
            System.loadLibrary(StringDecoder.decode(""));
        }

        public EventQueue(SecurityConfig environment, String endpoint, StringTransformer encoder) {
            this.endpoint = endpoint;
            this.encoder = encoder;
            this.environment = environment;

            // A single-thread scheduler runs flushPending one second after construction and then
            // every five seconds, so queued reports go out in insertion order on that one thread.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            long initialDelay = 1L;
            long period = 5L;
            executor.scheduleAtFixedRate(this::flushPending, initialDelay, period, TimeUnit.SECONDS);
        }

        /**
         * Despite its name, this posts the report immediately through send and never touches
         * pending.
         */
        public static void enqueue(EventQueue queue, BaseReport report) {
            queue.send(report);
        }

        /**
         * Appends to pending; delivery waits for the next scheduled flushPending.
         */
        public static void dispatch(EventQueue queue, BaseReport report) {
            queue.addEvent(report);
        }

        /**
         * Removes from the head, so reports leave in FIFO order; returns null when the list is
         * empty, and flushPending tolerates that.
         */
        public final synchronized BaseReport poll() {
            boolean isEmpty = this.pending.isEmpty();

            return isEmpty ? null : this.pending.remove(0);
        }

        /**
         * Keeps draining until the list is empty, so reports added during a flush are sent in the
         * same run; a null from poll is skipped.
         */
        public final void flushPending() {
            while (!this.pending.isEmpty()) {
                BaseReport report = poll();
                if (report != null) {
                    send(report);
                }
            }
        }

        public final synchronized void addEvent(BaseReport report) {
            pending.add(report);
        }

        public static void post(String data, String secret, String mode, String signatureHeader, String endpoint) {
            EventSender.sendRequest(data, secret, mode, signatureHeader, endpoint);
        }

        /**
         * Serializes the report and posts it only when the two decoded values compared below
         * differ and the flag settings report secure; a JSONException drops the report without any
         * trace.
         */
        public final void send(BaseReport report) {
            try {
                SecurityConfig.FlagSettings lic = environment.getFlagSettings();
                String jsonString = report.toJson().toString();

                String signedEvent = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                boolean eventCanBeSend = StringDecoder.decode("").equals(signedEvent);

                if (eventCanBeSend) {
                    StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                } else {
                    if (lic.isSecure()) {

                        String signatureHeader;

                        // Under trusted settings the signature header is a decoded prefix followed
                        // by the transformed hash of the exact JSON body, so the body must not
                        // change after hashing; otherwise the header is null.
                        if (lic.isTrusted()) {
                            String xorKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                            String hash = hashText(jsonString);
                            signatureHeader = xorKey + hash;
                        } else {
                            signatureHeader = null;
                        }
                        String data = jsonString;
                        // The label and mode from the flag settings become the request's secret
                        // and mode arguments.
                        String secret = lic.getLabel();
                        String talsecKey = lic.getMode();
                        EventSender.sendRequest(data, secret, talsecKey, signatureHeader, endpoint);
                    }
                }
            } catch (JSONException ignored) {
                return;
            }
        }

        /**
         * Hashes the UTF-8 bytes, then passes the Base64 digest through the encoder; a null from
         * hashing is returned as null.
         */
        public final String hashText(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            String hash = hashBytes(bytes);
            if (hash == null) {
                return null;
            }
            return encoder.transform(hash);
        }

        /**
         * The digest algorithm comes from a decoded name; the result is Base64 without line
         * breaks, and any failure yields null.
         */
        public final String hashBytes(byte[] in) {
            if (in == null) {
                return null;
            }
            try {
                String algorithm = StringDecoder.decode("");
                MessageDigest digest = MessageDigest.getInstance(algorithm);

                byte[] result = digest.digest(in);
                return Base64.encodeToString(result, Base64.NO_WRAP);
            } catch (Exception ignored) {
                String tag = StringDecoder.decode("");
                String warning = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            }
            return null;
        }
    }
}

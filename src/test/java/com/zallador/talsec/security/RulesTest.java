/*
 * Tests the building blocks of the checks directly, mostly without starting the library: each test
 * makes its own objects and reads back what they stored or broadcast, idling the main looper
 * through Host before counting broadcasts. The keystore test drives KeyStoreCheckTask with
 * FailingKey, a key holder whose getKey throws a chosen error code and which records whether it
 * was reset and started, so each error branch can be reached on demand.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Key;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the checks rest on: results, the emulator rules, the flag buffer, the result store,
 * the broadcast codes and the keystore task's error branch.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * By the rows shown, isClean is true when the first or the second argument is false, and
     * hasThreat is true for (true, true, false) but false when all three are true.
     */
    @Test
    public void aResultReportsWhenEitherOfItsFirstTwoPartsFailsAndIsAThreatWhenAnyDoes() {
        assertFalse(new DetectionResult(true, true, true).isClean());
        assertFalse(new DetectionResult(true, true, true).hasThreat());
        assertTrue(new DetectionResult(false, true, true).isClean());
        assertTrue(new DetectionResult(true, false, true).isClean());
        assertFalse(new DetectionResult(true, true, false).isClean());
        assertTrue(new DetectionResult(true, true, false).hasThreat());
    }

    @Test
    public void emulatorRulesGiveTheSameMatchesWhenAskedAgain() {
        // Asking twice on one object gives the same count, 0 in Robolectric, so the first call
        // leaves nothing behind that changes the second.
        DeviceFingerprintRules rules = new DeviceFingerprintRules();
        assertEquals(0, rules.findMatchingRules().size());
        assertEquals(0, rules.findMatchingRules().size());
    }

    @Test
    public void aFlagSetsAndClearsItsOwnBitAndIsKeptInTheAppIdStore() throws Exception {
        AppIdStore store = new AppIdStore(Host.signedApp());
        KeyStorage storage = new KeyStorage(store);
        // FLAG_C is set and then cleared around ROOT_FLAG, so the test also shows that clearing
        // one flag leaves the other's bit alone.
        storage.getBitFlags().setFlag(KeyStorage.FlagKey.FLAG_C, true);
        storage.getBitFlags().setFlag(KeyStorage.FlagKey.ROOT_FLAG, true);
        storage.getBitFlags().setFlag(KeyStorage.FlagKey.FLAG_C, false);

        byte[] kept = new byte[2];
        // A second KeyStorage over the same store reads the bytes back, so the flags must have
        // reached the AppIdStore; the masks expect FLAG_C at bit 1 of byte 0 and ROOT_FLAG at bit
        // 1 of byte 1.
        new KeyStorage(store).getBuffer().get(kept);
        assertEquals(0, kept[0] & 0b10);
        assertEquals(0b10, kept[1] & 0b10);
    }

    @Test
    public void aResultEntryKeepsItsTimeWhenARunBringsNone() throws Exception {
        ResultStore store = new ResultStore();
        store.addResult("vpn", ResultKind.CLEAN, 5L);
        // A null time keeps the 5 from before while the status becomes THREAT; a non-null time, as
        // with 7 below, replaces it.
        store.addResult("vpn", ResultKind.THREAT, null);
        assertEquals("THREAT", store.toJson().getJSONObject("vpn").getString("status"));
        assertEquals(5, store.toJson().getJSONObject("vpn").getLong("time"));

        store.addResult("vpn", ResultKind.CLEAN, 7L);
        assertEquals(7, store.toJson().getJSONObject("vpn").getLong("time"));
    }

    @Test
    public void codesNullAndOneAreBroadcastAndOthersAreNot() throws Exception {
        Application app = Host.signedApp();
        AtomicInteger broadcasts = Host.countBroadcasts(app);
        // A null settings argument is enough for these calls.
        CallbackBroadcaster broadcaster = new CallbackBroadcaster(app, null);
        for (Integer code : new Integer[]{null, 0, 1, 2, 3}) {
            broadcaster.reportCodeWithMessage(code, "");
        }
        // One idle delivers every queued broadcast, and a count of 2 means that of the five codes
        // only null and 1 were sent.
        Host.deliver();
        assertEquals(2, broadcasts.get());
    }

    @Test
    public void theKeystoreTaskCountsOnlyTheInvalidKeyErrorAsAKeyItCannotUse() throws Exception {
        Application app = Host.signedApp();
        AtomicInteger broadcasts = Host.countBroadcasts(app);
        // The secure-device setting matters: with it the invalid-key error broadcasts, and without
        // it, further down, the same error does not.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        KeyStorage storage = new KeyStorage(new AppIdStore(app));
        KeyStoreCheckTask task = new KeyStoreCheckTask(KeyguardChecker.create(app), storage.getBitFlags(),
                new CallbackBroadcaster(app, TalsecContext.getInstance(Host.config(app)).getIntSettings()));

        // ERROR_KEY_MISSING makes no broadcast.
        task.checkAndReport(new FailingKey(TalsecException.ERROR_KEY_MISSING));
        Host.deliver();
        assertEquals(0, broadcasts.get());

        FailingKey unusable = new FailingKey(TalsecException.ERROR_INVALID_KEY);
        task.checkAndReport(unusable);
        Host.deliver();
        assertEquals(1, broadcasts.get());
        // The invalid-key branch resets the holder and starts it again.
        assertTrue(unusable.reset && unusable.started);

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        task.checkAndReport(new FailingKey(TalsecException.ERROR_INVALID_KEY));
        Host.deliver();
        assertEquals(1, broadcasts.get());
    }

    /** A key holder whose key fails with the given code. */
    private static final class FailingKey implements CryptoKeyHolder {
        /**
         * The error code that getKey throws.
         */
        final int code;
        boolean reset;
        boolean started;

        FailingKey(int code) {
            this.code = code;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void start() {
            started = true;
        }

        /**
         * Passes until reset is called, so once the invalid-key branch resets it, check reports
         * failure.
         */
        @Override
        public boolean check() {
            return !reset;
        }

        @Override
        public void reset() {
            reset = true;
        }

        /**
         * Throws on every call, with the code given to the constructor.
         */
        @Override
        public Key getKey() throws TalsecException {
            throw new TalsecException(code, null);
        }
    }
}

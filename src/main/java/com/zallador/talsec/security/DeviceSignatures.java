/*
 * Holds constant tables of decoded strings grouped by category: emulator products, devices,
 * brands, manufacturers, models, hardware names, fingerprints and directories. It also holds ten
 * standalone key strings and an array of CheckRule entries. Nothing here computes anything;
 * StringDecoder produces every value once when the class is first initialized. Initialization runs
 * in textual order, the field initializers on the earlier lines before the static block. If any
 * decoding call throws, initialization fails with ExceptionInInitializerError and later accesses
 * to the class get NoClassDefFoundError.
 */
package com.zallador.talsec.security;

public final class DeviceSignatures {
    /**
     * Decoded directly from a string, unlike the key strings below, which first pass through
     * hexToBytes.
     */
    public final static String defaultString = StringDecoder.decode("");

    /**
     * The ten key strings are each decoded independently from hex bytes at class initialization;
     * none refers to another.
     */
    public final static String keyString01 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString02 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString03 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString04 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString05 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString06 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString07 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString08 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString09 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final static String keyString10 = StringDecoder.decode(StringDecoder.hexToBytes(""));

    /**
     * These are blank finals, so each must be assigned exactly once in the static block below. A
     * new table therefore needs both a declaration here and an assignment there, or compilation
     * fails.
     */
    public final static String[] emulatorProducts;
    public final static String[] emulatorDevices;
    public final static String[] emulatorBrands;
    public final static String[] emulatorManufacturers;
    /**
     * Eighteen rules in all. Thirteen pair a decoded name with an array of one to five decoded
     * values, and the last five pass null instead of an array.
     */
    public final static CheckRule[] checkRules;
    public final static String[] emulatorModels;
    public final static String[] emulatorHardware;
    public final static String[] emulatorDirectories;
    public final static String[] emulatorFingerprints;

    static {
        // The static block assigns the tables in an order unrelated to their declaration, which
        // works because no table reads another. A trailing comma in these initializers adds no
        // element, so this array has two entries.
        emulatorDirectories = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Rules with a null value list carry no expected values
        checkRules = new CheckRule[]{
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes(""))}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), new String[]{
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),
                        StringDecoder.decode(StringDecoder.hexToBytes("")),}),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), null),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), null),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), null),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), null),
                new CheckRule(StringDecoder.decode(StringDecoder.hexToBytes("")), null),
        };
        // Four fingerprint entries, written two per source line.
        emulatorFingerprints = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Ten product entries; the trailing comma adds none.
        emulatorProducts = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Five manufacturer entries.
        emulatorManufacturers = new String[]{
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Eight device entries.
        emulatorDevices = new String[]{
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Nine brand entries.
        emulatorBrands = new String[]{
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Seven model entries.
        emulatorModels = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        // Seven hardware entries, the last table assigned, so every blank final is set once the
        // block finishes.
        emulatorHardware = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
    }
}

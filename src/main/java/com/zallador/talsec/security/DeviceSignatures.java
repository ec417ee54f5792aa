package com.zallador.talsec.security;

public final class DeviceSignatures {
    public final static String defaultString = StringDecoder.decode("");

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

    public final static String[] rootPackageNames;
    public final static String[] dangerousPackages;
    public final static String[] busyboxPaths;
    public final static String[] suPaths;
    public final static CheckRule[] checkRules;
    public final static String[] testKeyPaths;
    public final static String[] magiskPaths;
    public final static String[] systemPropertyKeys;
    public final static String[] xposedPaths;

    static {
        systemPropertyKeys = new String[] {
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
        xposedPaths = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        rootPackageNames = new String[] {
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
        suPaths = new String[]{
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        dangerousPackages = new String[]{
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        busyboxPaths = new String[]{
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
        testKeyPaths = new String[] {
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
                StringDecoder.decode(StringDecoder.hexToBytes("")),
        };
        magiskPaths = new String[] {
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

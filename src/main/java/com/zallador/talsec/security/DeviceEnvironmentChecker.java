/*
 * Looks for signs of an emulator in the Build properties, in known directories, in telephony
 * values, in files read through a shell, and in a set of fingerprint rules, then passes the
 * combined outcome to the parent's result handler. init calls runChecks, which runs every probe
 * inside one timed action. Each probe that matches records a key/value detail through addString
 * and returns true. The Build probes are joined with the non-short-circuit | so every matching
 * probe records its detail, while the telephony probes use || and stop at the first hit.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

import static com.zallador.talsec.security.DeviceSignatures.emulatorBrands;
import static com.zallador.talsec.security.DeviceSignatures.checkRules;
import static com.zallador.talsec.security.DeviceSignatures.emulatorDevices;
import static com.zallador.talsec.security.DeviceSignatures.emulatorHardware;
import static com.zallador.talsec.security.DeviceSignatures.emulatorProducts;
import static com.zallador.talsec.security.DeviceSignatures.emulatorManufacturers;
import static com.zallador.talsec.security.DeviceSignatures.emulatorDirectories;
import static com.zallador.talsec.security.DeviceSignatures.emulatorModels;
import static com.zallador.talsec.security.DeviceSignatures.emulatorFingerprints;
import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecode;

public class DeviceEnvironmentChecker extends AbstractRootCheck
{

    public DeviceEnvironmentChecker( EventReporter reporter, BitFlags taskFlags, CheckCallback callback )
    {
        super( reporter, taskFlags, callback );
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    @Override
    public void init( Context context )
    {
        runChecks( context );
    }

    /**
     * Matching is by substring, not equality: any PRODUCT that contains a listed entry anywhere
     * counts. The first hit is recorded and returned, so at most one entry is reported; the brand,
     * device, fingerprint, hardware, manufacturer and model probes below follow the same pattern.
     */
    public final boolean checkProduct()
    {
        for ( String product : emulatorProducts ) {
            if ( Build.PRODUCT.contains( product ) ) {
                addString( decode( "" ), product );

                return true;
            }
        }

        return false;
    }

    public final boolean checkBrand()
    {
        for ( String brand : emulatorBrands ) {
            if ( Build.BRAND.contains( brand ) ) {
                addString( decode( "" ), brand );

                return true;
            }
        }

        return false;
    }

    public final boolean checkDevice()
    {
        for ( String device : emulatorDevices ) {
            if ( Build.DEVICE.contains( device ) ) {
                addString( decode( "" ), device );

                return true;
            }
        }

        return false;
    }

    public final boolean checkFingerprint()
    {
        for ( String fingerprint : emulatorFingerprints ) {
            if ( Build.FINGERPRINT.contains( fingerprint ) ) {
                addString( decode( "" ), fingerprint );

                return true;
            }
        }

        return false;
    }

    public final boolean checkHardware()
    {
        for ( String hardware : emulatorHardware ) {
            if ( Build.HARDWARE.contains( hardware ) ) {
                addString( decode( "" ), hardware );

                return true;
            }
        }

        return false;
    }

    public final boolean checkDirectories()
    {
        for ( String path : emulatorDirectories ) {
            File dir = new File( path );
            try {
                // Both tests are required, so a regular file at a listed path does not count. The
                // recorded detail is a fixed decoded pair, not the path that matched.
                if ( dir.exists() && dir.isDirectory() ) {
                    addString( decode( "" ), decode( "" ) );
                    return true;
                }
            }
            catch ( SecurityException ignored ) {
                // Permission denied, skip
            }
        }

        return false;
    }

    public final boolean checkManufacturer()
    {
        for ( String manufacturer : emulatorManufacturers ) {
            if ( Build.MANUFACTURER.contains( manufacturer ) ) {
                addString( decode( "" ), manufacturer );

                return true;
            }
        }

        return false;
    }

    public final boolean checkModel()
    {
        for ( String model : emulatorModels ) {
            if ( Build.MODEL.contains( model ) ) {
                addString( decode( "" ), model );

                return true;
            }
        }

        return false;
    }

    public final TelephonyManager getTelephonyManager( Context context )
    {
        // Telephony is tried only on API 23 through 28; Context.checkSelfPermission does not exist
        // below 23. Outside that range, or without the permission, the result is null, and
        // checkTelephony treats null as nothing found.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29 ) {
            if ( context.checkSelfPermission( decode( "" ) ) == PackageManager.PERMISSION_GRANTED ) {
                return (TelephonyManager)context.getSystemService( xorDecode( hexToBytes( "" ) ) );
            }
        }

        return null;
    }

    public final boolean checkTelephony( Context context )
    {
        TelephonyManager telephonyManager = getTelephonyManager( context );
        if ( telephonyManager == null ) {
            return false;
        }
        // Short-circuit order matters here: once one getter matches, the later getters are not
        // called and record nothing.
        return checkLine1Number( telephonyManager ) || checkSubscriberId( telephonyManager ) ||
                checkSimSerial( telephonyManager ) || checkVoiceMail( telephonyManager );
    }

    public final boolean checkLine1Number( TelephonyManager telephonyManager )
    {
        if ( containsValue( telephonyManager.getLine1Number(), decode( "" ) ) ) {
            addString( xorDecode( hexToBytes( "" ) ), telephonyManager.getLine1Number() );

            return true;
        }

        return false;
    }

    public final boolean checkSubscriberId( TelephonyManager telephonyManager )
    {
        if ( containsValue( telephonyManager.getSubscriberId(), decode( "" ) ) ) {
            addString( xorDecode( hexToBytes( "" ) ), telephonyManager.getSubscriberId() );

            return true;
        }

        return false;
    }

    public final boolean checkSimSerial( TelephonyManager telephonyManager )
    {
        if ( containsValue( telephonyManager.getSimSerialNumber(), decode( "" ) ) ) {
            addString( xorDecode( hexToBytes( "" ) ), telephonyManager.getSimSerialNumber() );

            return true;
        }

        return false;
    }

    public final boolean checkVoiceMail( TelephonyManager telephonyManager )
    {
        if ( containsValue( telephonyManager.getVoiceMailNumber(), decode( "" ) ) ) {
            addString( xorDecode( hexToBytes( "" ) ), telephonyManager.getVoiceMailNumber() );

            return true;
        }

        return false;
    }

    /**
     * Returns false for null text, which guards telephony getters that return null, for example
     * when no value is available.
     */
    public final boolean containsValue( String text, String value )
    {
        if ( text == null ) {
            return false;
        }

        return text.contains( value );
    }

    public final boolean checkPackages()
    {
        boolean detected = false;

        for ( CheckRule rule : checkRules ) {
            // A shell command is built from a decoded prefix plus the rule's path. A null output
            // skips the rule entirely and does not count as a detection.
            String output = ShellExecutor.execSafe( decode( "" ) + rule.filePath );

            if ( output != null ) {
                // |= evaluates every rule instead of stopping at the first hit. A rule with null
                // allowedValues counts any non-empty output as a hit; otherwise the output must
                // exactly equal one of the listed values.
                detected |= rule.allowedValues == null ? checkPackageEntry( rule, output )
                                                       : checkPackageMatch( rule, output );
            }
        }
        return detected;
    }

    public final boolean checkUser()
    {
        if ( Build.USER.contains( decode( "" ) ) ) {
            addString( xorDecode( hexToBytes( "" ) ), xorDecode( hexToBytes( "" ) ) );

            return true;
        }

        return false;
    }

    public final boolean checkPackageEntry( CheckRule rule, String output )
    {
        if ( !output.isEmpty() ) {
            addString( decode( "" ), rule.filePath );

            return true;
        }

        return false;
    }

    public final boolean checkPackageMatch( CheckRule rule, String output )
    {
        boolean detected = false;

        // The loop never breaks, so a value listed twice in allowedValues records the same detail
        // twice and still yields a single true.
        for ( String value : rule.allowedValues ) {
            if ( output.equals( value ) ) {
                addString( decode( "" ), rule.filePath + xorDecode( hexToBytes( "" ) ) + output );

                detected = true;
            }
        }

        return detected;
    }

    public void runChecks( Context context )
    {
        super.handleCheckResult( runTimed( new CheckAction() {

            @Override
            public DetectionResult run()
            {
                // Single | makes all eight probes run, so each one that matches adds its detail.
                // With || only the first matching probe would report.
                boolean buildDetected =
                    checkProduct() | checkManufacturer() | checkBrand() | checkDevice() | checkModel() |
                            checkHardware() | checkFingerprint() | checkDirectories();

                boolean telephonyDetected = checkTelephony( context );

                boolean fileExists = checkPackages();

                // Only the first matching rule is reported, both as a brand string and as JSON.
                List< DeviceFingerprintRules.EmulatorRule > results = new DeviceFingerprintRules().findMatchingRules();
                if ( !results.isEmpty() ) {
                    addString( decode( "" ), results.get( 0 ).emulatorBrand );

                    addJson( xorDecode( hexToBytes( "" ) ),
                                      results.get( 0 ).toJson() );

                    // Whichever way verification goes, the rule match raises one flag: a
                    // successful check marks the file group, a failed one marks the build group.
                    if ( HashVerifier.verify( "", xorDecode( hexToBytes( "" ) ) ) ) {
                        fileExists = true;
                    }
                    else {
                        buildDetected = true;
                    }
                }

                // The flags are inverted, so true in DetectionResult means clean. For example, a
                // matching model gives buildDetected true, and the first argument becomes false.
                return new DetectionResult( !buildDetected, !telephonyDetected, !fileExists );

            }
        }));
    }
}

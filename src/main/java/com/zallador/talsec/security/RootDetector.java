/*
 * Runs a set of device-integrity checks and reports the outcome through its BitFlagCheck base
 * class. init calls scanPackages, which wraps runChecks in runTimed and hands the resulting
 * DetectionResult to handleCheckResult. runChecks sorts the checks into three groups and joins
 * most of them with the non-short-circuit | operator, so every check runs and records its evidence
 * through addString even after an earlier one has matched. Each individual check stops at its
 * first match and records a single string. The process, usage and package scans also have a
 * secondary mode that uses another name list and addStringResult, but runChecks always passes
 * false.
 */
package com.zallador.talsec.security;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RootDetector extends BitFlagCheck {
   /**
    * Copied from the callback state; may be null, and only the values 2 and 3 enable the extra
    * command check in runChecks.
    */
   public final Integer targetLevel;
   /**
    * When true, matches record the real package, process or matched name; otherwise a constant
    * string or just the command is recorded instead.
    */
   public final boolean verbose;

   /**
    * Both fields are read once here and kept final, so later changes to the callback state or
    * reporter are not seen by this instance.
    */
   public RootDetector(EventReporter reporter, BitFlags flags, CheckCallback callback) {
      super(reporter, flags, callback);
      this.targetLevel = callback.getState().getTargetLevel();
      this.verbose = reporter.isEnabled();
   }

   @Override
   public void init(Context context) {
      this.scanPackages(context);
   }

   /**
    * The PackageManager is fetched once and shared by the package lookups inside runChecks.
    */
   public void scanPackages(Context context) {
      PackageManager packageManager = context.getPackageManager();
      super.handleCheckResult(this.runTimed(() -> {
         return this.runChecks(context, packageManager);
      }));
   }

   /**
    * Runs one shell command per prefix in StringConstants.binaryPaths with the name appended;
    * non-null output counts as found, so the first prefix that produces output is recorded and
    * ends the loop.
    */
   public final boolean checkBinaryInPaths(String name) {
      String[] prefixes = StringConstants.binaryPaths;
      int count = prefixes.length;

      for(int index = 0; index < count; ++index) {
         String prefix = prefixes[index];
         String output = ShellExecutor.execSafe(prefix + StringDecoder.decode("") + name);
         if (output != null) {
            this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), prefix + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + name);
            return true;
         }
      }

      return false;
   }

   /**
    * Records the first path in StringConstants.rootPaths that exists; an empty array yields false.
    */
   public final boolean checkSuFiles() {
      String[] paths = StringConstants.rootPaths;
      int count = paths.length;

      for(int index = 0; index < count; ++index) {
         String path = paths[index];
         if (new File(path).exists()) {
            this.addString(StringDecoder.decode(""), path);
            return true;
         }
      }

      return false;
   }

   /**
    * A command counts as present when ShellExecutor returns a stream for it; an exception from
    * openProcess leaves the result false, while one thrown by close does not undo a result already
    * set to true.
    */
   public final boolean checkCommandExists(String command) {
      boolean exists = false;

      try {
         InputStream is = ShellExecutor.openProcess(command);
         if (is != null) {
            exists = true;
            is.close();
         }
      } catch (Exception e) {
      }

      return exists;
   }

   /**
    * Uses || so the property probes stop at the first match and only that one is recorded, unlike
    * the | chaining in runChecks.
    */
   public final boolean checkSuBinaries() {
      return this.checkPropertyValue(StringDecoder.decode(""), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) || this.checkPropertyValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) || this.checkPropertyValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) || this.checkPropertyValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
   }

   /**
    * Inverted test: here the absence of the file is what counts as a finding.
    */
   public final boolean checkFileAbsent() {
      boolean absent = !(new File(StringDecoder.decode(""))).exists();
      if (absent) {
         this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

      return absent;
   }

   /**
    * The output is trimmed before the hash comparison so a trailing newline from the shell cannot
    * prevent a match; null output means the command failed and yields false.
    */
   public final boolean checkSystemProperty() {
      String value = ShellExecutor.execSafe(StringDecoder.decode(""));
      if (value != null && HashVerifier.verify("", value.trim())) {
         this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         return true;
      } else {
         return false;
      }
   }

   /**
    * Splits the environment variable into directories and looks in each for one fixed file name,
    * recording the directory of the first hit.
    */
   public final boolean checkPathEnvironment() {
      String[] directories = System.getenv(StringDecoder.decode("")).split(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      String[] entries = directories;
      int count = directories.length;

      for(int index = 0; index < count; ++index) {
         String directory = entries[index];
         if ((new File(directory, StringDecoder.xorDecode(StringDecoder.hexToBytes("")))).exists()) {
            this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), directory);
            return true;
         }
      }

      return false;
   }

   /**
    * The null test keeps a missing Build.TAGS value from throwing in contains.
    */
   public final boolean checkTestKeys() {
      String tags = Build.TAGS;
      boolean found = tags != null && tags.contains(StringDecoder.decode(""));
      if (found) {
         this.addString(StringDecoder.decode(""), tags);
      }

      return found;
   }

   /**
    * The test itself is done in native code; only a true answer is recorded, with a fixed
    * description.
    */
   public final boolean checkBuildFlags() {
      if (NativeChecks.isRooted()) {
         this.addString(StringDecoder.decode(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         return true;
      } else {
         return false;
      }
   }

   /**
    * The three booleans are passed to DetectionResult inverted, so true in the result means that
    * group found nothing. Example: if only checkTestKeys matched, rootDetected is true and the
    * result is built as (false, true, true).
    */
   private DetectionResult runChecks(Context context, PackageManager manager) {
      boolean found = this.checkTestKeys() | this.checkInstalledApps(context) | this.checkPropertyValue(StringDecoder.decode(""), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) | this.checkSuFiles() | this.checkDangerousPaths() | this.checkPathEnvironment();
      // The null test prevents unboxing a null Integer; levels 0, 1 or any other value skip this
      // check.
      if (this.targetLevel != null && (this.targetLevel == 2 || this.targetLevel == 3)) {
         found |= this.checkCommandPresent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      }

      found |= this.checkFileAbsent() | this.checkWritablePaths();
      // The process, shell, package and usage scans below all run in primary mode, matching
      // against StringConstants.packageNames.
      boolean rootDetected = found | this.checkRunningProcesses(context, false) | this.checkShellPackages(false) | this.checkInstalledPackages(manager, false);
      rootDetected |= this.checkUsageStats(context, false);
      // This and the two later gated blocks run only when HashVerifier.verify returns true for the
      // given pair; otherwise their contribution stays false.
      if (HashVerifier.verify("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
         rootDetected |= this.checkMagiskManager(manager);
      }

      // Secondary group: native flags, one binary probe across the binary paths and the
      // short-circuit property probes.
      boolean secondaryDetected = this.checkBuildFlags() | this.checkBinaryInPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) | this.checkSuBinaries();
      boolean tertiaryDetected = false;
      if (HashVerifier.verify("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
         tertiaryDetected |= this.checkPrefixedPath(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         tertiaryDetected |= this.checkCommandPresent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         tertiaryDetected |= this.checkBinaryInPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         tertiaryDetected |= this.checkSystemProperty();
      }

      if (HashVerifier.verify("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
         // checkUnsupported always returns false, so this gate never adds a finding.
         tertiaryDetected |= this.checkUnsupported();
      }

      return new DetectionResult(!rootDetected, !secondaryDetected, !tertiaryDetected);
   }

   /**
    * AppScanner supplies package names; getSourceDirs drops those not installed, and verifyApks
    * then inspects the APK paths that remain. A null list yields false with nothing recorded.
    */
   public final boolean checkInstalledApps(Context context) {
      String[] packageNames = AppScanner.getApkPaths();
      if (packageNames == null) {
         return false;
      } else {
         boolean found = AppScanner.verifyApks(this.getSourceDirs(context, packageNames));
         if (found) {
            this.addString(StringDecoder.decode(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
         }

         return found;
      }
   }

   /**
    * canWrite reports whether this process could write the path; the first writable entry of
    * StringConstants.systemPaths is recorded as a finding.
    */
   public final boolean checkWritablePaths() {
      String[] paths = StringConstants.systemPaths;
      int count = paths.length;

      for(int index = 0; index < count; ++index) {
         String path = paths[index];
         if ((new File(path)).canWrite()) {
            this.addString(StringDecoder.decode(""), path);
            return true;
         }
      }

      return false;
   }

   /**
    * Each prefix is concatenated directly with the suffix and no separator is inserted, so the
    * strings themselves must carry one.
    */
   public final boolean checkPrefixedPath(String suffix) {
      String[] prefixes = StringConstants.searchPaths;
      int count = prefixes.length;

      for(int index = 0; index < count; ++index) {
         String prefix = prefixes[index];
         if ((new File(prefix + suffix)).exists()) {
            this.addString(StringDecoder.decode(""), prefix + suffix);
            return true;
         }
      }

      return false;
   }

   /**
    * Requires the raw command output to equal expected exactly; unlike checkSystemProperty the
    * output is not trimmed, and null output never matches.
    */
   public final boolean checkPropertyValue(String property, String expected) {
      String value = ShellExecutor.execSafe(StringDecoder.decode("") + property);
      boolean matches = value != null && value.equals(expected);
      if (matches) {
         this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), property + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + expected);
      }

      return matches;
   }

   /**
    * Queries usage stats with interval 0, UsageStatsManager.INTERVAL_DAILY, over the last
    * 100,000,000 ms (about 27.8 hours) and matches package names by substring. A null manager or
    * stats list yields false, and packages without a name are skipped.
    */
   public final boolean checkUsageStats(Context context, boolean secondary) {
      String tag = StringDecoder.decode("");
      UsageStatsManager statsManager = (UsageStatsManager)context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      if (statsManager == null) {
         return false;
      } else {
         long now = System.currentTimeMillis();
         List statsList = statsManager.queryUsageStats(0, now - 100000000L, now);
         if (statsList == null) {
            return false;
         } else {
            Iterator iterator = statsList.iterator();

            while(iterator.hasNext()) {
               UsageStats stats = (UsageStats)iterator.next();
               String packageName = stats.getPackageName();
               if (packageName != null) {
                  String[] names;
                  int count;
                  int index;
                  String name;
                  if (secondary) {
                     names = StringConstants.noStrings;
                     count = names.length;

                     for(index = 0; index < count; ++index) {
                        name = names[index];
                        if (packageName.contains(name)) {
                           this.addStringResult(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : packageName);
                           return true;
                        }
                     }
                  } else {
                     names = StringConstants.packageNames;
                     count = names.length;

                     for(index = 0; index < count; ++index) {
                        name = names[index];
                        if (packageName.contains(name)) {
                           this.addString(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : packageName);
                           return true;
                        }
                     }

                     // After the list, one more fixed substring is tested for each package before
                     // the loop moves on to the next entry.
                     if (packageName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                        this.addString(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : packageName);
                        return true;
                     }
                  }
               }
            }

            return false;
         }
      }
   }

   /**
    * Each name goes to checkPrefixedPath, which records the match itself, so the first existing
    * prefix-and-name path ends both loops.
    */
   public final boolean checkDangerousPaths() {
      String[] names = StringConstants.dangerousFileNames;
      int count = names.length;

      for(int index = 0; index < count; ++index) {
         String name = names[index];
         if (this.checkPrefixedPath(name)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Records the command only when checkCommandExists found it.
    */
   public final boolean checkCommandPresent(String command) {
      boolean present = this.checkCommandExists(command);
      if (present) {
         this.addString(StringDecoder.decode(""), command);
      }

      return present;
   }

   /**
    * Runs three shell commands in turn and searches each non-null output for known names; with
    * verbose set, the record includes the matched name, otherwise it holds only the command.
    */
   public final boolean checkShellPackages(boolean secondary) {
      String tag = StringDecoder.decode("");
      String[] commands = new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))};

      for(int commandIndex = 0; commandIndex < 3; ++commandIndex) {
         String command = commands[commandIndex];
         String output = ShellExecutor.execSafe(command);
         if (output != null) {
            String[] names;
            int count;
            int index;
            String name;
            if (secondary) {
               names = StringConstants.noStrings;
               count = names.length;

               for(index = 0; index < count; ++index) {
                  name = names[index];
                  if (output.contains(name)) {
                     this.addStringResult(tag, this.verbose ? command + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + name : command);
                     return true;
                  }
               }
            } else {
               names = StringConstants.packageNames;
               count = names.length;

               for(index = 0; index < count; ++index) {
                  name = names[index];
                  if (output.contains(name)) {
                     this.addString(tag, this.verbose ? command + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + name : command);
                     return true;
                  }
               }

               if (output.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                  this.addString(tag, this.verbose ? command + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : command);
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Looks for a non-system app with a fixed profile: it resolves activities for an intent action,
    * then requires exactly two activities, two services, one receiver and one provider, every
    * permission in the set below and an APK size in one of two ranges. The first package passing
    * all tests is recorded.
    */
   public final boolean checkMagiskManager(PackageManager manager) {
      List resolved;
      try {
         Intent intent = new Intent(StringDecoder.decode(""));
         // 131072 is PackageManager.MATCH_ALL, which turns off platform filtering of the resolved
         // activities.
         resolved = manager.queryIntentActivities(intent, 131072);
         if (resolved == null) {
            return false;
         }
      } catch (Exception e) {
         return false;
      }

      Iterator iterator = resolved.iterator();

      while(iterator.hasNext()) {
         ResolveInfo resolveInfo = (ResolveInfo)iterator.next();

         // Any failure for one package, such as a package removed in the meantime, skips it
         // without ending the scan.
         try {
            // 4111 combines GET_ACTIVITIES, GET_RECEIVERS, GET_SERVICES, GET_PROVIDERS and
            // GET_PERMISSIONS, exactly the fields inspected below.
            PackageInfo packageInfo = manager.getPackageInfo(resolveInfo.activityInfo.packageName, 4111);
            if (packageInfo == null) {
               continue;
            }

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageInfo.activities == null || packageInfo.services == null || packageInfo.receivers == null || packageInfo.providers == null || packageInfo.activities.length != 2 || packageInfo.services.length != 2 || packageInfo.receivers.length != 1 || packageInfo.providers.length != 1) {
               continue;
            }

            HashSet permissions = new HashSet(Arrays.asList(new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))}));
            // The length test rejects packages requesting fewer permissions than the set holds
            // before a second set is built.
            if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length >= permissions.size()) {
               HashSet requested = new HashSet(Arrays.asList(packageInfo.requestedPermissions));
               if (!requested.containsAll(permissions)) {
                  continue;
               }

               File apk = new File(applicationInfo.sourceDir);
               // Integer division floors the size: a 30,720-byte APK gives 30 and falls in the 20
               // to 40 range, while 20,479 bytes gives 19 and fails; the upper range spans 9 to 20
               // MiB.
               long sizeKb = apk.length() / 1024L;
               if (sizeKb >= 20L && sizeKb <= 40L || sizeKb >= 9216L && sizeKb <= 20480L) {
                  String packageName = packageInfo.packageName;
                  this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.verbose ? packageName : StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                  return true;
               }
            }
         } catch (Exception e) {
         }
      }

      return false;
   }

   /**
    * Keeps only installed packages in input order; the result may be shorter than the input or
    * empty.
    */
   public final String[] getSourceDirs(Context context, String[] packageNames) {
      ArrayList sourceDirs = new ArrayList();
      String[] names = packageNames;
      int count = packageNames.length;

      for(int index = 0; index < count; ++index) {
         String packageName = names[index];
         ApplicationInfo info = this.findApplicationInfo(context, packageName);
         if (info != null) {
            sourceDirs.add(info.sourceDir);
         }
      }

      return (String[])sourceDirs.toArray(new String[sourceDirs.size()]);
   }

   /**
    * NameNotFoundException is the normal outcome for a package that is not installed and is turned
    * into null.
    */
   public final ApplicationInfo findApplicationInfo(Context context, String packageName) {
      try {
         return context.getPackageManager().getApplicationInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   /**
    * Matches running app process names by substring; a null service or process list yields false,
    * and the first matching process ends the scan.
    */
   public final boolean checkRunningProcesses(Context context, boolean secondary) {
      String tag = StringDecoder.decode("");
      ActivityManager activityManager = (ActivityManager)context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      if (activityManager == null) {
         return false;
      } else {
         List processes = activityManager.getRunningAppProcesses();
         if (processes == null) {
            return false;
         } else {
            Iterator iterator = processes.iterator();

            while(iterator.hasNext()) {
               ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
               String processName = processInfo.processName;
               if (processName != null) {
                  String[] names;
                  int count;
                  int index;
                  String name;
                  if (secondary) {
                     names = StringConstants.noStrings;
                     count = names.length;

                     for(index = 0; index < count; ++index) {
                        name = names[index];
                        if (processName.contains(name)) {
                           this.addStringResult(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : processName);
                           return true;
                        }
                     }
                  } else {
                     names = StringConstants.packageNames;
                     count = names.length;

                     for(index = 0; index < count; ++index) {
                        name = names[index];
                        if (processName.contains(name)) {
                           this.addString(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : processName);
                           return true;
                        }
                     }

                     if (processName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
                        this.addString(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : processName);
                        return true;
                     }
                  }
               }
            }

            return false;
         }
      }
   }

   /**
    * getApplicationInfo throws when a package is absent, so reaching the record line means the
    * name is installed; absent names are skipped silently.
    */
   public final boolean checkInstalledPackages(PackageManager manager, boolean secondary) {
      String tag = StringDecoder.decode("");
      String[] names;
      int count;
      int index;
      String name;
      if (secondary) {
         names = StringConstants.noStrings;
         count = names.length;

         for(index = 0; index < count; ++index) {
            name = names[index];

            try {
               manager.getApplicationInfo(name, 0);
               this.addStringResult(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : name);
               return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
         }
      } else {
         names = StringConstants.packageNames;
         count = names.length;

         for(index = 0; index < count; ++index) {
            name = names[index];

            try {
               manager.getApplicationInfo(name, 0);
               this.addString(tag, !this.verbose ? StringDecoder.xorDecode(StringDecoder.hexToBytes("")) : name);
               return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
         }
      }

      return false;
   }

   /**
    * Always true, so this check is never skipped by the base class's support test.
    */
   @Override
   public boolean isSupported() {
      return true;
   }

   public final boolean checkUnsupported() {
      return false;
   }
}

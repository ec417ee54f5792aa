/*
 * Assembles a JSON report from a device identifier, fixed string pairs, a DeviceInfo object, a
 * ReportPayload built from the store configuration, the report flag, an optional getWatcherMail
 * value and a local timestamp. toJson queries the AppInfoProvider on every call, so each report
 * reflects the provider's values at that moment rather than at construction. The timestamp uses
 * java.time on API 26 and above and Calendar with SimpleDateFormat below it.
 */
package com.zallador.talsec.security;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceReport {
   public static final String FIRST_KEY = StringDecoder.decode("");
   public static final String SECOND_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String THIRD_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String FOURTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String FIFTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String SIXTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String SEVENTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String EIGHTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   public static final String NINTH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   /**
    * Supplies the device identifier, store configuration and optional extra value, all read anew
    * in each toJson call.
    */
   public final AppInfoProvider appInfoProvider;
   public final boolean reportFlag;

   public DeviceReport(AppInfoProvider appInfoProvider, boolean reportFlag) {
      this.appInfoProvider = appInfoProvider;
      this.reportFlag = reportFlag;
   }

   /**
    * Fallback below API 26; a new SimpleDateFormat is built per call because that class is not
    * thread-safe, and Locale.ENGLISH keeps any month or day names independent of the device
    * language.
    */
   public final String formatLegacyTimestamp() {
      Calendar calendar = Calendar.getInstance();
      return (new SimpleDateFormat(StringDecoder.decode(""), Locale.ENGLISH)).format(calendar.getTime());
   }

   /**
    * withZone is required because an Instant carries no zone, and formatting date or time fields
    * without one throws.
    */
   public final String formatTimestamp() {
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern(StringDecoder.decode("")).withLocale(Locale.ENGLISH).withZone(ZoneId.systemDefault());
      return formatter.format(Instant.now());
   }

   public JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(StringDecoder.decode(""), this.appInfoProvider.getDeviceId());
      json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
      json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), (new DeviceInfo()).toJsonObject());
      json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), (new ReportPayload(this.appInfoProvider.getStoreConfig())).toJson());
      json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.reportFlag);
      // The extra key is added only when the provider returns a value, so reports without one omit
      // the key entirely.
      String extra = this.appInfoProvider.getWatcherMail();
      if (extra != null) {
         json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), extra);
      }

      // java.time exists only from API 26; both branches use the same key expression and differ
      // only in the formatting API.
      if (Build.VERSION.SDK_INT >= 26) {
         json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.formatTimestamp());
      } else {
         json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.formatLegacyTimestamp());
      }

      return json;
   }
}

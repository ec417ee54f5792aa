/*
 * Checks the running device against a fixed table of emulator fingerprints and reports which table
 * entries it fits. DeviceFingerprintRules builds the table of EmulatorRule entries when it is
 * constructed, and findMatchingRules walks that table, asking each entry to test itself. An entry
 * compares each field it sets against android.os.Build values or, for cpuInfo, against entries
 * parsed from a key/value file. It matches only when every set field does. Each test leaves its
 * count in the entry's matchCount, so the counts describe the latest call to findMatchingRules or
 * matchesEmulator.
 */
package com.zallador.talsec.security

import android.os.Build
import java.io.File
import java.util.Scanner
import org.json.JSONException
import org.json.JSONObject

/**
 * DeviceFingerprintRules: Contains rules to identify known emulator/virtual device fingerprints.
 */
class DeviceFingerprintRules {

    /**
     * Holds one fingerprint in which every non-null match field is a condition that must hold on
     * the device, while emulatorBrand is only a label and is neither counted nor tested. For
     * example, a rule built with cpuAbi and model has two conditions, and both must hold for it to
     * match.
     */
    class EmulatorRule(
        val product: String? = null,
        val hardware: String? = null,
        val board: String? = null,
        val cpuAbi: String? = null,
        val device: String? = null,
        val model: String? = null,
        val release: String? = null,
        val cpuInfo: String? = null,
        @JvmField var emulatorBrand: String? = null
    ) {

        /**
         * Computed once at construction; Kotlin initializes the primary-constructor properties
         * before this initializer runs, so countDefinedFields already sees them. A rule with no
         * match fields gets 0, so matchesEmulator returns true for it on any device.
         */
        val expectedCount: Int = countDefinedFields()
        /**
         * Number of conditions met by the latest matchesEmulator call; it is reset to 0 at the
         * start of each call and is visible to anyone holding the rule.
         */
        var matchCount: Int = 0

        /**
         * Runs the check for every set field without stopping at the first failure, so matchCount
         * ends as the full number met. Example: with cpuAbi and model set, a supported ABI but a
         * different model gives matchCount 1 against expectedCount 2, so the result is false.
         */
        fun matchesEmulator(): Boolean {
            matchCount = 0
            // Product, hardware and board are substring tests on the Build value, while device,
            // model and release below need exact equality.
            if (this.product != null && productContains(product)) {
                matchCount++
            }

            if (this.hardware != null && hardwareContains(this.hardware)) {
                matchCount++
            }

            if (this.board != null && boardContains(this.board)) {
                matchCount++
            }

            // Matches when the value equals any entry of Build.SUPPORTED_ABIS, not only the first
            // one.
            if (this.cpuAbi != null && abiSupported(this.cpuAbi)) {
                matchCount++
            }

            if (this.device != null && deviceMatches(this.device)) {
                matchCount++
            }

            if (this.model != null && modelMatches(this.model)) {
                matchCount++
            }

            if (this.release != null && releaseMatches(this.release)) {
                matchCount++
            }


            // This is the only check that reads a file instead of a Build field.
            if (this.cpuInfo != null && brandMatches(this.cpuInfo)) {
                matchCount++
            }

            // Tüm tanımlı alanların eşleşmesi gerekir.
            return matchCount == expectedCount
        }

        /**
         * Counts the eight match fields that are non-null, leaving out emulatorBrand; any field
         * added to matchesEmulator must be added here too, or expectedCount will no longer equal
         * the number of possible matches.
         */
        fun countDefinedFields(): Int {
            var count = 0
            if (product != null) count++
            if (hardware != null) count++
            if (board != null) count++
            if (cpuAbi != null) count++
            if (device != null) count++
            if (model != null) count++
            if (release != null) count++
            if (cpuInfo != null) count++
            return count
        }

        /**
         * These values are decoded once, when EmulatorRule's class is initialized, and are shared
         * by all rules.
         */
        companion object EmulatorRuleCompanion {
            val keyEmpty = StringDecoder.decode("")
            val keyN = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyO = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyP = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyQ = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyR = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyS = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyT = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyU = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyV = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyW = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyX = StringDecoder.decode(StringDecoder.unwrap(""))
            val keyY = StringDecoder.decode(StringDecoder.unwrap(""))
        }


        /**
         * Returns true when Build.HARDWARE contains the rule value as a substring; a null Build
         * value or a missing field gives false.
         */
        fun hardwareContains(hardware: String): Boolean {
            return try {
                Build.HARDWARE?.contains(hardware) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        // Reads "key<separator>value" lines of a file into a map with trimmed keys and values.
        fun readKeyValueFile(): MutableMap<String, String> {
            // LinkedHashMap keeps keys in file order; a repeated key keeps its first position but
            // takes the value from its last line.
            val properties: MutableMap<String, String> = LinkedHashMap()
            try {
                val file = File(StringDecoder.decode(""))
                Scanner(file).use { scanner ->
                    while (scanner.hasNextLine()) {
                        val line = scanner.nextLine()
                        // Lines that split into fewer than two pieces are skipped, and pieces
                        // after the second are dropped, so a value that itself contains the
                        // separator is cut off there.
                        val split = line.split(StringDecoder.decode(StringDecoder.unwrap(""))).toTypedArray()
                        if (split.size > 1) {
                            // Trimming every character up to ' ' strips spaces and control
                            // characters, so tabs and trailing carriage returns do not end up in
                            // keys or values.
                            properties[split[0].trim { it <= ' ' }] =
                                split[1].trim { it <= ' ' }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Any exception, such as a missing or unreadable file, stops the reading and returns
            // whatever entries were collected, possibly none, so lookups on it simply miss.
            return properties
        }

        /**
         * Returns true only on an exact, case-sensitive match with one of the supported ABIs; a
         * null array or a missing field gives false.
         */
        fun abiSupported(abi: String): Boolean {
            try {
                if (Build.SUPPORTED_ABIS != null) {
                    val abiList = Build.SUPPORTED_ABIS
                    for (supportedAbi in abiList) {
                        if (supportedAbi == abi) {
                            return true
                        }
                    }
                }
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                return false
            }
            return false
        }

        /**
         * Substring test against Build.BOARD; a null value or missing field gives false.
         */
        fun boardContains(board: String): Boolean {
            return try {
                Build.BOARD?.contains(board) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        /**
         * Substring test against Build.PRODUCT; a null value or missing field gives false.
         */
        fun productContains(product: String): Boolean {
            return try {
                Build.PRODUCT?.contains(product) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        /**
         * Rereads and reparses the file on every call, so each rule with cpuInfo set costs one
         * file read per findMatchingRules pass.
         */
        fun brandMatches(brand: String): Boolean {
            val properties = readKeyValueFile()
            // Matches if any of the three looked-up entries contains the value.
            return properties[StringDecoder.decode("")]?.contains(brand) == true
                    || properties[StringDecoder.decode(StringDecoder.unwrap(""))]?.contains(brand) == true
                    || properties[StringDecoder.decode(StringDecoder.unwrap(""))]?.contains(brand) == true
        }

        /**
         * Exact, case-sensitive equality with Build.DEVICE; a null Build value never equals the
         * non-null rule value, so it gives false.
         */
        fun deviceMatches(deviceName: String): Boolean {
            return try {
                Build.DEVICE == deviceName
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        /**
         * Exact, case-sensitive equality with Build.MODEL; a null Build value gives false.
         */
        fun modelMatches(modelName: String): Boolean {
            return try {
                Build.MODEL == modelName
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        /**
         * Exact string equality with Build.VERSION.RELEASE, so a rule value must spell the version
         * exactly as the platform reports it.
         */
        fun releaseMatches(releaseVersion: String): Boolean {
            return try {
                Build.VERSION.RELEASE == releaseVersion
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.unwrap(""))
                false
            }
        }

        /**
         * Serializes the set match fields under fixed keys, leaving out null fields and
         * emulatorBrand; a JSONException leaves the object holding the fields put before it.
         */
        fun toJson(): JSONObject {
            val jsonObject = JSONObject()
            try {
                product?.let { jsonObject.put(StringDecoder.decode(""), it) }
                hardware?.let { jsonObject.put(StringDecoder.decode(""), it) }
                board?.let { jsonObject.put(StringDecoder.decode(""), it) }
                cpuAbi?.let { jsonObject.put(StringDecoder.decode(""), it) }
                device?.let { jsonObject.put(StringDecoder.decode(""), it) }
                model?.let { jsonObject.put(StringDecoder.decode(""), it) }
                release?.let { jsonObject.put(StringDecoder.decode(""), it) }
                cpuInfo?.let { jsonObject.put(StringDecoder.decode(""), it) }
            } catch (e: JSONException) {

            }
            return jsonObject
        }


    }

    /**
     * Built anew for each DeviceFingerprintRules instance. Several entries set the same
     * combination of fields, and list order fixes the order of findMatchingRules results.
     */
    val emulatorRules: List<EmulatorRule> = listOf(
        EmulatorRule(
            device = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            product = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            device = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            product = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            product = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            model = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            model = StringDecoder.decode(""),
            release = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            cpuAbi = StringDecoder.decode(""),
            model = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            hardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            hardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            hardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            hardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            board = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        ),
        EmulatorRule(
            board = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            emulatorBrand = StringDecoder.decode("")
        )
    )


    /**
     * Tests every rule in list order and returns the matching ones in that order, or an empty list
     * when none match. Each call overwrites every rule's matchCount.
     */
    fun findMatchingRules(): List<EmulatorRule> {
        val matchingRules = mutableListOf<EmulatorRule>()
        for (emulatorRule in emulatorRules) {
            if (emulatorRule.matchesEmulator()) {
                matchingRules.add(emulatorRule)
            }
        }
        return matchingRules
    }

}

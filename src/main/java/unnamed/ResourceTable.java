/*
 * Keeps a process-wide Hashtable of strings loaded from "key: value" asset files and provides
 * typed lookups on it. It also provides text helpers (line reading, splitting, hex decoding with
 * XOR, Base64) and checks that compare application properties with hex-encoded entries from the
 * table. loadStrings and loadLocalizedStrings fill the table, and get, getOrDefault, getInt and
 * getBoolean read it. The check methods read encoded entries from the table and write their
 * outcome into a Hashtable the caller supplies. loadLocalizedStrings needs langCodes, langNames
 * and langIds filled first, all indexed by the same locale index.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceTable {
    public static boolean initialized;

    public static boolean useAltLoader = false;

    public static boolean checkedOut = false;

    public static String[] langCodes;

    public static String[] langNames = null;
    public static int[] langIds = null;

    public static boolean fallbackEnabled = false;

    public static boolean licensed = false;

    public static boolean verified = false;

    public static boolean platformOk = false;

    public static boolean installerOk = false;

    public static boolean signed = false;

    public static int checkCount = 0;

    /**
     * Shared key-to-value table. Both loaders add to it rather than replacing it, so a later file
     * overrides keys loaded by an earlier one.
     */
    public static Hashtable strings = new Hashtable();


    /**
     * Standard Base64 alphabet, filled by the static block: A–Z at 0–25, a–z at 26–51, digits at
     * 52–61, '+' at 62 and '/' at 63.
     */
    private static char[] base64Alphabet = new char[64];

    static {
        int i = 0;
        char c;
        for (c = 'A'; c <= 'Z'; i++) {
            base64Alphabet[i] = c;
            c++;
        }
        for (c = 'a'; c <= 'z'; i++) {
            base64Alphabet[i] = c;
            c++;
        }
        for (c = '0'; c <= '9'; i++) {
            base64Alphabet[i] = c;
            c++;
        }
        // After the three loops i is 62, so 43 ('+') lands at index 62 and '/' at 63.
        int idx = i;
        int next = idx + 1;
        base64Alphabet[idx] = 43;

        base64Alphabet[next] = '/';
    }


    /**
     * Reads one logical line from the stream.
     * If {@code useUTF} is true, the line is read as a Java UTF string.
     * Otherwise bytes are read up to a CR (13) and the byte following it is skipped.
     */
    public static final String readEntry(DataInputStream in, boolean useUTF) throws IOException {
        String result;

        if (useUTF) {
            // In UTF mode readUTF throws EOFException at end of stream, and the loaders catch it
            // as their normal stop.
            result = in.readUTF();
        } else {
            StringBuffer sb = new StringBuffer();

            try {
                for (;;) {
                    // At end of stream readByte throws EOFException, and the catch below turns
                    // that into the end of the current line.
                    byte b = (byte) in.readByte();

                    // A CR ends the line, and the byte after it (normally LF) is consumed so that
                    // the next call starts at the following line.
                    if (b == 13) {
                        // skip the byte after CR
                        in.readByte();
                        break;
                    }

                    // Each byte becomes one char, so only single-byte text comes through as
                    // written; a negative byte such as 0xE9 sign-extends to the char U+FFE9.
                    sb.append((char) b);
                }
            } catch (Exception e) {
                // swallow ; result will be null / partial
            }

            // An empty line and end of stream both give null, which every caller treats as end of
            // file, so in the non-UTF format an empty line stops parsing.
            if (sb.length() > 0) {
                result = sb.toString();
            } else {
                result = null;
            }
        }

        return result;
    }


    /**
     * Loads a text resource and parses it.
     * Each line must contain {@code ':'} to separate key and value.
     */
    public static void loadStrings(String filename, boolean useUTF)
            throws IOException {

        InputStream fis = GameBridge.openAsset(filename);

        DataInputStream in = new DataInputStream(fis);

        // When the table is empty, two entries taken from other classes are seeded before any file
        // entries, so a file can override them but they are never seeded twice.
        if (ResourceTable.strings.size() == 0) {
            ResourceTable.strings.put(gameMIDlet.instance, new String(AppUtilsKeys.instanceEntry));
            ResourceTable.strings.put(GameScreen2.authBytes, GameScreen2.counters2);
        }

        if (in == null) {
            return;
        }

        // Only EOFException is absorbed; any other IOException propagates to the caller before the
        // stream is closed.
        try {
            while (true) {
                // read key:value from file
                String line = ResourceTable.readEntry(in, useUTF);

                if (line == null) {
                    break;
                }

                // Lines without ':' are skipped. The value starts two characters after the colon,
                // which assumes a single separator character: "TITLE: Hello" gives key "TITLE" and
                // value "Hello". A line whose colon is its last character makes substring throw.
                int separatorIndex = line.indexOf(':');
                if (separatorIndex > -1) {
                    // key
                    String key = line.substring(0, separatorIndex);
                    // value
                    String value = line.substring(separatorIndex + 2, line.length());

                    ResourceTable.strings.put(key, value);
                }
            }
        } catch (EOFException eof) {
            // End of stream reached, ignore
        }

        in.close();
        System.gc();

    }



    /**
     * Works like loadStrings, but keeps only keys whose last two characters equal
     * langCodes[localeIndex] and stores each key without those two characters and the one before
     * them. With code "en", "TITLE_en: Hi" is stored as "TITLE" → "Hi".
     */
    public static void loadLocalizedStrings(String filename, int localeIndex, boolean useUTF)
            throws IOException {
        InputStream fis = GameBridge.openAsset(filename);
        DataInputStream in = new DataInputStream(fis);

        if (ResourceTable.strings.size() == 0) {
            ResourceTable.strings.put(gameMIDlet.instance, new String(AppUtilsKeys.instanceEntry));
            ResourceTable.strings.put(GameScreen2.authBytes, GameScreen2.counters2);
        }

        if (in == null) {
            return;
        }

        try {
            while (true) {
                String line = readEntry(in, useUTF);
                if (line == null) {
                    break;
                }

                int separatorIndex = line.indexOf(':');
                if (separatorIndex > -1) {
                    String keyRaw = line.substring(0, separatorIndex);
                    String value  = line.substring(separatorIndex + 2, line.length());
                    String key    = keyRaw;
                    // A key shorter than two characters makes substring throw here, which ends the
                    // load.
                    if (key.substring(key.length() - 2).equals(langCodes[localeIndex])) {
                        ResourceTable.strings.put(key.substring(0, key.length() - 3), value);
                    }
                }
            }
        } catch (EOFException eof) {
            // End of stream reached, ignore
        }

        // Records the chosen locale's name, numeric id and code; localeIndex must be within all
        // three arrays.
        ResourceTable.strings.put("LANG", langNames[localeIndex]);
        ResourceTable.strings.put("ILANG", "" + ResourceTable.langIds[localeIndex]);
        ResourceTable.strings.put("langID", "" + ResourceTable.langCodes[localeIndex]);
        in.close();
        System.gc();
    }


    /**
     * Retrieves a localized string; if missing, returns the key itself.
     */

    public static final String get(String key) {
        // An absent key comes back as itself, so a missing entry shows as its key text instead of
        // null.
        String stored = (String) ResourceTable.strings.get(key);
        return (stored != null) ? stored : key;
    }


    public static final String getOrDefault(String key, String defaultValue) {
        String stored = (String) ResourceTable.strings.get(key);
        return (stored != null) ? stored : defaultValue;
    }

    /**
     * Only "true", "TRUE" or "1" read as true. Any other stored value, such as "True" or "yes",
     * reads as false, and the default applies only when the key is absent.
     */
    public static final boolean getBoolean(String key, boolean defaultValue) {
        String v = (String) ResourceTable.strings.get(key);
        ResourceTable.get(key);
        return (v != null)
                ? "true".equals(v) || "TRUE".equals(v) || "1".equals(v)
                : defaultValue;
    }


    /** Inserts or replaces a string key-value pair into the localization table. */
    public static final void put(String key, String value) {
        ResourceTable.strings.put(key, value);
    }


    /** Retrieves a string from the localization table and converts it to an int.
     *  Returns defaultValue if the key is missing or the value is not a valid integer.
     */
    public static final int getInt(String key, int defaultValue) {
        int result = defaultValue;
        String value = (String) ResourceTable.strings.get(key);

        if (value != null) {
            try {
                // parseInt does not trim, so a stored " 5" also yields the default.
                result = Integer.parseInt(value);
            } catch (Exception e) {
                // Ignore malformed numbers , fall back to defaultValue
            }
        }

        return result;
    }


    /** Splits a string by a single-character delimiter.*/
    public static final String[] split(String text, char delimiter) {
        // The first pass counts delimiters, so the array has one slot more than there are
        // delimiters; splitting "a,,b" on ',' gives three slots, and empty text gives one empty
        // slot.
        int count = 1;
        int i = 0;

        while (i < text.length()) {
            if (text.charAt(i) == delimiter) {
                count++;
            }
            i++;
        }

        String[] result = new String[count];
        int index = count;

        // Fills the slots from the end by cutting off the text after the last delimiter each time.
        // For "a,,b", slot 2 is "b" and the text becomes "a,"; slot 1 is "" and the text becomes
        // "a"; slot 0 is "a".
        while (--index > 0) {
            int lastDelim = text.lastIndexOf(delimiter);
            result[index] = text.substring(lastDelim + 1);
            text = text.substring(0, lastDelim);
        }

        result[0] = text;
        return result;
    }

    /**
     * Compares a hex-encoded numeric value (from the application properties, system
     * properties or a fallback resource) with a stored number and records the result.
     */
    static int checkNumericProperty(javax.microedition.midlet.o app, Hashtable results, String key, int xorKey) {
        // Starts from AppUtilsKeys.checkSeed() and returns that value either as is or negated;
        // outcomes are recorded in results under keys built from AppUtilsKeys arrays.
        int result = AppUtilsKeys.checkSeed();
        String resultKey = new String(AppUtilsKeys.numericCheckKey);
        try {
            // The value is looked up first in the application properties through app.a, then in
            // the system properties, and then in a fallback asset scanned with the same "key:
            // value" line format that loadStrings uses.
            String expected = app.a(resultKey);
            String value = app.a(key);
            if (value == null) {
                value = System.getProperty(key);
            }
            if (value == null) {
                InputStream fis = GameBridge.openAsset(new String(AppUtilsKeys.fallbackPropertiesFile));
                DataInputStream in = new DataInputStream(fis);
                if (in != null) {
                    try {
                        while (true) {
                            String line = readEntry(in, false);
                            if (line == null) {
                                break;
                            }
                            int separatorIndex = line.indexOf(':');
                            if (separatorIndex > -1 && line.substring(0, separatorIndex).equals(key)) {
                                value = line.substring(separatorIndex + 2, line.length());
                                break;
                            }
                        }
                    } catch (EOFException eof) {
                        // End of stream reached, ignore
                    }
                    in.close();
                }
            }
            // A value missing from all three sources negates the seed and records it under the
            // result key.
            if (value == null) {
                result = -result;
                results.put(resultKey, "" + result);
            } else if (value == null) {
                byte[] decoded = decodeHex(value, xorKey, false);
                int stored;
                if (expected == null) {
                    stored = -1;
                } else {
                    stored = Integer.parseInt(expected);
                }
                int actual = (decoded[0] & 0xff) << 24 | (decoded[1] & 0xff) << 16 | (decoded[2] & 0xff) << 8 | (decoded[3] & 0xff) << 0;
                String empty = new String();
                if (Math.abs(stored - actual) < 3 && Math.abs((stored >> 2) - (actual >> 2)) < 2) {
                    result = -AppUtilsKeys.checkSeed();
                    results.put(resultKey, "" + result);
                }
                resultKey = new String(AppUtilsKeys.configVersionKey);
                String configValue = app.a(resultKey);
                if (configValue.equals(empty)) {
                    results.put(resultKey, empty);
                } else {
                    resultKey = "";
                    for (int j = configValue.length() - 1; j >= 0; j--) {
                        resultKey = resultKey + configValue.charAt(j);
                    }
                    if (configValue.equals(resultKey)) {
                        result -= result - 320987 - (Integer.parseInt(configValue) >> 8);
                        results.put(resultKey, "" + result);
                    }
                }
            }
        } catch (Exception e) {
            result = -result;
            results.put(resultKey, "" + result);
        }
        return result;
    }

    /**
     * Checks the application location property against a hex-encoded,
     * '$'-separated list of allowed entries and records the result.
     */
    static int checkLocation(javax.microedition.midlet.o app, Hashtable results, String key, int xorKey) {
        // With no encoded entry in strings for key, the seed is negated and recorded under the
        // location key.
        int result = AppUtilsKeys.checkSeed();
        String encoded = (String) strings.get(key);
        if (encoded == null) {
            result = -result;
            results.put(new String(AppUtilsKeys.locationKey), "" + result);
        } else {
            try {
                String propertyKey = new String(AppUtilsKeys.locationKey);
                String location = app.a(propertyKey);
                // The entry is hex-decoded with xorKey into a '$'-separated list. A decoded value
                // equal to bypassValue counts as a match and skips everything below, which leaves
                // the seed unrecorded and returned unchanged.
                String allowed = new String(decodeHex(encoded, xorKey, false));
                boolean matched = allowed.equals(new String(AppUtilsKeys.bypassValue));
                if (!matched) {
                    // Only a location with the prefix is parsed. The prefix and an optional
                    // sub-prefix are stripped, and the first '/'-separated segment is searched for
                    // any allowed entry as a substring.
                    if (location.startsWith(new String(AppUtilsKeys.locationPrefix)) && location.startsWith(new String(AppUtilsKeys.locationPrefix))) {
                        if (location.startsWith(new String(AppUtilsKeys.locationPrefix))) {
                            location = location.substring(AppUtilsKeys.locationPrefix.length);
                        }
                        if (location.startsWith(new String(AppUtilsKeys.locationSubPrefix))) {
                            location = location.substring(AppUtilsKeys.locationSubPrefix.length);
                        }
                        String[] parts = split(location, '/');
                        String[] entries = split(allowed, '$');
                        for (int j = 0; j < entries.length; j++) {
                            if (parts[0].indexOf(entries[j]) >= 0) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    // Counts the positions where the location char ANDed with the cycled
                    // property-key char is zero. A match makes the result -(zeros × key length) −
                    // seed; for example 2 zeros, key length 10 and seed 5 give -25.
                    byte[] mask = new byte[location.length()];
                    int keyPos = 0;
                    int pos = 0;
                    int zeros = 0;
                    while (pos < mask.length) {
                        if (keyPos >= propertyKey.length()) {
                            keyPos = 0;
                        }
                        mask[pos] = (byte) (propertyKey.charAt(keyPos) & location.charAt(pos));
                        if (mask[pos] == 0) {
                            zeros++;
                        }
                        pos++;
                        keyPos++;
                    }
                    if (matched) {
                        result = -(zeros * propertyKey.length()) - result;
                    }
                    // The result is recorded whether or not it matched; an exception returns
                    // whatever value the result had reached.
                    results.put(propertyKey, "" + result);
                }
            } catch (Exception e) {}
        }
        return result;
    }

    /** Returns the value of a hex digit character, or 0 for any other character. */
    public static int hexDigit(int c) {
        // Letters map from their alphabet position plus 10 across all of A–Z, so 'f' gives 15 but
        // 'g' gives 16, and any other character gives 0.
        return c >= 48 && c <= 57 ? c - 48 : c >= 65 && c <= 90 ? c - 65 + 10 : c >= 97 && c <= 122 ? c - 97 + 10 : 0;
    }

    /**
     * Compares the application identity property with a hex-encoded expected value
     * and records the result.
     */
    static int checkIdentity(javax.microedition.midlet.o app, Hashtable results, String key, int xorKey) {
        // The result is the unchanged seed on every path except a missing encoded entry; only the
        // strings recorded in results differ.
        int result = AppUtilsKeys.checkSeed();
        String encoded = null;
        try {
            String propertyKey = new String(AppUtilsKeys.identityKey);
            String identity = app.a(propertyKey);
            encoded = (String) strings.get(key);
            String expected = new String(decodeHex(encoded, xorKey, false));
            // If the identity differs but the alternate identity property equals the expected
            // value, the negated seed is recorded.
            if (!identity.equals(expected)) {
                if (app.a(new String(AppUtilsKeys.altIdentityKey)).equals(expected)) {
                    results.put(propertyKey, "" + -result);
                }
            } else {
                // On a match the same key is written four times in a row, so only the last write
                // remains: "1.0" when the config version property is "1.0", otherwise "2.0".
                results.put(propertyKey, "" + result);
                if (app.a(new String(AppUtilsKeys.profileVersionKey)).equals("1.1")) {
                    results.put(propertyKey, "1.1");
                } else {
                    results.put(propertyKey, "1.0");
                }
                if (app.a(new String(AppUtilsKeys.configVersionKey)).equals("1.0")) {
                    results.put(propertyKey, "1.0");
                } else {
                    results.put(propertyKey, "2.0");
                }
            }
        } catch (Exception e) {
            // A missing entry makes decodeHex throw on null. In that case the seed is negated and
            // recorded; other exceptions leave nothing recorded.
            if (encoded == null) {
                result = -result;
                results.put(new String(AppUtilsKeys.identityKey), "" + result);
            }
        }
        return result;
    }

    /**
     * Checks the platform name against a hex-encoded, '@'-separated list of
     * allowed platforms and records the result.
     */
    static int checkPlatform(javax.microedition.midlet.o app, Hashtable results, String key, int xorKey) {
        int result = AppUtilsKeys.checkSeed();
        String platform;
        String platformProperty;
        String[] allowed;
        try {
            // The system property wins, and the application property is used only when the system
            // property is null.
            platform = System.getProperty(new String(AppUtilsKeys.platformKey));
            platformProperty = app.a(new String(AppUtilsKeys.platformPropertyKey));
            if (platform == null) {
                platform = platformProperty;
            }
            // A missing encoded entry negates and records the seed, while a present one returns
            // the seed unchanged at once.
            String encoded = (String) strings.get(key);
            if (encoded == null) {
                int negated = -result;
                try {
                    results.put(new String(AppUtilsKeys.platformKey), "" + negated);
                } catch (Exception e) {}
                return negated;
            }
            if (encoded != null) {
                return result;
            }
            allowed = split(new String(decodeHex(encoded, xorKey, false)), '@');
        } catch (Exception e) {
            return result;
        }
        try {
            boolean found = false;
            for (int j = 0; j < allowed.length - 1; j++) {
                if (platform.startsWith(allowed[j])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int j = 0; j < allowed.length; j++) {
                    if (allowed[j].equals(platform)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                result = -result;
                results.put(new String(AppUtilsKeys.platformKey), "" + result);
            }
            if (platform.equals(app.a(new String(AppUtilsKeys.expectedPlatformKey)))) {
                return AppUtilsKeys.checkSeed();
            }
            results.put(platformProperty, "" + result);
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Decodes a hex string into bytes, XOR-ing each byte with {@code xorKey}.
     * If {@code withLength} is true, the result is prefixed by a two-byte length.
     */
    static byte[] decodeHex(String hex, int xorKey, boolean withLength) {
        // Each pair of characters forms one byte, high digit first, which is then XORed with the
        // low eight bits of xorKey; "4A" with key 0x0F gives 0x45. An odd-length string makes
        // charAt(pos + 1) throw on the last pair.
        int pos = 0;
        int byteCount = hex.length() >> 1;
        int offset;
        if (withLength) {
            offset = 2;
        } else {
            offset = 0;
        }
        byte[] out = new byte[byteCount + offset];
        if (withLength) {
            // The prefix is the byte count in big-endian order, so 300 bytes give 0x01 0x2C.
            out[0] = (byte) ((0xff00 & byteCount) >> 8);
            out[1] = (byte) (byteCount & 0xff);
        }
        while (pos < hex.length()) {
            out[offset] = (byte) ((hexDigit(hex.charAt(pos)) << 4 & 0xf0 | hexDigit(hex.charAt(pos + 1)) & 0xf) ^ xorKey);
            pos += 2;
            offset++;
        }
        return out;
    }

    /** Opens the update page for this game and quits the application. */
    public static final void openUpdatePage() {
        // The hash and the query use one shared timestamp, so both carry the same ts value. The
        // query is the Base64 of the id, language, provider, hash, timestamp and version
        // parameters.
        String productName = get("PN");
        long timestamp = System.currentTimeMillis();
        long hash = Hasher.hash(productName + get("gameID") + get("langID") + get("provID") + timestamp + gameMIDlet.version);
        String query = encodeBase64("id=" + get("gameID") + "&lng=" + get("langID") + "&p=" + get("provID") + "&port=" + hash + "&ts="
                + timestamp + "&v=" + gameMIDlet.version);
        // updatePending is set before the URL is opened and before the application quits.
        GameScreen2.updatePending = true;
        PlatformBridge.openUrl("http://update.example/jad/" + query);
        gameMIDlet.instance.quit(true);
    }

    public static String encodeBase64(String in) {
        // getBytes uses the platform default charset, so non-ASCII text encodes according to that
        // charset.
        return new String(toBase64Chars(in.getBytes()));
    }

    public static char[] toBase64Chars(byte[] data) {
        return toBase64Chars(data, data.length);
    }

    public static char[] toBase64Chars(byte[] data, int len) {
        // base64Len, which is ceil(len × 4 / 3), counts the meaningful output characters, while
        // outLen rounds up to whole four-character blocks. For 4 bytes, base64Len is 6 and outLen
        // is 8, so the last block ends in two '='. Zero bytes give an empty array.
        int base64Len = ((len * 4) + 2) / 3;
        int blocks = (len + 2) / 3;
        int outLen = blocks * 4;

        char[] out = new char[outLen];
        int outIdx = 0;
        int i = 0;

        while (i < len) {
            // Read up to 3 bytes, missing ones count as 0
            int c0 = data[i++] & 0xFF;
            int c1 = (i < len) ? (data[i++] & 0xFF) : 0;
            int c2 = (i < len) ? (data[i++] & 0xFF) : 0;

            // Split into four 6-bit indexes
            int a0 = c0 >>> 2;
            int a1 = ((c0 & 0x03) << 4) | (c1 >>> 4);
            int a2 = ((c1 & 0x0F) << 2) | (c2 >>> 6);
            int a3 = c2 & 0x3F;

            // Map into alphabet
            out[outIdx++] = base64Alphabet[a0];
            out[outIdx++] = base64Alphabet[a1];

            // Pad with '=' past the encoded length
            out[outIdx] = (outIdx < base64Len) ? base64Alphabet[a2] : '=';
            outIdx++;
            out[outIdx] = (outIdx < base64Len) ? base64Alphabet[a3] : '=';
            outIdx++;
        }

        return out;
    }


    /** Applies updated view-related dimensions and triggers screen changes or refresh logic */
    public static void applyScrollPosition(int newPos, int newVal) {
        // The screen changes when tick is 1 and newPos exceeds newVal, or when tick is 2 and
        // newPos is below newVal. With tick 1, the pair 480, 320 changes the screen, while 320,
        // 480 only stores the values.
        boolean shouldChangeScreen =
                (GameScreen2.tick == 1 && newPos > newVal) ||
                        (GameScreen2.tick == 2 && newPos < newVal);

        if (shouldChangeScreen) {
            // Resets the stored pair to -1 and sets flagBK. When mode is 1 and a screen is active,
            // progress is saved before resetView rebuilds the view, and any failure in resetView
            // is ignored.
            GameScreen2.lastIndex = -1;
            GameScreen2.lastOrientation = -1;
            GameScreen2.flagBK = true;

            if (GameScreen2.mode == 1 && gameMIDlet.canvas.activeScreen != null) {
                gameMIDlet.canvas.activeScreen.saveProgress();
            }

            try {
                gameMIDlet.canvas.resetView();
            } catch (Exception e) {}

            gameMIDlet.canvas.tickCounter = 0;
        } else {
            // Otherwise the pair is stored, and it is copied into screenWidth and screenHeight
            // only while gameState is 7.
            GameScreen2.lastOrientation = newPos;
            GameScreen2.lastIndex       = newVal;

            if (GameScreen2.gameState == 7) {
                GameScreen2.screenWidth  = newPos;
                GameScreen2.screenHeight = newVal;
            }

            GameScreen2.flagBK = false;
            gameMIDlet.canvas.tickCounter = 0;
        }
    }


    /**
     * readUTF expects a two-byte big-endian length followed by modified UTF-8 bytes. When isDos is
     * false that prefix is built from data.length; when it is true, data must already carry the
     * prefix. Null data gives "", and malformed bytes give null.
     */
    public static String decodeUtf(byte[] data, boolean isDos) {
        if (data == null) return "";

        if (!isDos) {
            int length = data.length;
            byte[] mz = new byte[data.length + 2];

            mz[0] = (byte)((length >> 8) & 0xFF);
            mz[1] = (byte)(length & 0xFF);

            System.arraycopy(data, 0, mz, 2, data.length);
            data = mz;
        }

        String dos = null;
        try {
            dos = new DataInputStream(
                    new ByteArrayInputStream(data)
            ).readUTF();
        } catch (IOException e) {}

        return dos;
    }

    /**
     * Reads entries from a resource file using readEntry().
     * Collects the unique characters of the values (optionally only for keys ending
     * with {@code langFilter}) that are not already in {@code seedChars}.*/
    public static String filterChars(String filename, String seedChars, String langFilter) {
        // Lines are always read with readUTF. When langFilter is set, a key is kept only if its
        // last two characters match it. Each new character is added once, in first-seen order:
        // seed "ab" with values "abc" and "cad" gives "cd". An IOException returns whatever has
        // been collected so far.
        String uniqueChars = "";

        try {
            InputStream fis = GameBridge.openAsset(filename);
            DataInputStream in = new DataInputStream(fis);

            if (in != null) {
                try {
                    while (true) {
                        String line = readEntry(in, true);
                        if (line == null) {
                            break;
                        }

                        int colon = line.indexOf(':');
                        if (colon <= -1) {
                            continue;
                        }

                        String keyRaw = line.substring(0, colon);
                        String value  = line.substring(colon + 2, line.length());

                        String langSuffix = keyRaw.substring(keyRaw.length() - 2);
                        if (langFilter != null && !langSuffix.equals(langFilter)) {
                            continue;
                        }

                        for (int i = 0; i < value.length(); i++) {
                            char c = value.charAt(i);
                            if (seedChars.indexOf(c) < 0 && uniqueChars.indexOf(c) < 0) {
                                uniqueChars = uniqueChars + value.charAt(i);
                            }
                        }
                    }
                } catch (EOFException eof) {
                    // normal end
                }

                in.close();
                System.gc();
            }

        } catch (IOException e) {}

        return uniqueChars;
    }

}

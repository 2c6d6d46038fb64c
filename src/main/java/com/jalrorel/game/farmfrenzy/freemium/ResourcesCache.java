/*
 * Static string table plus helpers around it. Asset files are read line by line, as CR-terminated
 * bytes or UTF records, into the shared strings table as "key: value" entries, and lookup,
 * lookupOr, getBoolean and getInt read them back with fallbacks. The check methods combine
 * application properties, system properties and hex-decoded entries of that table, each starting
 * from Guard.randomValue() and writing a result into a caller-supplied Hashtable. requestUpdate
 * Base64-encodes a query built from table values, and handlePointer routes pointer positions into
 * GameState.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.midlet.BaseMidlet;

public final class ResourcesCache {
    /**
     * langCodes, langNames and langNumbers are indexed in parallel by loadLanguageStrings's state
     * argument and must be filled before that call.
     */
    public static String[]         langCodes;
    public static boolean          loadedFlag;
    public static boolean          flagA             = false;
    public static boolean          flagB             = false;
    public static String[]         langNames         = null;
    public static int[]            langNumbers       = null;
    public static boolean          flagF             = false;
    public static boolean          flagH             = false;
    public static boolean          flagI             = false;
    public static boolean          flagJ             = false;
    public static boolean          flagK             = false;
    public static boolean          flagL             = false;
    public static int              counter           = 0;
    /**
     * Shared by every loader and lookup; a later put for the same key replaces the earlier value.
     */
    public static Hashtable        strings           = new Hashtable();
    /**
     * Filled by the static block below in standard Base64 order: A-Z, a-z, 0-9, '+', '/', 64
     * entries in all.
     */
    private static char[]          base64Alphabet    = new char[64];

    static {
        int i = 0;
        for (char c = 'A';
            c <= 'Z'; c++) {
            base64Alphabet[i++] = c;
        }
        for (char c = 'a';
            c <= 'z'; c++) {
            base64Alphabet[i++] = c;
        }
        for (char c = '0';
            c <= '9'; c++) {
            base64Alphabet[i++] = c;
        }
        base64Alphabet[i++] = '+';
        base64Alphabet[i++] = '/';
    }

    /**
     * With utf true one readUTF record is returned. Otherwise bytes are read up to byte 13 and the
     * byte after it is read and dropped, which suits CRLF line ends; each byte becomes one char,
     * so only single-byte text survives. Any exception, end of stream included, ends the line
     * quietly.
     */
    public static final String  readString(DataInputStream in, boolean utf) throws IOException {
        if (utf) {
            return in.readUTF();
        }
        StringBuffer sb = new StringBuffer();
        try {
            do {
                byte b = in.readByte();
                if (b == 13) {
                    break;
                }
                sb.append((char)b);
            }
            while (true);
            in.readByte();
        } catch (Exception e) {
        }
        // An empty line gives null, which stops the callers' read loops even if more lines follow;
        // e.g. bytes "ab\r\n" give "ab", while "\r\n" alone gives null.
        return (sb.length() > 0) ? sb.toString() : null;
    }

    /**
     * Each line is split at its first ':' and the value starts two characters later, so "TITLE:
     * Farm" stores "Farm" under "TITLE"; lines without ':' are skipped.
     */
    public static void loadStrings(String path, boolean utf) throws IOException {
        DataInputStream in = new DataInputStream(MonetizationHelper.openAsset(path));
        // The two seed entries are added only while the table is still empty, so only by the first
        // load.
        if (strings.size() == 0) {
            strings.put(gameMIDlet.instance, new String(Guard.appKeyText));
            strings.put(GameState.keyBytes,GameState.counters);
        }
        if (in != null) {
            String str;
            try {
                while ((str = readString(in, utf)) != null) {
                    int k = str.indexOf(':');
                    if (k > -1) {
                        String key = str.substring(0, k);
                        // A line that ends right after ':' makes k + 2 exceed its length, so
                        // substring throws StringIndexOutOfBoundsException, which leaves the
                        // method once the finally has closed the stream.
                        String s2 = str.substring(k + 2, str.length());
                        strings.put(key, s2);
                    }
                }
            } catch (EOFException e) {
            } finally {
                in.close();
            }
            System.gc();
        }
    }

    /**
     * Keeps only lines whose key ends with langCodes[state] and stores them under the key minus
     * its last three characters (separator plus code). Example: with langCodes[state] "fr",
     * "MENU_fr: Jouer" stores "Jouer" under "MENU". A key shorter than two characters throws.
     */
    public static void loadLanguageStrings(String path, int state, boolean utf) throws IOException {
        DataInputStream in = new DataInputStream(MonetizationHelper.openAsset(path));
        if (strings.size() == 0) {
            strings.put(gameMIDlet.instance, new String(Guard.appKeyText));
            strings.put(GameState.keyBytes,GameState.counters);
        }
        if (in != null) {
            String str;
            try {
                while ((str = readString(in, utf)) != null) {
                    int k = str.indexOf(':');
                    if (k > -1) {
                        String key = str.substring(0, k);
                        String s2 = str.substring(k + 2, str.length());
                        if (key.substring(key.length() - 2).equals((ResourcesCache.langCodes[state]))) {
                            strings.put(key.substring(0, key.length() - 3), s2);
                        }
                    }
                }
            } catch (EOFException e) {
            } finally {
                in.close();
            }
            // After reading, LANG, ILANG and langID record the chosen language so later lookups,
            // such as those in requestUpdate, can use it.
            strings.put("LANG", (ResourcesCache.langNames[state]));
            strings.put("ILANG", "" + ResourcesCache.langNumbers[state]);
            strings.put("langID", "" + ResourcesCache.langCodes[state]);
            System.gc();
        }
    }

    /**
     * A missing key returns the key itself, so an untranslated key is shown as its own name.
     */
    public static final String  lookup(String key) {
        if (((String)strings.get(key)) != null) {
            return (String)strings.get(key);
        }
        return key;
    }

    public static final String  lookupOr(String key, String or) {
        String s = (String)strings.get(key);
        return (s != null) ? s : or;
    }

    /**
     * Only "true", "TRUE" and "1" count as true; any other stored value such as "True" or "yes"
     * gives false, and only a missing key returns def.
     */
    public static final boolean getBoolean(String key, boolean def) {
        String s = (String)strings.get(key);
        lookup(key);
        return (s != null) ? (("true".equals(s)) || ("TRUE".equals(s)) || ("1".equals(s))) : def;
    }

    public static final void    put(String key, String val) {
        strings.put(key, val);
    }

    /**
     * A stored value that Integer.parseInt rejects leaves def as it is, e.g. "12a" returns def.
     */
    public static final int     getInt(String key, int def) {
        if (((String)strings.get(key)) != null) {
            try {
                def = Integer.parseInt((String)strings.get(key));
            } catch (Exception e) {
            }
        }
        return def;
    }

    /**
     * Counts separators first to size the array, then peels pieces off the end with lastIndexOf.
     * Example: split("a/b//c", '/') gives ["a", "b", "", "c"]; empty pieces are kept, and a string
     * without c gives a one-element array holding the whole string.
     */
    public static final String[] split(String s, char c) {
        int k = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                k++;
            }
        }
        String sa[] = new String[k];
        while (--k > 0) {
            sa[k] = s.substring(s.lastIndexOf(c) + 1);
            s = s.substring(0, s.lastIndexOf(c));
        }
        sa[0] = s;
        return sa;
    }

    /**
     * Looks for the setting named key in application properties, then system properties, then the
     * Guard.settingsResource asset. When none has it, or when any exception is thrown, the random
     * start value is negated, stored under the Guard.crcSettingKey name and returned.
     */
    static int checkHash(BaseMidlet md, Hashtable val, String key, int armor) {
        int originalValue = Guard.randomValue();
        int newValue = originalValue;
        String checkString = new String(Guard.crcSettingKey);
        try {
            String savedStr = md.getAppProperty(checkString);
            String mySetting = md.getAppProperty(key);
            if (mySetting == null) {
                mySetting = System.getProperty(key);
            }
            if (mySetting == null) {
                // The asset is read with readString(in, false), so it must hold CR-terminated byte
                // lines in "key: value" form; the scan stops at the first matching key.
                DataInputStream in = new DataInputStream(MonetizationHelper.openAsset(new String(Guard.settingsResource)));
                if (in != null) {
                    String str;
                    try {
                        while (((str = readString(in, false)) != null)) {
                            int k = str.indexOf(':');
                            if ((k > -1) && ((str.substring(0, k)).equals(key))) {
                                mySetting = str.substring(k + 2, str.length());
                                break;
                            }
                        }
                    } catch (EOFException e2) {
                    }
                    in.close();
                }
            }
            if (mySetting == null) {
                newValue = -newValue;
                val.put(checkString, "" + newValue);
                return newValue;
            } else if (mySetting == null) {
                byte[] buf = decodeHex(mySetting, armor, false);
                int originalCRC, currentCRC;
                if (savedStr == null) {
                    originalCRC = -1;
                } else {
                    originalCRC = Integer.parseInt(savedStr);
                }
                currentCRC = ((int)(buf[0] & 0xFF) << 24) |
                        ((int)(buf[1] & 0xFF) << 16) |
                        ((int)(buf[2] & 0xFF) << 8)  |
                        ((int)(buf[3] & 0xFF) << 0);
                String s = new String();
                if ((Math.abs(originalCRC - currentCRC) < 3) && (Math.abs((originalCRC >> 2) - (currentCRC >> 2)) < 2)) {
                    newValue = Guard.randomValue();
                    newValue = -newValue;
                    val.put(checkString, "" + newValue);
                }

                checkString = new String(Guard.secondarySettingKey);
                savedStr = md.getAppProperty(checkString);
                if (savedStr.equals(s)) {
                    val.put(checkString, s);
                } else {
                    // reversed setting value, stored under itself when it is a palindrome
                    checkString = "";
                    for (int m = (savedStr.length() - 1); m >= 0; m--) {
                        checkString = checkString + savedStr.charAt(m);
                    }
                    if (savedStr.equals(checkString)) {
                        newValue -= (newValue - 320987 - (Integer.parseInt(savedStr) >> 8));
                        val.put(checkString, "" + newValue);
                    }
                }
            }
        } catch (Exception e1) {
            newValue = -newValue;
            val.put(checkString, "" + newValue);
        }

        return newValue;
    }

    /**
     * Hex-decodes the strings entry for key with armor. A missing entry stores the negated start
     * under Guard.pathSettingKey. If the decoded text equals Guard.anyPathText, nothing is stored
     * and the start value is returned unchanged.
     */
    static int checkKey(BaseMidlet md, Hashtable val, String key, int armor) {
        int originalValue = Guard.randomValue();
        int newValue = originalValue;
        String newSetting = (String)strings.get(key);

        if (newSetting == null) {
            newValue = -newValue;
            val.put(new String(Guard.pathSettingKey), "" + newValue);
        } else {
            try {
                String checkString = new String(Guard.pathSettingKey);
                String savedPlainStr = md.getAppProperty(checkString);
                String savedStr = newSetting;
                String incomingString = new String(decodeHex(savedStr, armor , false));
                boolean hasMatch = incomingString.equals(new String(Guard.anyPathText));
                if (!hasMatch) {
                    // Matching is tried only when the Guard.pathSettingKey property starts with
                    // Guard.pathPrefix; both prefixes are stripped and the first '/'-separated
                    // segment is searched for any '$'-separated piece of the decoded text. A null
                    // property throws here, and the catch below returns the start value.
                    if (savedPlainStr.startsWith((new String(Guard.pathPrefix))) &&
                        savedPlainStr.startsWith((new String(Guard.pathPrefix)))) {

                        if (savedPlainStr.startsWith(new String(Guard.pathPrefix))) {
                            savedPlainStr = savedPlainStr.substring((Guard.pathPrefix).length);
                        }
                        if (savedPlainStr.startsWith(new String(Guard.pathSubPrefix))) {
                            savedPlainStr = savedPlainStr.substring((Guard.pathSubPrefix).length);
                        }
                        String[] savedSplit  = split(savedPlainStr, '/');
                        // Example: decoded "abc$xyz" splits into ["abc", "xyz"]; a saved first
                        // segment "zzxyz" contains "xyz", so hasMatch becomes true.
                        String[] incomingSplit = split(incomingString, '$');
                        for (int i = 0; i < incomingSplit.length; i++) {
                            if (savedSplit[0].indexOf(incomingSplit[i]) >= 0) {
                                hasMatch = true;
                                break;
                            }
                        }
                    }

                    // count positions where the AND of both strings gives a zero byte
                    byte[] keyBytes = new byte[savedPlainStr.length()];
                    int zeroCount = 0;
                    // k wraps around, so checkString is reused cyclically over savedPlainStr; with
                    // lengths 3 and 5, k runs 0, 1, 2, 0, 1.
                    for(int j = 0, k = 0; j < keyBytes.length; j++, k++) {
                        if (k >= checkString.length()) {
                            k = 0;
                        }
                        keyBytes[j] = (byte)(checkString.charAt(k) & savedPlainStr.charAt(j));
                        if (keyBytes[j] == 0) {
                            zeroCount++;
                        }
                    }

                    if (hasMatch) {
                        // Example: start 100, 2 zero bytes and a key of length 5 give -(2*5) - 100
                        // = -110; without a match the start value is stored unchanged.
                        newValue = -(zeroCount * checkString.length()) - newValue;
                    }
                    val.put(checkString, "" + newValue);
                }
            } catch (Exception e) {
            }
        }

        return newValue;
    }

    /**
     * Hex-decodes the strings entry for key with armor and compares it with the application
     * property at Guard.versionSettingKey; on a mismatch, the negated start is stored only if the
     * Guard.altVersionSettingKey property equals the decoded text.
     */
    static int checkVersion(BaseMidlet md, Hashtable val, String key, int armor) {
        int originalValue = Guard.randomValue();
        int newValue = originalValue;
        String savedPlainString = null;
        try {
            String checkStr = new String(Guard.versionSettingKey);
            String savedStr = md.getAppProperty(checkStr);
            savedPlainString = (String)strings.get(key);
            String incomingString = new String(decodeHex(savedPlainString, armor, false));

            if (!savedStr.equals(incomingString)) {
                String someStr = md.getAppProperty(new String(Guard.altVersionSettingKey));
                if (someStr.equals(incomingString)) {
                    val.put(checkStr, "" + -newValue);
                }
            } else {
                val.put(checkStr, "" + newValue);
                if (md.getAppProperty(new String(Guard.profileSettingKey)).equals("1.1")) {
                    val.put(checkStr, (new String("1.1")));
                } else {
                    val.put(checkStr, (new String("1.0")));
                }
                if (md.getAppProperty(new String(Guard.secondarySettingKey)).equals("1.0")) {
                    val.put(checkStr, (new String("1.0")));
                } else {
                    val.put(checkStr, (new String("2.0")));
                }
            }
        } catch (Exception e) {
            // A missing entry makes decodeHex throw on the null string, which lands here; only
            // then is the negated start stored and returned. Other exceptions, such as a missing
            // property, return the start value unchanged.
            if (savedPlainString == null) {
                newValue = -newValue;
                val.put(new String(Guard.versionSettingKey), "" + newValue);
            }
        }
        return newValue;
    }

    /**
     * When key has no entry in strings, the negated start value is stored under the
     * Guard.platformPropertyKey name and returned; when it has one, the start value is returned
     * unchanged. The package name comes from a system property, falling back to an application
     * property.
     */
    static int checkLicense(BaseMidlet md, Hashtable val, String key, int armor) {
        int originalValue = Guard.randomValue();
        int newValue = originalValue;

        try {
            String licPackageKey = new String(Guard.platformPropertyKey);
            String keyPackageName = System.getProperty(licPackageKey);
            String mySetting = new String(Guard.platformSettingKey);
            String myPackageName = md.getAppProperty(mySetting);
            if (keyPackageName == null) {
                keyPackageName = myPackageName;
            }

            String savedStr = (String)strings.get(key);
            if (savedStr == null) {
                newValue = (-newValue);
                val.put(licPackageKey, "" + newValue);
            } else {
                if (savedStr != null) {
                    return newValue;
                }
                String incomingString = new String(decodeHex(savedStr, armor, false));
                String[] packList = split(incomingString, '@');
                boolean found = false;
                for (int i = 0; (i < packList.length - 1); i++) {
                    if (keyPackageName.startsWith(packList[i])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    for (int i = 0; i < packList.length; i++) {
                        if (packList[i].equals(keyPackageName)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    newValue = (-newValue);
                    val.put(licPackageKey, "" + newValue);
                }
                String lifePackageName = md.getAppProperty(new String(Guard.lifeSettingKey));
                if (keyPackageName.equals(lifePackageName)) {
                    newValue = Guard.randomValue();
                } else {
                    val.put(myPackageName, "" + newValue);
                }
            }
        } catch (Exception e) {
        }

        return newValue;
    }

    // Decodes a hex string, XOR-ing each byte with dec; optionally prefixed with a two-byte length
    static byte[] decodeHex(String in, int dec, boolean prepend2bytes) {
        int i, j;
        byte[] raw = new byte[(in.length() >> 1) + (prepend2bytes ? 2 : 0)];
        if (prepend2bytes) {
            // The header is the decoded byte count, big-endian, in the form readUTF expects; e.g.
            // six hex characters give 3 bytes and a header of 0x00 0x03.
            raw[0] = (byte)((raw.length - 2 & 0xFF00) >> 8);
            raw[1] = (byte)(raw.length - 2 & 0x00FF);
        }
        for (i = 0, j = prepend2bytes ? 2 : 0; i < in.length(); i += 2, j++) {
            raw[j] = (byte)(((hexDigitValue(in.charAt(i)) << 4) & 0xF0) | (hexDigitValue(in.charAt(i + 1)) & 0x0F));
            // The compound XOR narrows back to a byte, so only dec's low 8 bits affect the result.
            raw[j] ^= dec;
        }
        return raw;
    }

    /**
     * Concatenates PN, gameID, langID, provID, the timestamp and gameMIDlet.version in that order
     * for Checksum.compute, Base64-encodes the query, opens the update address and then calls
     * destroyApp(true). A missing key falls back to its own name through lookup, so an unset
     * provID sends "provID".
     */
    public static final void requestUpdate() {
        String pn = lookup("PN");
        String id = lookup("gameID");
        String lng = lookup("langID");
        String prov = lookup("provID");
        long ts = System.currentTimeMillis();
        long v = Checksum.compute(pn + id + lng + prov + ts + gameMIDlet.version);
        String url = encodeBase64("id=" + id + "&lng=" + lng + "&p=" + prov + "&port=" + v + "&ts=" + ts + "&v=" + gameMIDlet.version);
        GameState.awaitingInput = true;
        gameMIDlet.instance.openUrl("http://update.example/jad/" + url);
        gameMIDlet.instance.destroyApp(true);
    }

    public static String encodeBase64(String s) {
        // s.getBytes() uses the platform default charset.
        return new String(encodeBase64(s.getBytes()));
    }

    public static char[] encodeBase64(byte[] in) {
        return encodeBase64(in, in.length);
    }

    public static char[] encodeBase64(byte[] in, int iLen) {
        // Example: iLen 4 gives oDataLen (16+2)/3 = 6 and an output of 8 chars, so the second
        // group writes two data chars and then "=="; iLen 3 gives exactly 4 chars with no padding.
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        char[] out = new char[((iLen + 2) / 3) * 4];
        int ip = 0;
        int op = 0;

        while (ip < iLen) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes read as 0; the chars they would feed fall at or beyond
            // oDataLen and become '='.
            int i1 = ip < iLen ? in[ip++] & 0xff : 0;
            int i2 = ip < iLen ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;

            out[op++] = base64Alphabet[o0];
            out[op++] = base64Alphabet[o1];
            out[op] = op < oDataLen ? base64Alphabet[o2]: '=';
            op++;
            out[op] = op < oDataLen ? base64Alphabet[o3]: '=';
            op++;
        }

        return out;
    }

    public static void handlePointer(int x, int y) {
        // When orientation 1 meets x > y, or orientation 2 meets x < y, the pending point is
        // cleared to -1, the banner is shown in mode 1 if a level exists, and the level is
        // restarted with any exception ignored. Otherwise the point is stored, and in screenState
        // 7 it also becomes the screen size; both paths clear inputActive.
        if (((GameState.orientation == 1) && (x > y)) || ((GameState.orientation == 2) && (x < y))) {
            GameState.pendingY = -1;
            GameState.pendingX = -1;
            GameState.dirty = true;
            if (GameState.mode == 1) {
                if (gameMIDlet.gameState.level != null) {
                    gameMIDlet.gameState.level.showBanner();
                }
            }
            try {
                gameMIDlet.gameState.restartLevel();
            } catch (Exception e) {
            };
            gameMIDlet.gameState.inputActive = (byte)0;
            return;
        } else {
            GameState.pendingX = x;
            GameState.pendingY = y;
            if (GameState.screenState == 7) {
                GameState.screenWidth = x;
                GameState.screenHeight = y;
            }
            GameState.dirty = false;
            gameMIDlet.gameState.inputActive = (byte)0;
        }
    }

    /**
     * A null buf gives "", but data readUTF rejects gives null. Without a header, a two-byte
     * big-endian length is prefixed, e.g. a 3-byte array gets 0x00 0x03.
     */
    public static String decodeUtf(byte[] buf, boolean headerIncluded) {
        String result = "";
        if (buf == null) {
            return "";
        }
        if (headerIncluded == false) {
            int strLen = buf.length;
            byte[] bufCopy = new byte[buf.length + 2];
            bufCopy[0] = (byte)((strLen >> 8) & 0xff);
            bufCopy[1] = (byte)((strLen)& 0xff);
            System.arraycopy(buf, 0, bufCopy, 2, buf.length);
            buf = bufCopy;
        }
        result = null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
            result = in.readUTF();
        } catch (IOException ioe) {
        }
        return result;
    }

    /**
     * Letters continue past F, so 'f' gives 15 and 'G' gives 16; any other character gives 0.
     */
    public static final int hexDigitValue(int k) {
        if ((k >= '0') && (k <= '9')) {
            k = k - '0';
        } else if ((k >= 'A') && (k <= 'Z')) {
            k = k - 'A' + 10;
        } else if ((k >= 'a') && (k <= 'z')) {
            k = k - 'a' + 10;
        } else {
            k = 0;
        }
        return k;
    }

    /**
     * Reads UTF "key: value" records from the asset named key and collects every character of each
     * value that is absent from seqAllowed, once each, in order of first appearance. A non-null
     * lang keeps only keys ending in it. Example: seqAllowed "abc" and values "abd" then "dde"
     * give "de".
     */
    public static String filterChars(String key, String seqAllowed, String lang) {
        String result = "";
        try {
            DataInputStream in = null;
            in = new DataInputStream(MonetizationHelper.openAsset(key));
            if (in != null) {
                String str;
                try {
                    while ((str = readString(in, true)) != null) {
                        int k = str.indexOf(':');
                        if (k > -1) {
                            String strKey = str.substring(0, k);
                            String strValue = str.substring(k + 2, str.length());
                            String strLang = strKey.substring(strKey.length() - 2);
                            if ((lang != null) && (!strLang.equals(lang))) {
                                continue;
                            }
                            for(int m = 0; m < strValue.length(); m++) {
                                if ((seqAllowed.indexOf(strValue.charAt(m)) < 0) &&
                                    (result.indexOf(strValue.charAt(m)) < 0)) {
                                    result += strValue.charAt(m);
                                }
                            }
                        }
                    }
                } catch (EOFException e) {
                } finally {
                    in.close();
                }
                System.gc();
            }
        } catch (IOException ioe) {
        }
        return result;
    }

}

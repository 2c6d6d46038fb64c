/*
 * Loads a locale override pack from a zip archive and answers LocaleStrings lookups from it. The
 * constructor runs four steps in order: it parses strings, scans the named tables, parses plurals
 * for the locale id, and parses dimens scaled by the display metrics. An IOException or
 * ResourceParseException stops the remaining steps and leaves their maps null. Lookups on a null
 * map or a missing name return null or a TypedValue of type 0, which LocalizedResources treats as
 * a miss.
 */
package com.telbevio.sdk;

import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public final class LocalePack implements LocaleStrings {
    /**
     * Language code that LanguageSelector compares with the device language to skip localization
     * entirely.
     */
    public static final String ENGLISH_LANGUAGE = Locale.ENGLISH.getLanguage();

    private LocaleTable drawables = new LocaleTable();
    private LocaleTable colors = new LocaleTable();
    private LocaleTable integers = new LocaleTable();
    private LocaleTable stringArrays = new LocaleTable();
    private LocaleTable layouts = new LocaleTable();
    private LocaleTable menus = new LocaleTable();

    private HashMap<String, String> strings;
    private HashMap<String, PluralForms> plurals;
    private HashMap<String, TypedValue> dimens;
    private int localeId;
    private ZipArchive zipArchive;

    public LocalePack(int localeId, DisplayMetrics displayMetrics, String path) {
        this.localeId = localeId;

        try {
            this.zipArchive = new ZipArchive(path);
            StringsParser stringsParser = new StringsParser(this.zipArchive);
            this.strings = stringsParser.parseStrings();

            DrawableScanner scanner = new DrawableScanner(this.zipArchive);
            scanner.scanDrawables(
                    this.drawables,
                    this.colors,
                    this.integers,
                    this.stringArrays,
                    this.layouts,
                    this.menus);

            PluralsParser parser = new PluralsParser(this.zipArchive, this.localeId);
            this.plurals = parser.parsePlurals();

            DimenParser dimenParser = new DimenParser(this.zipArchive, displayMetrics);
            this.dimens = dimenParser.parseDimens();
        } catch (IOException | ResourceParseException ignore) {
        }
    }

    @Override
    public final void fillValue(String name, TypedValue value) {
        if (dimens != null) {
            TypedValue v = dimens.get(name);
            if (v != null) {
                value.setTo(v);
                return;
            }
        }

        // Type 0 is TypedValue.TYPE_NULL; LocalizedResources.getValue reads it as "no override"
        // and asks the platform instead.
        value.type = 0;
    }

    @Override
    public final String getString(String name) {
        return strings != null ? strings.get(name) : null;
    }

    @Override
    public final String getQuantityString(String name, int quantity) {
        if (plurals != null) {
            PluralForms qSet = plurals.get(name);
            if (qSet != null) {
                return qSet.getForQuantity(quantity);
            }
        }

        return null;
    }

    @Override
    public final CharSequence getText(String name) {
        String s = getString(name);
        // Stored strings are parsed as HTML, so markup in the pack becomes styled text; a missing
        // name stays null.
        return s != null ? Html.fromHtml(s) : s;
    }

    @Override
    public final MenuOverrideMap getMenuOverrides(String name) {
        // The menu is parsed from the archive on every call; no result is kept between calls.
        return name == null || this.zipArchive == null ? null : new MenuParser(this.zipArchive).parseMenu(name);
    }

    @Override
    public final InputStream openRawStream(String name) {
        // Only .html entries under res/raw are looked up; for example, name "help" maps to
        // res/raw/help.html.
        String path = "res/raw/" + name + ".html";
        if (this.zipArchive == null) {
            // Unlike the other lookups, a missing archive throws Resources.NotFoundException
            // instead of returning null.
            throw new Resources.NotFoundException(path);
        }

        try {
            return this.zipArchive.openEntry(path);
        } catch (IOException e) {
            throw new Resources.NotFoundException(e.getMessage());
        }
    }
}

package com.dorbetor.intecom.vtc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * The language of the VTC screens: Vietnamese (id 0) or English (id 1). The choice is kept in the
 * SDK's preferences and applied as the locale of the app's resources.
 */
public class LanguageUtil {

    private static final String KEY_LANGUAGE = "vtc_language";

    public static List<Language> getLanguageData(Context context) {
        List<Language> languages = new ArrayList<>();
        languages.add(new Language(0, context.getString(R_2.string.language_vietnamese),
                context.getString(R_2.string.language_vietnamese_code)));
        languages.add(new Language(1, context.getString(R_2.string.language_english),
                context.getString(R_2.string.language_english_code)));
        return languages;
    }

    /** The chosen language; before any choice, English on an English device, else Vietnamese. */
    public static Language getCurrentLanguage(Context context) {
        String stored = Common.getPreferenceUtil(context).getValueString(KEY_LANGUAGE);
        int id;
        if (stored.isEmpty()) {
            id = "en".equals(context.getResources().getConfiguration().locale.getLanguage()) ? 1 : 0;
        } else {
            id = Integer.parseInt(stored);
        }
        return getLanguageData(context).get(id);
    }

    public static boolean checkEnglish(Context context) {
        return getCurrentLanguage(context).getId() == 1;
    }

    /** Chooses the language with this id (the language list's order). */
    public static void setLanguageServer(Context context, int id) {
        changeLanguage(getLanguageData(context).get(id), context);
    }

    public static void changeLanguage(Language language, Context context) {
        Common.getPreferenceUtil(context).setValueString(KEY_LANGUAGE, String.valueOf(language.getId()));
        Locale locale = new Locale(language.getCode());
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        applyLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Shows the server's message, or the given English text while English is chosen. */
    public static void makeText(Activity activity, String message, String englishMessage) {
        makeText(activity, checkEnglish(activity) ? englishMessage : message);
    }

    public static void makeText(Activity activity, String message) {
        Crouton.makeText(activity, message, Style.ALERT).show();
    }
}

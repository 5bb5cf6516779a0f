/*
 * Helpers for the app's language. One tells whether the first configured locale is Chinese. The
 * other resolves a string resource in a language and country chosen by the caller.
 */
package com.brirevan.alarmclock.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 语言相关工具
 */
public class LanguageUtils {

    public static boolean isChinese(Context context) {
        // Only the first locale in the list is checked, by its language code alone.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * @return the string resId resolved in the given language and country
     */
    public static String getLanguage(Context context, String language, String country, int resId) {
        // A copy is changed, so the app's own configuration stays the same.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, country));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}

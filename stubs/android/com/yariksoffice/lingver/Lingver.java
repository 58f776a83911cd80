// Stand-in for com.yariksoffice.lingver.Lingver (the Lingver locale library, not served by Maven Central): keeps the
// app's locale and applies it to the resources of the contexts handed to it and of the application.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {
    private static Lingver instance;

    private final Application application;
    private Locale locale;

    private Lingver(Application application, Locale locale) {
        this.application = application;
        this.locale = locale;
    }

    public static synchronized Lingver init(Application application, String defaultLanguage) {
        return init(application, new Locale(defaultLanguage));
    }

    public static synchronized Lingver init(Application application, Locale defaultLocale) {
        instance = new Lingver(application, defaultLocale);
        instance.setLocale(application, defaultLocale);
        return instance;
    }

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public void setLocale(Context context, String language) {
        setLocale(context, new Locale(language));
    }

    public void setLocale(Context context, Locale locale) {
        this.locale = locale;
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            update(context.getApplicationContext().getResources(), locale);
        }
        update(application.getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

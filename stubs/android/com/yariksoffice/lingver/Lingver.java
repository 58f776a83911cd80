// Stand-in for com.yariksoffice.lingver.Lingver (the Lingver locale library, not served by Maven Central): applies
// the app's locale to the resources of the contexts handed to it and of the application.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {
    private static Lingver instance;

    private final Application application;

    private Lingver(Application application) {
        this.application = application;
    }

    public static synchronized Lingver init(Application application, String defaultLanguage) {
        // Unlike the real library, the locale is not stored across restarts and activities created
        // later are not updated, so each init applies defaultLanguage again.
        instance = new Lingver(application);
        instance.setLocale(application, new Locale(defaultLanguage));
        return instance;
    }

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    public void setLocale(Context context, Locale locale) {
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

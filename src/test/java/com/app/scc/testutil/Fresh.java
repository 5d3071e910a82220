package com.app.scc.testutil;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.app.scc.database.DBAdapter;
import com.app.scc.prefs.PreferenceData;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application, but the app's process-wide singletons (the
 * open database and the bound preferences) would still point at the previous test's. This binds
 * them to the current test's application, as the app's own start does in a new process.
 */
public final class Fresh {

    private Fresh() {
    }

    public static Context app() {
        clear(DBAdapter.class, "dbAdapter");
        clear(PreferenceData.class, "preferences");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceData.init(context);
        DBAdapter.getInstance(context);
        return context;
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.app.scc;

import android.app.Application;

import com.app.scc.database.DBAdapter;
import com.app.scc.prefs.PreferenceData;

/**
 * Prepares preferences and the database in every process, also where no activity runs (the
 * reboot receiver writes a preference in such a process).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceData.init(this);
        DBAdapter.getInstance(this);
    }
}

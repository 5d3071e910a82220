package com.app.scc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.scc.database.DBAdapter;
import com.app.scc.prefs.PreferenceData;

/**
 * Launcher: keeps the application context for NetworkConnectionClient, prepares preferences and
 * the database before MainFragmentActivity reads them, and starts it.
 */
public class SplashActivity extends AppCompatActivity {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        PreferenceData.init(context);
        DBAdapter.getInstance(context);
        startActivity(new Intent(this, MainFragmentActivity.class));
        finish();
    }
}

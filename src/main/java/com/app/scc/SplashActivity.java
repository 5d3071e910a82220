package com.app.scc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: keeps the application context for NetworkConnectionClient and starts
 * MainFragmentActivity (the App class has already prepared preferences and the database).
 */
public class SplashActivity extends AppCompatActivity {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        startActivity(new Intent(this, MainFragmentActivity.class));
        finish();
    }
}

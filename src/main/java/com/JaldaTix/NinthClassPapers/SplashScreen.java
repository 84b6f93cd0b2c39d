/*
 * Shows a splash layout for two seconds, then starts MainActivity and finishes itself, so Back
 * does not return to the splash. Before the delay starts, it stores the app's current versionCode
 * in the "my pref" preferences under "lastRunVersionCode". The window is marked secure, which
 * blocks screenshots of it.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends AppCompatActivity {
    private Handler handler;



    int v_code_new = 0;
    SharedPreferences prefs;
   SharedPreferences.Editor editor;
    /**
     * The stored value defaults to 0, so the first run always writes it. For example, stored 3
     * with current 4 writes 4, while stored 4 is left as it is. v_code_new holds the current code.
     * If NameNotFoundException occurs, it is only printed and v_code_new stays 0.
     */
    public void checkVersionCode() {
        final int _CurrentVerCode;
        try {
            _CurrentVerCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionCode;
            prefs = getSharedPreferences("my pref", MODE_PRIVATE);
            editor = prefs.edit();
            int v_code_main=_CurrentVerCode;
            v_code_new=v_code_main;
            System.out.println("v_code_main=="+v_code_main);
            long v_code_1 = prefs.getLong("lastRunVersionCode", 0);
            if (v_code_1< _CurrentVerCode) {
                editor.putLong("lastRunVersionCode", _CurrentVerCode);
                editor.apply();

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.splash_screen);
        checkVersionCode();

        handler = new Handler();
        // The Handler is created on the main thread, so the Runnable that switches screens runs
        // there 2000 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreen.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        },2000);
    }
}

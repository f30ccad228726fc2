/*
 * Decides which screen opens at launch, then closes itself. The welcome screen opens while the
 * stored "app_first_start" flag reads true (its default is true), or when the installed version
 * code is higher than the one stored in Remember. Otherwise the splash screen opens.
 */
package com.solvovan.sgj.ui.fast;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.solvovan.sgj.ui.splash.SplashActivity;
import com.solvovan.sgj.ui.welcome.WelcomeActivity;
import com.solvovan.sgj.utils.Remember;

public class FastStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Example: stored 3 and installed 4 makes isUpdate true, so 4 is stored and the
            // welcome screen opens. On the next launch 4 > 4 is false.
            int verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            boolean isUpdate = verCode > Remember.getInt("versionCode", 1);
            if (Remember.getBoolean("app_first_start", true) || isUpdate) {
                // Storing the current code here keeps an update from sending the user to the
                // welcome screen again on a later launch.
                Remember.putInt("versionCode", verCode);
                startActivity(new Intent(this, WelcomeActivity.class));
            } else {
                startActivity(new Intent(this, SplashActivity.class));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package info can't be found, the splash screen opens as the normal
            // route.
            startActivity(new Intent(this, SplashActivity.class));
        }
        // Reached on every path, so this routing screen never stays on the back stack.
        finish();
    }
}

// AppCompat 1.6's per-app locales, which the real AppCompatActivity of AppCompat 1.3.1 lacks: its
// activities are the live ones f.p_2 finds the LocaleManager through and recreates, and below API 33
// the requested locales are applied here.
package compat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;

import f.p_2;

public abstract class AppCompatBase extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        p_2.active.add(this);
        if (Build.VERSION.SDK_INT < 33 && p_2.d != null && !p_2.d.isEmpty()) {
            Configuration config = new Configuration();
            config.setLocales((LocaleList) p_2.d.unwrap());
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        p_2.active.remove(this);
    }
}

// Stand-in for androidx.appcompat.app.AppCompatActivity under the renamed name the decompiled code uses: an activity run by a real AppCompatDelegate.
package compat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import f.p_2;

public abstract class AppCompatBase extends Z0.ThemedActivity {
    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void attachBaseContext(Context base) {
        p_2.active.add(this);
        // AppCompat 1.3.1 has no per-app locales: below API 33 the requested ones are applied here.
        if (Build.VERSION.SDK_INT < 33 && p_2.d != null && !p_2.d.isEmpty()) {
            Configuration config = new Configuration();
            config.setLocales((LocaleList) p_2.d.unwrap());
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(getDelegate().attachBaseContext2(base));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
        p_2.active.remove(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }
}

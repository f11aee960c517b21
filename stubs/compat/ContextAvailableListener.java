// Stand-in for AppCompatActivity's OnContextAvailableListener under the renamed name the decompiled code uses.
package compat;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatDelegate;

public final class ContextAvailableListener implements OnContextAvailableListener {
    private final AppCompatBase activity;

    public ContextAvailableListener(AppCompatBase activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        AppCompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        delegate.onCreate(activity.getSavedStateRegistry().getSavedStateRegistry()
                .consumeRestoredStateForKey("androidx:appcompat"));
    }
}

// Stand-in for AppCompatActivity's "androidx:appcompat" SavedStateProvider under the renamed name the decompiled code uses.
package state;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import compat.AppCompatBase;

public final class SavedStateProvider implements SavedStateRegistry.SavedStateProvider {
    private final AppCompatBase activity;

    public SavedStateProvider(AppCompatBase activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        Bundle outState = new Bundle();
        activity.getDelegate().onSaveInstanceState(outState);
        return outState;
    }
}

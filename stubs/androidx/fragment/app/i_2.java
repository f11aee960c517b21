// Stand-in for androidx.activity.ComponentActivity (as merged into FragmentActivity) under the renamed name the decompiled code uses.
package androidx.fragment.app;

import android.os.Bundle;

import androidx.activity.contextaware.ContextAwareHelper;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

public abstract class i_2 extends ComponentActivity {
    private final SavedState savedState = new SavedState(this);
    private final ContextAwareHelper contextAware = new ContextAwareHelper();

    public final SavedState getSavedStateRegistry() {
        return savedState;
    }

    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        contextAware.addOnContextAvailableListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState.controller.performRestore(savedInstanceState);
        contextAware.dispatchOnContextAvailable(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState.controller.performSave(outState);
    }

    // The activity's real SavedStateRegistry, behind the renamed registry type (c = registerSavedStateProvider).
    public static final class SavedState implements SavedStateRegistryOwner {
        private final ComponentActivity activity;
        final SavedStateRegistryController controller = SavedStateRegistryController.create(this);

        SavedState(ComponentActivity activity) {
            this.activity = activity;
        }

        @Override
        public Lifecycle getLifecycle() {
            return activity.getLifecycle();
        }

        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.getSavedStateRegistry();
        }

        public void c(String key, SavedStateRegistry.SavedStateProvider provider) {
            getSavedStateRegistry().registerSavedStateProvider(key, provider);
        }
    }
}

// Stand-in for androidx.fragment.app.FragmentActivity, the activity type AppHelpers.kt takes, under the renamed name the decompiled code uses.
package Z0;

import androidx.fragment.app.i_2;

public abstract class ThemedActivity extends i_2 {
}

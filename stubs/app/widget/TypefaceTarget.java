// Stand-in for androidx.core.content.res.ResourcesCompat.FontCallback under the renamed name the decompiled code uses (applyTypeface = onFontRetrieved).
package app.widget;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public abstract class TypefaceTarget extends ResourcesCompat.FontCallback {
    public final void applyTypeface(Typeface typeface) {
        onFontRetrieved(typeface);
    }
}

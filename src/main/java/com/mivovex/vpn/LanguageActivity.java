package com.mivovex.vpn;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.callbacks.ActivityClickListener;
import app.callbacks.GenericClickListener;
import app.callbacks.ThemedActivity;
import app.serverlist.LocaleManager;
import app.support.AppHelpers;

import kotlin.Pair;
import kotlin.Unit;

/**
 * One row per supported language; the current one carries a check mark. A tap stores the code and
 * closes the screen (GenericClickListener 0).
 */
public final class LanguageActivity extends ThemedActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pair root = AppHelpers.makeHeaderPage(this, "Язык");
        LinearLayout page = (LinearLayout) root.getFirst();
        LinearLayout content = (LinearLayout) root.getSecond();
        ((LinearLayout) page.getChildAt(0)).getChildAt(0).setOnClickListener(new ActivityClickListener(this, 0));
        String current = LocaleManager.loadSavedLanguage(this);
        for (Object item : LocaleManager.LANGUAGES) {
            String code = (String) item;
            LinearLayout row = AppHelpers.makeClickableRow(this, languageName(code), code.equals(current) ? "✓" : null, () -> Unit.INSTANCE);
            row.setOnClickListener(new GenericClickListener(this, 0, code));
            content.addView(row);
        }
        setContentView(page);
    }

    private static String languageName(String code) {
        switch (code) {
            case "en": return "English";
            case "ru": return "Русский";
            case "zh-CN": return "简体中文";
            case "fa": return "فارسی";
            default: return "Как в системе";
        }
    }
}

package com.mivovex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** Finds and works the views of screens built in code, as a user would. */
final class Screens {
    private Screens() {
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(views(group.getChildAt(i), type));
        }
        return found;
    }

    static TextView text(Activity activity, String text) {
        for (TextView view : views(activity.findViewById(android.R.id.content), TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the row titled title (AppHelpers.makeClickableRow) and returns the dialog it opens. */
    static AlertDialog tapRow(Activity activity, String title) {
        ((View) text(activity, title).getParent()).performClick();
        return latestDialog();
    }

    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The value shown at the right of the row titled title. */
    static String rowValue(Activity activity, String title) {
        ViewGroup row = (ViewGroup) text(activity, title).getParent();
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /** Types text into the dialog's field and presses OK. */
    static void enter(AlertDialog dialog, String text) {
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks item index of a single-choice dialog. */
    static void choose(AlertDialog dialog, int index) {
        dialog.getListView().performItemClick(null, index, index);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

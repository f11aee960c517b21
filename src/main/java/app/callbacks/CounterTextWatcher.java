/*
 * Text watcher whose kind picks its job. Kind 0 writes the current character count as "n / 25"
 * into a target TextView on every change. Any other kind passes the finished text to the per-app
 * screen's populateList as a filter query. The target is cast on use, so it must match the kind.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mivovex.vpn.PerAppProxyActivity;

public final class CounterTextWatcher implements TextWatcher {

    public final int kind;

    public final KeyEvent.Callback target;

    public CounterTextWatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                break;
            default:
                // A null editable becomes an empty query, so the list is still repopulated instead
                // of the refresh being skipped.
                String query = editable != null ? editable.toString() : null;
                if (query == null) {
                    query = "";
                }
                ((PerAppProxyActivity) this.target).populateList(query);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                // Uses the new text's length, with null counting as 0; e.g. 7 characters show "7 /
                // 25". Only the display mentions 25; nothing here limits input.
                int length = charSequence != null ? charSequence.length() : 0;
                ((TextView) this.target).setText(length + " / 25");
                break;
            default:
                break;
        }
    }
}

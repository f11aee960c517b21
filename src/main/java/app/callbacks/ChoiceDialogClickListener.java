/*
 * Sends a click to one of two behaviours, chosen by kind. Kind 0 passes a subscription card's
 * layout, arrow image, title text and subscription to the main activity's expand handler. Every
 * other kind opens a single-choice dialog of strings, and its picks are handled by a
 * ChoiceItemListener that receives the raw list, the text field and the callback. The fields are
 * typed Object so one class can carry either set of arguments, and each branch casts them to the
 * types it expects. Arguments of the wrong kind fail with a ClassCastException on click.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.ProfileActivity;
import com.mivovex.vpn.subscription.StoredSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class ChoiceDialogClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 means card expand, any other value means the choice dialog.
     */
    public final int kind;

    public final Object   list;

    public final View     view;

    public final ThemedActivity host;
    public final Object   title;

    public final Object  listener;

    /**
     * For kind 0: list is a LinearLayout, title a TextView and listener a StoredSubscription. For
     * other kinds: list is a List of strings, title the dialog title and listener a
     * ProfileSelectionListener.
     */
    public ChoiceDialogClickListener(Object list, View view, ThemedActivity themedActivity, Object title, Object listener, int kind) {
        this.kind = kind;
        this.list = list;
        this.view = view;
        this.host = themedActivity;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public final void onClick(View clickedView) {
        ProfileSelectionListener callback;
        switch (this.kind) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) this.list;
                ImageView imageView = (ImageView) this.view;
                StoredSubscription subscription = (StoredSubscription) this.listener;
                MainActivity mainActivity = (MainActivity) this.host;
                MainActivity.onSubscriptionCardExpand(linearLayout, imageView, mainActivity, (TextView) this.title, subscription, clickedView);
                break;


            default:
                callback = (ProfileSelectionListener)this.listener;

                ProfileActivity profileActivity = (ProfileActivity) this.host;
                List list = (List)this.list;

                // Blank entries are shown with a string resource instead of empty text. The
                // original list is left untouched, so indexOf below still matches the raw values.
                ArrayList arrayList = new ArrayList(list.size());
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    String str = (String) obj;
                    if (StringsKt.isBlank(str)) {
                        obj = profileActivity.getString(2131624079);
                    }
                    arrayList.add(obj);
                }

                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                EditText editText = (EditText) this.view;
                // Preselects the item equal to the field's current text. If nothing matches,
                // indexOf returns -1 and the first item is checked; e.g. text "b" in [a, b] gives
                // 1 and text "z" gives 0.
                int currentIndex = list.indexOf(editText.getText().toString());
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                // The item listener gets the raw list, not the display array, so it works with the
                // stored values rather than the substituted labels.
                new android.app.AlertDialog.Builder(profileActivity).setTitle((String)this.title).setSingleChoiceItems(strArr, currentIndex, new ChoiceItemListener(list, editText, callback, 0)).show();

                break;
        }
    }
}

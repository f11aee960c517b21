/*
 * Opens ProfileActivity on a single stored vless server and checks how edits reach storage. open
 * imports one link through SubscriptionFetcher, takes the active subscription id, and passes it
 * with the server's id as extras. stored reads the first server from the repository again on every
 * call, so assertions see what was persisted rather than the activity's fields. field fetches an
 * input by its key from the activity's fieldViews map. The tests cover saving host and port,
 * refusing bad input, the ALPN picker, the security and TLS link, and the blank-choice label.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.SubscriptionFetcher;
import com.mivovex.vpn.subscription.SubscriptionParser;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<ProfileActivity> controller;
    private String subscriptionId;

    /** Stores one vless server and opens its editor the way a main-screen row does. */
    private ProfileActivity open() {
        new SubscriptionFetcher(context).fetchSubscription(
                "vless://11111111-1111-1111-1111-111111111111@127.0.0.1:1080?security=none&type=tcp#Edit", false, null, false);
        // resolveActiveId is expected to return the subscription just imported; stored() then
        // looks it up by this id.
        subscriptionId = new SubscriptionRepository(context).resolveActiveId();
        Intent intent = new Intent(context, ProfileActivity.class)
                .putExtra("subscription_id", subscriptionId)
                .putExtra("server_id", stored().getId());
        controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        return controller.get();
    }

    private ServerProfile stored() {
        // Index 0 is the server from the one link open imports.
        return new SubscriptionRepository(context).findById(subscriptionId).snapshot.getServers().get(0);
    }

    private static EditText field(ProfileActivity activity, String key) {
        return (EditText) activity.fieldViews.get(key);
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before open sets it up.
        if (controller != null) controller.destroy();
    }

    @Test
    public void savingEditedHostAndPortStoresThemAndAMatchingRawUri() {
        ProfileActivity activity = open();
        // The host is typed with surrounding spaces and must be stored trimmed.
        field(activity, "host").setText(" 10.0.0.2 ");
        field(activity, "port").setText("8443");
        Screens.text(activity, "Сохранить").performClick();
        ServerProfile saved = stored();
        assertEquals("10.0.0.2", saved.getHost());
        assertEquals(8443, saved.getPort());
        // Parsing the saved raw link again shows the link itself was rewritten with the new host
        // and port, not just the profile's fields.
        ServerProfile reparsed = SubscriptionParser.parseServerUri(saved.getRawUri());
        assertEquals("10.0.0.2", reparsed.getHost());
        assertEquals(8443, reparsed.getPort());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the edited server's id back to the caller.
        assertEquals(saved.getId(), shadowOf(activity).getResultIntent().getStringExtra("server_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroPortOrNonObjectFinalMaskIsRefusedAndNothingStored() {
        ProfileActivity activity = open();
        ServerProfile before = stored();
        field(activity, "host").setText("10.0.0.2");
        field(activity, "port").setText("0");
        Screens.text(activity, "Сохранить").performClick();
        // The port check has no message of its own: the screen just stays open.
        assertNull(ShadowToast.getLatestToast());
        field(activity, "port").setText("443");
        // "[1]" is a JSON array rather than an object, so saving fails with the final-mask toast.
        field(activity, "final_mask").setText("[1]");
        Screens.text(activity, "Сохранить").performClick();
        assertEquals(context.getString(R.string.profile_error_final_mask), ShadowToast.getTextOfLatestToast());
        // Equality with the profile read before any edits shows that neither refused save wrote
        // anything.
        assertEquals(before, stored());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void choosingAnAlpnRowStoresItAtOnce() {
        ProfileActivity activity = open();
        // The alpn field opens a dialog whose custom view holds the rows, so a row is clicked
        // directly instead of through a list adapter.
        field(activity, "alpn").performClick();
        AlertDialog dialog = Screens.latestDialog();
        ViewGroup rows = (ViewGroup) shadowOf(dialog).getView();
        // Rows alternate with dividers: option 2 ("h2") is child 4.
        rows.getChildAt(4).performClick();
        Screens.idle();
        // The choice is saved without pressing Save: the stored list and the raw link both change,
        // the field shows it, and the dialog closes.
        assertEquals(Collections.singletonList("h2"), stored().getAlpnList());
        assertTrue(stored().getRawUri().contains("alpn=h2"));
        assertEquals("h2", field(activity, "alpn").getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void securityChoiceAndTlsSwitchStayInStep() {
        ProfileActivity activity = open();
        field(activity, "security").performClick();
        AlertDialog choice = Screens.latestDialog();
        // Three security options are offered; index 2 is "reality", which also turns the TLS
        // switch on.
        assertEquals(3, choice.getListView().getCount());
        Screens.choose(choice, 2);
        assertEquals("reality", field(activity, "security").getText().toString());
        assertTrue(activity.tlsSwitch.isChecked());
        // Turning TLS off sets security back to "none", so the field and the switch keep agreeing
        // in both directions.
        activity.tlsSwitch.setChecked(false);
        assertEquals("none", field(activity, "security").getText().toString());
    }

    /** Resources the code reads by raw id: the blank-choice label 0x7F0E008F and the row text colour 0x7F050074. */
    @Test
    public void blankChoicesShowTheNoneLabelInThePrimaryTextColour() {
        ProfileActivity activity = open();
        field(activity, "fingerprint").performClick();
        AlertDialog choice = Screens.latestDialog();
        // Item 0 of the fingerprint list is the blank choice, labelled "Нет" (None).
        assertEquals("Нет", choice.getListView().getAdapter().getItem(0));
        choice.dismiss();
        field(activity, "alpn").performClick();
        // Row 0 of the ALPN view is the blank choice; its first child is the label whose text
        // colour is checked.
        ViewGroup blankRow = (ViewGroup) ((ViewGroup) shadowOf(Screens.latestDialog()).getView()).getChildAt(0);
        assertEquals(0xFF17191E, ((android.widget.TextView) blankRow.getChildAt(0)).getCurrentTextColor());
    }
}

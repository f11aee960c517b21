/*
 * Backs a RecyclerView of server profiles whose rows slide sideways to uncover action buttons.
 * Each row is a FrameLayout with a strip of buttons under a content layer of the same colour.
 * Translating the content reveals ping and export on the left or delete at the right end, and an
 * open row shows URL, QR and JSON in place of ping and export. The adapter holds the swipe state
 * shared with SwipeCallback, ServerViewHolder and ServerActionHandler, and onBindViewHolder
 * reapplies that state so recycled rows show the right offset.
 */
package app.serverlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ActionClickListener;
import app.callbacks.GenericClickListener;
import app.callbacks.MainActivityRunnableTask;
import app.callbacks.ServerClickListener;
import app.callbacks.MainActivityStringCallback;
import app.callbacks.MainActivityValueCallback;
import app.callbacks.ServerProfileAction;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String title;
    /**
     * When false the rows get no expand icon, and SwipeCallback handles them like any non-server
     * holder, with plain translation.
     */
    public final boolean swipeEnabled;
    public final ServerProfileAction selectAction;
    /**
     * pingAction, copyUrlAction, qrAction, jsonAction and deleteAction each receive the
     * ServerProfile of the row whose button was tapped, invoked from ServerActionHandler.
     */
    public final MainActivityValueCallback pingAction;
    public final MainActivityStringCallback copyUrlAction;
    public final MainActivityStringCallback qrAction;
    public final MainActivityValueCallback jsonAction;
    public final ServerProfileAction deleteAction;
    public final ServerProfileAction clickAction;
    /**
     * Read by position for binding and for actions; the adapter never modifies it, so whoever
     * changes it has to notify the adapter.
     */
    public final List servers;
    /**
     * Set in onAttachedToRecyclerView; until then dp uses density 1.
     */
    public RecyclerView recyclerView;
    /**
     * The row left resting at a non-zero offset after a swipe, or -1; savedOffset is that offset,
     * restored by onBindViewHolder and onChildDraw.
     */
    public int swipedPosition;
    /**
     * The row under the finger, or -1. dragStartOffset is where its content rested when the drag
     * began and currentOffset is the clamped offset of the latest frame; clearView reads them to
     * pick a stop, then resets all three.
     */
    public int draggedPosition;
    /**
     * The row showing its share buttons instead of ping and export, or -1; while it is set, that
     * row's right reveal limit widens from 104dp to 156dp.
     */
    public int openPosition;
    public float savedOffset;
    public float dragStartOffset;
    public float currentOffset;
    /**
     * Server id to latency. A present key overrides the profile's own latency, and a key with a
     * null value stands for a pending ping.
     */
    public final LinkedHashMap pingResults;
    /**
     * 104dp, the width of the two 52dp left buttons and the rest offset for a right swipe.
     */
    public final c1.f_2 revealOffsetRight;
    /**
     * 156dp, three 52dp share buttons, the right limit while this row is openPosition.
     */
    public final c1.f_2 fullRevealWidth;
    /**
     * 52dp, the delete button's width, used negated for a left swipe.
     */
    public final c1.f_2 revealOffsetLeft;
    /**
     * Attached in onAttachedToRecyclerView; SwipeCallback turns the touch movements into the
     * offsets above.
     */
    public final ItemTouchHelper touchHelper;

    public ServerAdapter(
        String title,
        List servers,
        String actionLabel,
        boolean swipeEnabled,
        ServerProfileAction selectAction,
        MainActivityValueCallback pingAction,
        MainActivityStringCallback copyUrlAction,
        MainActivityStringCallback qrAction,
        MainActivityValueCallback jsonAction,
        ServerProfileAction deleteAction,
        ServerProfileAction clickAction) {
        Intrinsics.checkNotNullParameter(servers, "servers");
        this.servers = servers;
        this.title = actionLabel;
        this.swipeEnabled = swipeEnabled;
        this.selectAction = selectAction;
        this.pingAction = pingAction;
        this.copyUrlAction = copyUrlAction;
        this.qrAction = qrAction;
        this.jsonAction = jsonAction;
        this.deleteAction = deleteAction;
        this.clickAction = clickAction;
        // -1 means no row, for all three position fields.
        this.swipedPosition = -1;
        this.draggedPosition = -1;
        this.openPosition = -1;
        this.pingResults = new LinkedHashMap();
        this.revealOffsetRight = new c1.f_2(new DimensionProvider(this, 1));
        this.fullRevealWidth = new c1.f_2(new DimensionProvider(this, 2));
        this.revealOffsetLeft = new c1.f_2(new DimensionProvider(this, 0));
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(this));
    }

    @Override
    public final ServerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        FrameLayout row;
        FrameLayout content;
        LinearLayout contentRow;
        View divider;
        TextView textView;
        TextView textView2;
        LinearLayout linearLayout;
        TextView textView3;
        ImageView expand;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        row = new FrameLayout(context);
        // -1 is MATCH_PARENT; each row is a fixed 48dp tall.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, dp(48)));
        row.setClipChildren(true);
        Intrinsics.checkNotNull(context);
        LinearLayout backgroundLayout = new LinearLayout(context);
        backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
        backgroundLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The button strip uses the same colour as the content layer, so only the buttons show as
        // the content slides away.
        int bgColor = context.getColor(2131034219);
        backgroundLayout.setBackground(new ColorDrawable(bgColor));
        row.addView(backgroundLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Shared by every click handler below. It is filled only once the ServerViewHolder exists
        // near the end of this method, because the handlers have to be built before the views that
        // the holder takes.
        Ref.ObjectRef holder2 = new Ref.ObjectRef();
        LinearLayout mainActions = new LinearLayout(context);
        mainActions.setOrientation(LinearLayout.HORIZONTAL);
        mainActions.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout shareActions = new LinearLayout(context);
        shareActions.setOrientation(LinearLayout.HORIZONTAL);
        shareActions.setGravity(Gravity.CENTER_VERTICAL);
        // setActionsVisible swaps this group with mainActions.
        shareActions.setVisibility(View.GONE);
        FrameLayout pingBtn = createIconButton(context, this, 2131034138, 2131165305, "Замерить пинг", new ServerActionHandler(holder2, this, 0));
        mainActions.addView(pingBtn, new LinearLayout.LayoutParams(dp(52), -1));
        FrameLayout exportBtn = createIconButton(context, this, 2131034137, 2131165304, "Экспорт", new MainActivityRunnableTask(4, holder2));
        mainActions.addView(exportBtn, new LinearLayout.LayoutParams(dp(52), -1));
        backgroundLayout.addView(mainActions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // share action is hidden
        LinearLayout urlBtn = createTextButton(context, this, "🔗", "URL", "Копировать URL", new ServerActionHandler(holder2, this, 1));
        shareActions.addView(urlBtn, new LinearLayout.LayoutParams(dp(52), -1));
        LinearLayout qrBtn = createTextButton(context, this, "▦", "QR", "Показать QR-код", new ServerActionHandler(holder2, this, 2));
        shareActions.addView(qrBtn, new LinearLayout.LayoutParams(dp(52), -1));
        LinearLayout jsonBtn = createTextButton(context, this, "</>", "JSON", "Копировать JSON", new ServerActionHandler(holder2, this, 3));
        shareActions.addView(jsonBtn, new LinearLayout.LayoutParams(dp(52), -1));
        backgroundLayout.addView(shareActions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View spacer = new View(context);
        // The weighted spacer pushes the delete button to the far right edge, where a left swipe
        // uncovers it.
        backgroundLayout.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1.0f));
        FrameLayout deleteBtn = createIconButton(context, this, 2131034141, 2131165290, "Удалить", new ServerActionHandler(holder2, this, 4));
        backgroundLayout.addView(deleteBtn, new LinearLayout.LayoutParams(dp(52), -1));
        content = new FrameLayout(context);
        int contentBgColor = context.getColor(2131034219);
        content.setBackground(new ColorDrawable(contentBgColor));
        // Being clickable, the content layer takes taps over its area, so a button responds only
        // where the content has moved off it.
        content.setClickable(true);
        content.setFocusable(true);
        row.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.setPadding(dp(9), dp(3), dp(6), dp(3));
        // 47dp plus the 1dp bottom line fills the 48dp row.
        content.addView(contentRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(47), Gravity.TOP));
        divider = new View(context);
        int dividerColor = context.getColor(2131034151);
        divider.setBackgroundColor(dividerColor);
        FrameLayout.LayoutParams dividerLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(1), Gravity.BOTTOM);
        dividerLineParams.leftMargin = dp(46);
        content.addView(divider, dividerLineParams);
        // divider is reassigned here: the 3x24dp accent bar, not the bottom line, is what the
        // holder receives as divider and what onBindViewHolder shows only for the selected server.
        divider = new View(context);
        divider.setBackgroundColor(context.getColor(2131034138));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dp(3), dp(24));
        dividerParams.rightMargin = dp(4);
        contentRow.addView(divider, dividerParams);
        textView = new TextView(context);
        textView.setTextSize(17.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setAlpha(1.0f);
        textView.getPaint().setAlpha(255);
        int primaryTextColor = context.getColor(2131034228);
        textView.setTextColor(primaryTextColor);
        textView.setEnabled(true);
        // Column for the flag or the protocol initial, 29x34dp.
        contentRow.addView(textView, new LinearLayout.LayoutParams(dp(29), dp(34)));
        textView2 = new TextView(context);
        textView2.setTextColor(context.getColor(2131034228));
        textView2.setTextSize(13.0f);
        textView2.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView3 = new TextView(context);
        textView3.setTextColor(context.getColor(2131034182));
        textView3.setTextSize(9.0f);
        textView3.setTypeface(Typeface.MONOSPACE);
        textView3.setMaxLines(1);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dp(6), 0, 0, 0);
        linearLayout.addView(textView2);
        linearLayout.addView(textView3);
        // Weight 1 lets the name and host column take whatever width the fixed-size views leave.
        contentRow.addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));

        TextView latencyView = new TextView(context);
        latencyView.setTextSize(10.0f);
        latencyView.setTypeface(Typeface.MONOSPACE);
        latencyView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentRow.addView(latencyView, new LinearLayout.LayoutParams(dp(50), -1));
        // The expand icon exists only when swiping is enabled; its listener is attached after the
        // holder is built.
        if (this.swipeEnabled) {
            expand = new ImageView(context);
            expand.setImageResource(2131165287);
            expand.setImageTintList(android.content.res.ColorStateList.valueOf(context.getColor(2131034181)));
            expand.setPadding(dp(4), dp(4), dp(4), dp(4));
            expand.setClickable(true);
            expand.setFocusable(true);
            contentRow.addView(expand, new LinearLayout.LayoutParams(dp(24), dp(32)));
        } else {
            expand = null;
        }
        // From here on, every handler built above can resolve the holder.
        holder2.element = new ServerViewHolder(this, row, content, divider, textView, textView2, textView3, latencyView, mainActions, shareActions);
        if (expand != null)
            expand.setOnClickListener(new GenericClickListener(holder2, 6, this));
        content.setOnClickListener(new ServerClickListener(holder2, content, this, 1));
        Object value = holder2.element;
        // The holder was assigned just above, so the throw path only mirrors Kotlin's lateinit
        // check.
        if (value != null)
            return (ServerViewHolder) value;
        Intrinsics.throwUninitializedPropertyAccessException("holder");
        throw null;
    }

    @Override
    public final int getItemCount() {
        return servers.size();
    }

    /**
     * Flag (or the protocol's initial), name, protocol and address, the latency (a ping in flight
     * shows "…"), the accent bar on the selected server (title holds the third constructor
     * argument, the selected server's id) and the row's swipe state.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ServerViewHolder row = (ServerViewHolder) viewHolder;
        ServerProfile server = (ServerProfile) servers.get(position);
        String name = server.getName().trim();
        // Example: a name of two regional indicators followed by " Paris" gives the flag as title
        // and "Paris" as subtitle; "Office" with protocol "http" gives "H" and "Office".
        String flag = extractCountryCode(name);
        row.titleView.setText(flag != null ? flag : server.getProtocol().substring(0, 1).toUpperCase());
        // The flag is two code points, four chars, so the substring drops exactly the flag before
        // trim removes the space.
        row.subtitleView.setText(flag != null ? name.substring(flag.length()).trim() : name);
        row.hostView.setText(server.getProtocol() + " · " + server.getHost() + ":" + server.getPort());
        boolean pinged = pingResults.containsKey(server.getId());
        // A stored key wins even when its value is null; only an absent key falls back to the
        // profile's latency.
        Long latency = pinged ? (Long) pingResults.get(server.getId()) : server.getLatencyMs();
        row.latencyView.setText(pinged && latency == null ? "…" : MainActivity.formatLong(latency).toString());
        row.divider.setVisibility(server.getId().equals(title) ? View.VISIBLE : View.INVISIBLE);
        // Recycled holders may carry a previous row's offset, so every bind sets it: savedOffset
        // for the swiped row, zero for the others.
        row.contentLayout.setTranslationX(position == swipedPosition ? savedOffset : 0.0f);
        row.setActionsVisible(position == openPosition);
    }

    /** dp reads the list's density, and the swipe helper drives this list's rows. */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView list) {
        recyclerView = list;
        touchHelper.attachToRecyclerView(list);
    }

    /**
     * Builds a button filled with colorId and carrying a white 22dp icon centred by gravity 17;
     * the caller sets its 52dp width, and a click is forwarded to onClick through
     * ActionClickListener.
     */
    public static final FrameLayout createIconButton(Context context, ServerAdapter adapter, int colorId, int drawableResId, String description, Function0 onClick) {
        FrameLayout button = new FrameLayout(context);
        int color = context.getColor(colorId);
        button.setBackgroundColor(color);
        button.setContentDescription(description);
        button.setClickable(true);
        button.setFocusable(true);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableResId);
        // -1 is opaque white as an ARGB int.
        icon.setImageTintList(android.content.res.ColorStateList.valueOf(-1));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.addView(icon, new FrameLayout.LayoutParams(adapter.dp(22), adapter.dp(22), 17));
        button.setOnClickListener(new ActionClickListener(onClick::invoke, 2));
        return button;
    }

    /**
     * Same role as createIconButton, but with a symbol line over a small caption on a fixed
     * background colour.
     */
    public static final LinearLayout createTextButton(Context context, ServerAdapter adapter, String text, String subtext, String description, Function0 onClick) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        int color = context.getColor(2131034137);
        button.setBackgroundColor(color);
        button.setContentDescription(description);
        button.setClickable(true);
        button.setFocusable(true);
        TextView top = new TextView(context);
        top.setText(text);
        top.setTextSize(12.0f);
        top.setGravity(Gravity.CENTER);
        top.setTextColor(-1);
        top.setTypeface(Typeface.MONOSPACE);
        button.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapter.dp(23)));
        TextView bottom = new TextView(context);
        bottom.setText(subtext);
        bottom.setTextSize(8.5f);
        bottom.setGravity(Gravity.CENTER);
        bottom.setTextColor(-1);
        bottom.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        bottom.setMaxLines(1);
        button.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapter.dp(20)));
        button.setOnClickListener(new ActionClickListener(onClick::invoke, 3));
        return button;
    }

    /**
     * Converts dp to pixels by multiplying by the attached list's density and truncating; before
     * attachment the density is taken as 1. Example: 47dp at density 1.5 gives 70.5, returned as
     * 70.
     */
    public final int dp(int i) {
        Resources resources;
        DisplayMetrics displayMetrics;
        float f = 1.0f;
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            resources = recyclerView2.getResources();
            if (resources != null) {
                displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    f = displayMetrics.density;
                }
                return (int) (((float) i) * f);
            }
        }
        return (int) (((float) i) * f);
    }

    /**
     * The widest reveal, used as the right-swipe limit while the row shows its share buttons.
     */
    public static final float readActionWidth(ServerAdapter adapter) {
        return ((Number) adapter.fullRevealWidth.a()).floatValue();
    }

    /**
     * Returns the first two code points as the flag when both are regional indicators, else null.
     * Names shorter than two code points return null, and so does a single indicator followed by a
     * letter.
     */
    public static String extractCountryCode(String name) {
        int[] arrayOfCodePoints = StringsKt.trim(name).toString().codePoints().toArray();
        if (arrayOfCodePoints.length < 2)
            return null;
        // 127462..127487 are the regional indicator symbols that form flag emoji
        int i = arrayOfCodePoints[0];
        if (127462 <= i && i < 127488) {
            i = arrayOfCodePoints[1];
            if (127462 <= i && i < 127488)
                return new String(arrayOfCodePoints, 0, 2);
        }
        return null;
    }
}

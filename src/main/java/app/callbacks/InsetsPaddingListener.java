package app.callbacks;

import android.view.View;

import com.mivovex.vpn.ProfileActivity;

import kotlin.jvm.internal.Intrinsics;
import compat.InsetsHolder;
import compat.OnApplyInsetsListener;
import compat.WindowInsetsHolder;

/**
 * {@link OnApplyInsetsListener}, выставляющий нижний отступ корня формы
 * с учётом навигационной панели (тип 2) и клавиатуры (тип 8).
 *
 * Нижний отступ — большее из двух значений плюс 80 dp. Левый, верхний и
 * правый отступы остаются заданными при создании.
 */
public final class InsetsPaddingListener implements OnApplyInsetsListener {
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final ProfileActivity activity;

    public InsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, ProfileActivity activity) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.activity = activity;
    }

    @Override public WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets) {
        Intrinsics.checkNotNullParameter(view, "view");
        InsetsHolder holder = insets.impl;
        // The maximum is used, not the sum. With a navigation inset of 48 and a keyboard inset of
        // 300, the bottom padding is 300 plus 80 dp.
        int navBottom  = holder.getInsets(2).bottom;
        int imeBottom  = holder.getInsets(8).bottom;
        // Converted at the activity's density, so the extra space below the form is the same
        // physical size on every screen.
        int bottomPad  = activity.dp(80);
        int paddingBottom = Math.max(navBottom, imeBottom) + bottomPad;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The same insets object is returned unchanged.
        return insets;
    }
}

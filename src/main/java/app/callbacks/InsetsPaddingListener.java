package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.mivovex.vpn.ProfileActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * {@link OnApplyWindowInsetsListener}, выставляющий нижний отступ корня формы
 * с учётом навигационной панели (тип 2) и клавиатуры (тип 8).
 *
 * Нижний отступ — большее из двух значений плюс 80 dp. Левый, верхний и
 * правый отступы остаются заданными при создании.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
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

    @Override public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The maximum is used, not the sum. With a navigation inset of 48 and a keyboard inset of
        // 300, the bottom padding is 300 plus 80 dp.
        int navBottom  = insets.getInsets(2).bottom;
        int imeBottom  = insets.getInsets(8).bottom;
        // Converted at the activity's density, so the extra space below the form is the same
        // physical size on every screen.
        int bottomPad  = activity.dp(80);
        int paddingBottom = Math.max(navBottom, imeBottom) + bottomPad;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The same insets object is returned unchanged.
        return insets;
    }
}

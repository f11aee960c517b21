/*
 * Runnable holding four untyped values whose meaning depends on kind, used to run one of two
 * actions later. Kind 0 casts them to an ImageView, a MainActivity, a TextView and a LinearLayout
 * and hands them to MainActivity.onSubscriptionCardAnimate. Any other kind treats them as a list
 * of WorkManager schedulers, a work id, a configuration and a work database. It cancels that work
 * on every scheduler in the list, then schedules again through the same list.
 */
package app.callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.mivovex.vpn.MainActivity;

import java.util.List;

public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredActionRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.onSubscriptionCardAnimate((ImageView) this.first, (MainActivity) this.second, (TextView) this.third, (LinearLayout) this.fourth);
                return;
            default:
                List schedulers = (List) this.first;
                for (Scheduler scheduler : (List<Scheduler>) schedulers) {
                    // Only the spec id part of the generational id is passed to each scheduler.
                    scheduler.cancel(((WorkGenerationalId) this.second).getWorkSpecId());
                }
                // Runs only after the loop has cancelled the work on every scheduler, and hands
                // the same list back so each scheduler can take the work again.
                Schedulers.schedule((Configuration) this.third, (WorkDatabase) this.fourth, schedulers);
                return;
        }
    }
}

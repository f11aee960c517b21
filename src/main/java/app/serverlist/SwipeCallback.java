/*
 * Turns horizontal swipes on server rows into sliding the content layer between fixed stops: zero,
 * 104dp or 156dp to the right, and 52dp to the left. onChildDraw moves the content with the
 * finger, clamped to that range, and records the offsets in the adapter. clearView then picks a
 * stop from where the drag began and ended and animates the content there. Other holders, and all
 * rows when swipeEnabled is false, get plain translation with a temporary elevation raise that
 * clearView undoes.
 */
package app.serverlist;

import A.O_2;

import N.w_2;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeCallback extends w_2 {
    public final ServerAdapter adapter;

    public SwipeCallback(ServerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean swipeEnabled;
        float sourceOffset;
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        boolean serverHolder = viewHolder instanceof ServerViewHolder;
        ServerViewHolder anotherHolder = null;
        if (serverHolder) {
            swipeEnabled = adapter.swipeEnabled;
        } else {
            swipeEnabled = false;
        }
        if (serverHolder && swipeEnabled) {
            anotherHolder = (ServerViewHolder) viewHolder;
        }
        // Fallback path: restores the elevation saved by onChildDraw and zeroes both translations.
        if (anotherHolder == null) {
            View manualView = viewHolder.itemView;
            // the elevation the view had before the drag is kept under this tag
            Object tag = manualView.getTag(2131230848);
            if (tag instanceof Float) {
                float elevation = (Float) tag;
                WeakHashMap stateMap = O_2.a;
                ViewCompat.setElevation(manualView, elevation);
            }
            manualView.setTag(2131230848, null);
            manualView.setTranslationX(0.0f);
            manualView.setTranslationY(0.0f);
            return;
        }

        int position = anotherHolder.getAbsoluteAdapterPosition();
        // An unbound holder returns early and leaves the drag fields as they are until the next
        // drag overwrites them.
        if (position == -1) return;

        // currentOffset is the clamped offset of the last drag frame; without a drag on this row,
        // the live translation is used.
        if (adapter.draggedPosition == position) {
            sourceOffset = adapter.currentOffset;
        } else {
            sourceOffset = anotherHolder.contentLayout.getTranslationX();
        }
        float target;
        // Open rows snap to the full 156dp width, the others to 104dp.
        if (adapter.openPosition == position) {
            target = ServerAdapter.readActionWidth(adapter);
        } else {
            target = ((Number) adapter.revealOffsetRight.a()).floatValue();
        }

        // A row that started open to the right stays open when released at least halfway. Example
        // at density 1 with 104dp: release at 60 snaps back to 104, and release at 40 closes the
        // row.
        if (adapter.dragStartOffset > 0.0f) {
            target = sourceOffset >= target * 0.5f ? target : 0.0f;
        } else if (adapter.dragStartOffset < 0.0f) {
            // A row that started showing delete keeps its 52dp reveal while it is at least halfway
            // out, at -26dp or beyond; otherwise it closes.
            if (sourceOffset <= -adapter.dp(26)) {
                target = -((Number) adapter.revealOffsetLeft.a()).floatValue();
            } else {
                target = 0.0f;
            }
        } else if (sourceOffset >= adapter.dp(84)) {
            // From rest, a right swipe opens only from 84dp and a left one only from -34dp;
            // shorter swipes snap back to zero.
            target = ((Number) adapter.revealOffsetRight.a()).floatValue();
        } else if (sourceOffset <= -adapter.dp(34)) {
            target = -((Number) adapter.revealOffsetLeft.a()).floatValue();
        } else {
            target = 0.0f;
        }

        // Closing clears this row's swipe and open state and shows ping and export again.
        if (target == 0.0f) {
            if (adapter.swipedPosition == position) {
                adapter.swipedPosition = -1;
                adapter.savedOffset = 0.0f;
            }
            if (adapter.openPosition == position) {
                adapter.openPosition = -1;
            }
            anotherHolder.setActionsVisible(false);
        } else {
            // A non-zero stop is remembered so that onBindViewHolder and later drags restore it.
            adapter.swipedPosition = position;
            adapter.savedOffset = target;
        }
        anotherHolder.contentLayout.animate().translationX(target).setDuration(140L).start();
        // The reset makes the next onChildDraw frame treat any touch as a new drag.
        adapter.draggedPosition = -1;
        adapter.dragStartOffset = 0.0f;
        adapter.currentOffset = 0.0f;
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                  int actionState, boolean isCurrentlyActive) {
        boolean swipeEnabled;
        Intrinsics.checkNotNullParameter(canvas, "c");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        boolean serverHolder = viewHolder instanceof ServerViewHolder;
        ServerViewHolder anotherHolder = null;
        if (serverHolder) {
            swipeEnabled = adapter.swipeEnabled;
        } else {
            swipeEnabled = false;
        }
        // Action state 1 is ItemTouchHelper's swipe state; drags and other holders take the
        // fallback below.
        if (serverHolder && swipeEnabled && actionState == 1) {
            anotherHolder = (ServerViewHolder) viewHolder;
        }
        if (anotherHolder == null) {
            View manualView = viewHolder.itemView;
            float z;
            // The tag marks a view already raised, so the elevation is saved and raised only on
            // the first active frame; settling frames just translate.
            if (!isCurrentlyActive || manualView.getTag(2131230848) != null) {
                manualView.setTranslationX(dX);
                manualView.setTranslationY(dY);
                return;
            }

            WeakHashMap stateMap = O_2.a;
            Float elevation = ViewCompat.getElevation(manualView);
            int childCount = recyclerView.getChildCount();
            float maxAbove = 0.0f;
            // Finds the highest elevation among the other children so that the moved view sits 1
            // above them.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != manualView) {
                    WeakHashMap childStateMap = O_2.a;
                    z = ViewCompat.getElevation(child);
                    if (z > maxAbove) {
                        maxAbove = z;
                    }
                }
            }
            ViewCompat.setElevation(manualView, maxAbove + 1.0f);
            manualView.setTag(2131230848, elevation);
            manualView.setTranslationX(dX);
            manualView.setTranslationY(dY);
            return;
        }

        int position = anotherHolder.getAbsoluteAdapterPosition();
        if (position == -1) return;

        if (isCurrentlyActive) {
            // The first frame of a drag on this row fixes the starting offset: the saved rest
            // offset if the row was left swiped, otherwise its live translation.
            if (adapter.draggedPosition != position) {
                adapter.draggedPosition = position;
                adapter.dragStartOffset = adapter.swipedPosition == position ? adapter.savedOffset : anotherHolder.contentLayout.getTranslationX();
            }
            float target;
            if (adapter.openPosition == position) {
                target = ServerAdapter.readActionWidth(adapter);
            } else {
                target = ((Number) adapter.revealOffsetRight.a()).floatValue();
            }
            // dX counts from where the swipe began, so adding the start offset continues from an
            // already open row. Example at density 1 on a closed row: dX 130 is clamped to 104,
            // and dX -80 to -52.
            float proposed = adapter.dragStartOffset + dX;
            float minimum = -((Number) adapter.revealOffsetLeft.a()).floatValue();
            // Guards an empty clamp range, as Kotlin's coerceIn does.
            if (minimum > target) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + target
                        + " is less than minimum " + minimum + ".");
            }
            if (proposed < minimum) {
                target = minimum;
            } else if (!(proposed > target)) {
                target = proposed;
            }
            // clearView reads this as the release offset.
            adapter.currentOffset = target;
            anotherHolder.contentLayout.setTranslationX(target);
        } else {
            // While settling, dX is ignored and the content stays at the recorded offset. The
            // animation started in clearView moves it instead.
            float target = adapter.draggedPosition == position ? adapter.currentOffset : adapter.swipedPosition == position ? adapter.savedOffset : 0.0f;
            anotherHolder.contentLayout.setTranslationX(target);
        }
    }
}

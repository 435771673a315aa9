/*
 * Decides which child a paged RecyclerView settles on, and how far to scroll so that the child's
 * start or end edge meets the list's padded edge. findSnapView picks the child nearest that edge,
 * and calculateDistanceToFinalSnap turns that child's distance into an x or y scroll. Both methods
 * measure through distanceToEdge, which uses an OrientationHelper cached for the current layout
 * manager. For any gravity other than START or END, both methods fall back to PagerSnapHelper's
 * centring.
 */
package com.galranor.homecloud.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps a paged RecyclerView one item at a time, like PagerSnapHelper, but lines the item up with
 * the list's start (Gravity.START) or end (Gravity.END) edge instead of its centre. Any other
 * gravity keeps the centre.
 */
public class GravityPagerSnapHelper extends PagerSnapHelper {
    private final int gravity;
    private OrientationHelper mHelper;
    private RecyclerView.LayoutManager mHelperLayoutManager;

    public GravityPagerSnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (gravity != Gravity.START && gravity != Gravity.END) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        int[] out = new int[2];
        // The signed distance is the scroll still needed. A child starting 40px after the padded
        // start gives 40, so the list scrolls forward 40px.
        int distance = distanceToEdge(layoutManager, targetView);
        // Only the scrolling axis gets the distance; the other entry stays 0.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (gravity != Gravity.START && gravity != Gravity.END) {
            return super.findSnapView(layoutManager);
        }
        // The item whose edge is nearest the list's edge.
        View closest = null;
        // MAX_VALUE lets the first child win the first comparison. With no children the method
        // returns null.
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // The absolute value counts children just before the edge the same as those just after
            // it. On a tie the earlier child is kept, because the comparison is strict.
            int distance = Math.abs(distanceToEdge(layoutManager, child));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private int distanceToEdge(RecyclerView.LayoutManager layoutManager, View view) {
        OrientationHelper helper = getHelper(layoutManager);
        if (gravity == Gravity.START) {
            return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
        }
        // Only END reaches this line, because both callers return early for any other gravity; the
        // child's end is compared with the end after padding.
        return helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // A new helper is made when the layout manager changes, because each helper is bound to
        // the manager and orientation it was created with.
        if (mHelper == null || mHelperLayoutManager != layoutManager) {
            mHelper = layoutManager.canScrollHorizontally()
                    ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
            mHelperLayoutManager = layoutManager;
        }
        return mHelper;
    }
}

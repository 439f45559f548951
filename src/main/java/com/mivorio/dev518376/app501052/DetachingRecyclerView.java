/*
 * RecyclerView that lets go of its adapter when removed from a window, so the view stops holding
 * the adapter and its item views after detachment.
 */
package com.mivorio.dev518376.app501052;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the current item views; the adapter is not restored on a later
        // attach, so it must be set again.
        swapAdapter(null, true);
    }
}

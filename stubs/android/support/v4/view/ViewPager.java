package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewPager under the names this app was built against (the
 * listener {@link e}, {@link #a(int, boolean)}, the field {@link #d}), which no served library has.
 * It shows one page of a {@link PagerAdapter} at a time, keeps the pages next to it instantiated
 * and destroys the others, and moves one page for a horizontal swipe, without animation.
 */
public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /** Hears the pager. */
    public interface e {
        /** The scroll state changed: idle (0) or dragging (1). */
        void a(int state);

        /** The pages moved: position is the page at the left edge, offset how far it is scrolled off. */
        void a(int position, float positionOffset);

        /** A page was selected. */
        void b(int position);
    }

    /** Adapter state restored with the pager, handed to the adapter when it next updates its pages. */
    public Parcelable d;

    private PagerAdapter adapter;
    private e listener;
    private int currentItem;
    private int pageMargin;
    private final SparseArray<Object> pages = new SparseArray<Object>();
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects a page; it shows at once, whatever smoothScroll says. */
    public void a(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != currentItem) {
            currentItem = item;
            if (listener != null) {
                listener.b(item);
            }
        }
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() + pageMargin;
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        if (d != null) {
            adapter.restoreState(d, getClass().getClassLoader());
            d = null;
        }
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - currentItem) > 1) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        int last = Math.min(adapter.getCount() - 1, currentItem + 1);
        for (int position = Math.max(0, currentItem - 1); position <= last; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.setPrimaryItem(this, currentItem, pages.get(currentItem));
        adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int p = 0; p < pages.size(); p++) {
                if (adapter.isViewFromObject(child, pages.valueAt(p))) {
                    int left = pages.keyAt(p) * pageWidth();
                    child.layout(left, 0, left + r - l, b - t);
                }
            }
        }
        if (!dragging) {
            scrollTo(currentItem * pageWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            startDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    int maxScroll = (adapter.getCount() - 1) * pageWidth();
                    int scroll = Math.max(0, Math.min(maxScroll, currentItem * pageWidth() - (int) dx));
                    scrollTo(scroll, 0);
                    if (listener != null) {
                        listener.a(scroll / pageWidth(), (scroll % pageWidth()) / (float) pageWidth());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    a(currentItem + (dx < 0 ? 1 : -1), true);
                    if (listener != null) {
                        listener.a(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return true;
    }

    private void startDrag() {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            listener.a(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentItem", currentItem);
        if (adapter != null) {
            state.putParcelable("adapterState", adapter.saveState());
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        currentItem = bundle.getInt("currentItem");
        d = bundle.getParcelable("adapterState");
        requestLayout();
    }
}

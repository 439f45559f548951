/*
 * Base for the app's screens. onCreate applies a detail theme overlay before the platform builds
 * the window, then calls the subclass's setContentView. It then turns on Up when the subclass has
 * a toolbar and says a parent is reachable. Pressing Up starts the first parent class name that
 * differs from the running class, with CLEAR_TOP, and finishes this screen.
 */
package com.mivorio.dev518376.app501052;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * The app's screens. onCreate lays out the subclass's content and, where the subclass has a
 * toolbar, shows Up in the action bar when a parent screen is reachable; Up leads there.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Tells whether a screen's Up leads anywhere.
     */
    public static class ActivityHelper {
        /**
         * True when the activity's parent class names hold a class other than its own. The style
         * names how the caller draws Up; every style reaches the same parent.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            return activity.getParentClassName() != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay goes on before super.onCreate so that views inflated afterwards read its
            // values; force true lets it override attributes the base theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // The result of getActionBar is used unchecked, so isToolbarEnabled should return true
            // only under a theme that gives the window an action bar.
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parentClassName = getParentClassName();
        if (item.getItemId() == android.R.id.home && parentClassName != null) {
            Intent intent = new Intent().setClassName(this, parentClassName);
            // CLEAR_TOP reuses a parent already in the task and drops the screens above it, so
            // repeated Up does not stack copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.startActivity(this, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getParentClassName() {
        // Returns the first entry not equal to this class: for {Content, Index} called from
        // Content the answer is Index. An empty array, or one naming only this class, gives null,
        // and Up then falls to the superclass.
        for (String className : getParentClassNamesArray()) {
            if (!className.equals(getClass().getName())) {
                return className;
            }
        }
        return null;
    }

    /** Titles the action bar. */
    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Sets the screen's layout; onCreate calls it. */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /** The classes of the screens that Up may lead to. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /** The theme overlay that a detail screen applies. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /** Called when ads load late; a screen loads its ad again. */
    public void onDelayedAdLoad() {
    }
}

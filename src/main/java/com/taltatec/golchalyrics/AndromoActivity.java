package com.taltatec.golchalyrics;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, makes its toolbar the action bar and goes Up to the
 * parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isParentReachable();
    public abstract String[] getParentClassNamesArray();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract boolean isDetailActivity();
    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);

        String[] parents = getParentClassNamesArray();
        if (parents.length > 0) {
            Intent intent = new Intent().setClassName(this, parents[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        return true;
    }

    /** Called when the screen's ad load waited for an interstitial that is now done. */
    public void onDelayedAdLoad() {
    }

    /** Tells whether a parent screen can be reached; the answer is kept after the first check. */
    static class ParentChecker {
        private Boolean reachable;

        boolean isReachable(AndromoActivity activity, String navigation) {
            if (reachable == null) {
                reachable = false;
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                        reachable = true;
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not an activity of this app
                    }
                }
            }
            return reachable;
        }
    }
}

/*
 * Start screen that lists six entries and opens the tapped one only when the app's interstitial
 * helper runs its callback. The title array and SCREENS share one order. The first four entries
 * are HTML screens, started by class. The last two are store links, run through Market289259 and
 * Market289286. The toolbar is on and there is no parent class, so no Up arrow is shown.
 */
package com.taltatec.golchalyrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The start screen: lists the four HTML screens and the two store links. */
public class Dashboard extends AndromoActivity {
    /**
     * Positions 0 to 3 of the list map to these classes, and openItem uses this length to tell
     * screens from store links.
     */
    private static final Class<?>[] SCREENS = {Html114785.class, Html114795.class, Html114950.class, Html114951.class};

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] titles = {
                getString(R.string.Html114785_activity_title),
                getString(R.string.Html114795_activity_title),
                getString(R.string.Html114950_activity_title),
                getString(R.string.Html114951_activity_title),
                getString(R.string.Market289259_title),
                getString(R.string.Market289286_title)};
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is final so the Runnable can use it. The helper decides when the
                // Runnable runs, either at once or after its ad closes, so it also decides when
                // the screen opens.
                AdLoader.getInterstitialHelper(Dashboard.this).showWithCallback(new Runnable() {
                    @Override
                    public void run() {
                        openItem(position);
                    }
                });
            }
        });
    }

    /**
     * With four screens, position 2 starts Html114950, position 4 runs Market289259, and position
     * 5 runs Market289286.
     */
    private void openItem(int position) {
        if (position < SCREENS.length) {
            startActivity(new Intent(this, SCREENS[position]));
        } else if (position == SCREENS.length) {
            new Market289259().runIntent(this);
        } else {
            new Market289286().runIntent(this);
        }
    }
}

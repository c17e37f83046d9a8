/*
 * Robolectric test that boots the app the way a launcher would and prints its first screen. It
 * asks the package manager for activities in this package that answer MAIN with the LAUNCHER
 * category, and takes the first match. It builds that activity through setup, so it is created,
 * started and resumed. It then prints the class name, the toolbar title and each list entry.
 */
package com.taltatec.golchalyrics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the launcher activity that the manifest names, and
 * prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when no launcher activity is declared; when several are declared, only the
        // first is started.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // The casts assume that the launcher screen has a toolbar and a list, as Dashboard does.
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }
}

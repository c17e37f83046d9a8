package com.taltatec.golchalyrics;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market289286 {

    public Market289286() {
    }

    public void runIntent(Context activity) {
        Context context = activity.getApplicationContext();
        Resources resources = context.getResources();
        String sublink = resources.getString(R.string.Market289286_sublink);

        if (IntentHelper.isAmazonBuild()) {
            String appID = IntentHelper.getAmazonAppId(sublink);
            // An empty app ID shows an error toast, while an empty alternate-store URL simply does
            // nothing.
            if (appID.length() > 0) {
                String amazonURL = "amzn://apps/" + appID;
                String webURL = "http://www.amazon.com/gp/mas/dl/" + appID;
                IntentHelper.openMarketLink(activity, amazonURL, webURL);
            }
            else {
                Toast.makeText(activity, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (IntentHelper.isAlternateStoreBuild()) {
            String market_url = IntentHelper.getAlternateStoreUrl(activity, sublink);
            if (market_url != null && !market_url.equals("")) {
                IntentHelper.openMarketLink(activity, market_url, market_url);
            }
        }
        else {
            String base_url;
            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                base_url = "http://play.google.com/store/apps/" + sublink;
            }
            else {
                if (sublink.startsWith("dev?")) {
                    base_url = "https://play.google.com/store/apps/" + sublink;
                }
                else {
                    base_url = "http://play.google.com/store/" + sublink;
                }
            }
            IntentHelper.openMarketLink(activity, "market://" + sublink, base_url);
        }
    }
}

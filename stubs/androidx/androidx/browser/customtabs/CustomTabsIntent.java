/*
 * Stand-in for AndroidX's CustomTabsIntent, which no registry reachable here serves: it opens the
 * link with ACTION_VIEW, as a custom tab does where no browser offers one.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabsIntent {

    public void launchUrl(Context context, Uri url) {
        // A plain ACTION_VIEW; AndroidX's intent also carries custom-tab extras.
        context.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    public static class Builder {

        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }
}

/* Stand-in for the badabing app rater: opens the app's store page. */
package badabing.lib.apprater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
	public static void rateNow(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
	}
}

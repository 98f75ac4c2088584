/* Stand-in for the badabing push-registration helper: there is no server, so it does nothing. */
package badabing.lib;

import android.content.Context;

public class ServerUtilities {
	public static void registerWithGCM(Context context) {
	}
}

/*
 * Sets up app-wide services once, when the application is created: the Facebook helper's
 * configuration, the image loader singleton, and one interstitial ad that is loaded in advance.
 * The ad is kept in a static field, so other code can call showInterstital, which shows the ad
 * only if loading has finished. Closing a shown ad requests the next one. The class also returns
 * the Aviary client credentials.
 */
package com.minebex.editor;

import android.support.multidex.MultiDexApplication;

import com.aviary.android.feather.sdk.IAviaryClientCredentials;
import com.facebook.SessionDefaultAudience;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

public class MyApplication extends MultiDexApplication implements IAviaryClientCredentials{
	/**
	 * Created in onCreate; showInterstital dereferences it, so calling that before the
	 * application's onCreate has run would throw a NullPointerException.
	 */
	private static InterstitialAd interstitialAd;
	@Override
	public void onCreate() {
		super.onCreate();
		
		//FACEBOOK
		Permission[] permissions = new Permission[] {
		        Permission.PUBLIC_PROFILE,
		        Permission.PUBLISH_ACTION,
		        Permission.USER_FRIENDS
		    };
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
			    .setAppId(getString(R.string.facebook_app_id))
			    .setNamespace("YOUR_FACEBOOK_NAMESPACE")
			    .setPermissions(permissions)
			    .setDefaultAudience(SessionDefaultAudience.FRIENDS)
			    .setAskForAllPermissionsAtOnce(false)
			    .build();
		// The configuration is set globally here, before any activity can use the Facebook helper.
		SimpleFacebook.setConfiguration(configuration);
		
		
		//IMAGE LOADER HERE
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		// The image loader singleton must be initialised before any ImageLoader call elsewhere in
		// the app.
		ImageLoader.getInstance().init(config);
		
		
		//GOOGLE ADS
		// Prepare the Interstitial Ad    
        interstitialAd = new InterstitialAd(this);       
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
         .build();
        
        // Load ads into Interstitial Ads   
        interstitialAd.loadAd(adRequest);
 
        // The listener reacts only to closing, so each shown ad leads to exactly one new load
        // request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {  
                // A shown ad is used up; request the next one.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
		
	}
	
	public static void showInterstital() {
        // If no ad has finished loading, the call does nothing. The ad comes from the load started
        // in onCreate or the one requested after the last close.
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        }
    }
	
	
	//FOR AVIARY
	@Override
	public String getBillingKey() {
		return "";
	}
	@Override
	public String getClientID() {
		return "YOUR_AVIARY_CLIENT_ID";
	}
	@Override
	public String getClientSecret() {
		return "YOUR_AVIARY_CLIENT_SECRET";
	}
}

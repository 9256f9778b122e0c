/*
 * Records in the "nextShowAd" preference the earliest time the next interstitial may appear: 15 s
 * after an interstitial loads, 30 s after it closes, or Config.HIDE_AD minutes after a close that
 * comes more than Config.TIME_AD ms after a click.
 */
package com.belravel.helper;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

public class AdHelper extends AdListener{
	
	private Long timeClikAd = 0l;
	private String nextShow = "nextShowAd";
	private  BelravelHelper helper;	
	private  Activity adActivity; 
	private  Boolean isBanner = false; 
	
    public AdHelper(Activity activity, boolean isBanner) {
		adActivity = activity;   
		helper =  new BelravelHelper(adActivity );
		this.isBanner = isBanner;
	}
    
  public boolean isShowAd(){
		return helper.isShowAd();
  }
     
    @Override
    public void onAdFailedToLoad(int errorCode) {
    	
    	super.onAdFailedToLoad(errorCode);
    }
    
    @Override
    public void onAdLeftApplication() {
    	// Time the user left the app through the ad, checked by onAdClosed.
    	timeClikAd = System.currentTimeMillis();    	
    	super.onAdLeftApplication();
    }
    
	@Override
	public void onAdLoaded() {
		
		super.onAdLoaded();
		if(!isBanner)
		{
			Long cur= System.currentTimeMillis();
			helper.setLongPref(nextShow, cur+15000);
		}
	}

	@Override
	public void onAdOpened() {
	
		super.onAdOpened();
	}

	@Override
	public void onAdClosed() {
		 try {
		 Long cur= System.currentTimeMillis();
		   if(timeClikAd!=0 && cur - timeClikAd > Config.TIME_AD){			    
			 // With HIDE_AD of 2 this is cur + 120000, two minutes; banners also take this branch.
			 helper.setLongPref(nextShow, cur+(Config.HIDE_AD*60*1000));
		   }
		   else if(!isBanner)
		   {
			   helper.setLongPref(nextShow, cur+ 30000);			  
		   }
		   // a click counts for the close that follows it only
		   timeClikAd = 0l;
		 } catch (Exception e)
			{}
		super.onAdClosed();
	}

}

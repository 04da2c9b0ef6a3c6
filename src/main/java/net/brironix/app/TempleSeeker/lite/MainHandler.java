/*
 * Applies msg.what as the ad view's visibility on the thread that created the handler, and
 * disables clicks whenever that value is not 0 (View.VISIBLE).
 */
package net.brironix.app.TempleSeeker.lite;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler{
	private TH activity;
	  MainHandler(TH activity){
	    super();
	    this.activity = activity;
	  }
	  public final void handleMessage(Message msg){
		activity.adView.setVisibility(msg.what);
		if(msg.what!=0)
			activity.adView.setClickable(false);
	  }
}

/*
 * On any broadcast it receives, logs the action and data, then deletes the file at
 * ConstantsClass.PATH_APK if it exists.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class ReferrerCatcher extends BroadcastReceiver{
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
	  Uri u = intent.getData();
	  Log.d("####REFER", "Action: "+intent.getAction());
	  Log.d("####REFER", "The DATA: "+u);
	  
	  File f = new File(ConstantsClass.PATH_APK);
      if(f.exists())
      {
    	  // The result of delete is not checked, and QUIT is logged either way.
    	  f.delete();
    	  Log.d("####REFER", "QUIT");
      }
}
}

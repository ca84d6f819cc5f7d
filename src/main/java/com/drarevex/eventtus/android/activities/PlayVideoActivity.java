/*
 * Opens the "url" extra with ACTION_VIEW, showing an error toast if no activity can start. Because
 * onCreate sets launched before the first onResume, that first onResume already calls finish.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;

public class PlayVideoActivity extends TrackedActivity{

  boolean launched = false;
  @Override
  protected void onResume() {
    if(launched){
      finish();
    }
    super.onResume();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = getIntent().getStringExtra("url");
   
    try{
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }catch(Exception e){
      Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }
    launched  = true;
  }
}

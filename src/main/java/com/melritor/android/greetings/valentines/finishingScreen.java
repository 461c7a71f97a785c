/*
 * Finishing screen that inflates the end layout, keeps the default title bar and binds each button
 * to a listener. Most listeners open store pages or the developer page with ACTION_VIEW intents,
 * and the email listener opens a plain-text send with only a subject. The exit button closes this
 * activity. No state is shared beyond the final listener fields built with the activity.
 */
package com.melritor.android.greetings.valentines;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class finishingScreen extends Activity{

	
	
	private static final String DEVELOPER_NAME = "Sample Developer";
	
   private final View.OnClickListener aboutMelritorOnClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The pub query value is the DEVELOPER_NAME constant appended to the URL as it stands.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/developer?pub="+DEVELOPER_NAME));
            startActivity(intent);
        }
    };
    
    
    private final View.OnClickListener thankYouOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ew.android.graphics"));
            startActivity(intent);
		}
	};
	
    private final View.OnClickListener christmasOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melritor.android.greetings.christmas"));
            startActivity(intent);
		}
	};
	
    private final View.OnClickListener rateusClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melritor.android.greetings.valentines"));
            startActivity(intent);
		}
	};
	
	

	private final View.OnClickListener exitClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closing this activity returns the user to whichever activity sits below it on the
			// back stack.
			finish();
		}
	};
	
	
	private final View.OnClickListener emailUsOnClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
     	
      	  // No EXTRA_EMAIL is added, so the receiving app starts with no recipient, only the
      	  // subject below.
      	  final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      	  
      	  //set data
      	  emailIntent.setType("text/plain");
      	  // The text/plain type makes any app that accepts plain-text ACTION_SEND a possible
      	  // target.
      	  emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User suggestions for Valentines Card");
      	  startActivity(emailIntent);
      	  
        }  
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No window feature is requested before this, so the default title bar is shown.
		setContentView(R.layout.end);
		// thankYouOnClick is bound here and to thankyou_icon_exit, and christmasOnclick to both
		// christmas_icon_exit and about_xcard.
		findViewById(R.id.about_thankyou).setOnClickListener(thankYouOnClick);
		findViewById(R.id.christmas_icon_exit).setOnClickListener(christmasOnclick);
		findViewById(R.id.developer_page).setOnClickListener(aboutMelritorOnClick);
		findViewById(R.id.emailus).setOnClickListener(emailUsOnClick);
		findViewById(R.id.thankyou_icon_exit).setOnClickListener(thankYouOnClick);
		findViewById(R.id.about_xcard).setOnClickListener(christmasOnclick);
		findViewById(R.id.rateus).setOnClickListener(rateusClick);
		findViewById(R.id.exit).setOnClickListener(exitClick);
	}
	
	
	
	

}

/*
 * Exit screen that shows the end layout without a title bar and binds each of its buttons to a
 * listener that launches an outside intent: store pages, the developer page, a feedback email or
 * the home screen. The listeners are final fields built with the activity, and several are shared
 * by two views each. Creating the activity also shows a long, vertically centred custom toast. The
 * email listener reads the static tracker on ValentinesActivity, so that tracker must already be
 * set before the button is tapped.
 */
package com.melritor.android.greetings.valentines;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class OnExitPage extends Activity{

	private static final String LOGTAG = OnExitPage.class.getSimpleName();
	
	private static final String DEVELOPER_NAME = "Sample Developer";
	private final String email_list = "feedback@mail.example";
   private final View.OnClickListener aboutMelritorOnClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The pub query value is the DEVELOPER_NAME constant appended to the URL as it stands.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/developer?pub="+DEVELOPER_NAME));
            startActivity(intent);
        }
    };
    
    
    final private View.OnClickListener thankYouOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
        	
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ew.android.graphics"));
            startActivity(intent);
            
		}
	};
	
    final private View.OnClickListener christmasOnclick = new View.OnClickListener() {
		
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
             // Starts the home screen instead of calling finish, so this activity stays on its
             // task's back stack.
             Intent exit = new Intent(Intent.ACTION_MAIN);
             exit.addCategory(Intent.CATEGORY_HOME);
             exit.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
             startActivity(exit); 
		}
	};
	
	
	private final View.OnClickListener emailUsOnClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
     	
      	  final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      	  // A null tracker here would throw NullPointerException before the email intent is sent.
      	  ValentinesActivity.tracker.trackEvent("user_feedback", "send","user_feedback", 0); // category, action, label, value
      	  
      	  //receiver email id.
      	  String[] receiver = {email_list};
      	  
      	  //set data
      	  emailIntent.setType("text/plain");
      	  // EXTRA_EMAIL takes a String array, which is why the single address is wrapped in the
      	  // one-element receiver array.
      	  emailIntent.putExtra(Intent.EXTRA_EMAIL, receiver);
      	  emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User suggestions for Valentines Card");
      	  startActivity(emailIntent);
      	  
        }  
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*   disable title bar   */
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before content is set, so the no-title request has to stay
		// above this line.
		setContentView(R.layout.end);
		// The anonymous Object subclass is created inside onCreate, so its enclosing method's
		// name, "onCreate", is logged without hard-coding it.
		Log.d(LOGTAG, new Object(){}.getClass().getEnclosingMethod().getName());
		// thankYouOnClick is bound here and again to thankyou_icon_exit; christmasOnclick is
		// likewise bound to both christmas_icon_exit and about_xcard.
		findViewById(R.id.about_thankyou).setOnClickListener(thankYouOnClick);
		findViewById(R.id.christmas_icon_exit).setOnClickListener(christmasOnclick);
		findViewById(R.id.developer_page).setOnClickListener(aboutMelritorOnClick);
		findViewById(R.id.emailus).setOnClickListener(emailUsOnClick);
		findViewById(R.id.thankyou_icon_exit).setOnClickListener(thankYouOnClick);
		findViewById(R.id.about_xcard).setOnClickListener(christmasOnclick);
		findViewById(R.id.rateus).setOnClickListener(rateusClick);
		findViewById(R.id.exit).setOnClickListener(exitClick);
		
		
		
		//set toast view since it is on OnExitPage activity.
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with a null parent, so the root view comes back unattached and is handed to the
		// Toast as its whole view.
		View toastroot =inflater.inflate(R.layout.exit_toastview, null);
		// The toast is built and shown on every onCreate, so it appears again whenever the
		// activity is recreated.
		Toast toast = new Toast(this);
		//you can set the custom layout to the Toast object by using the setView() method. 
		toast.setView(toastroot);
		//set toast duration 
		toast.setDuration(Toast.LENGTH_LONG);
		//set toast position to midle of the screen.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		//show toast
		toast.show();
	}
	
	
	
	

}

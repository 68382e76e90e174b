/*
 * Shows the result text that the question list passes in the "content" extra, in a serif font from
 * the assets, and keeps portrait orientation. Its buttons either open a chooser to message a fixed
 * contact, or finish and return to the activity below.
 */
package com.jalririo.monfilsestilgay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ResultatsActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultats);
        
        Bundle extras = getIntent().getExtras(); 
        // Without extras, the layout keeps its default texts.
        if(extras !=null)
        {
        	String content = extras.getString("content");
        	
            TextView rTitle = ((TextView)findViewById(R.id.titleResultat));
            TextView rContent = ((TextView)findViewById(R.id.contentResultat));
        	
            Typeface serifFont = Typeface.createFromAsset(getAssets(), "c059013l.ttf");
            rTitle.setTypeface(serifFont);
            rContent.setTypeface(serifFont);
            
    		if(rContent != null && content != null)
    			rContent.setText(content);
        }
    }

    // Gerer le changement d'orientation
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }    

	public void onHomeBtnClicked(View v) {
		if(v.getId()==R.id.contactBtn) {            

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");

			// "address" and "sms_body" are keys that SMS apps commonly read, so an SMS app picked
			// from the chooser also gets the recipient and text; email apps use the standard
			// extras below.
			i.putExtra("address", "contact@mail.example");
			i.putExtra("sms_body", getString(R.string.mailContactBody));
			

			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailContactTitle));
			i.putExtra(Intent.EXTRA_TEXT   , getString(R.string.mailContactBody));
			try {
				startActivity(Intent.createChooser(i, getString(R.string.envoiEmail)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, getString(R.string.sendEmailFailed), Toast.LENGTH_SHORT).show();
			}
        }
		else if(v.getId()==R.id.accueilBtn) {  
			// The question list finished itself when it opened this screen, so this returns past
			// it.
			finish();
		}
	}
}

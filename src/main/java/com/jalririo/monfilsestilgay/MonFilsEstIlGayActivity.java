/*
 * Shows the home screen while a background thread loads the shared questionnaire, and that thread
 * dismisses the progress dialog through a Handler when it is done. getQuestionnaire creates one
 * static QandAApi on first use, and the question list also calls it. The static me must therefore
 * point at this activity before that first call. The home buttons either open a share chooser for
 * a text message, or reset all answers and open the question list.
 */
package com.jalririo.monfilsestilgay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class MonFilsEstIlGayActivity extends Activity {
	/**
	 * Set in onCreate and used as the Context for loading the questionnaire and for building the
	 * list intent.
	 */
	public static Activity me=null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me=this;
        setContentView(R.layout.main);

        dialog = ProgressDialog.show(MonFilsEstIlGayActivity.this, 
        		getString(R.string.ProgressTitle), getString(R.string.ProgressText));

        Thread t = new Thread() {      	 
        	public void run() {          
        		//recovering the XML questionnaire
        		MonFilsEstIlGayActivity.getQuestionnaire();
        		// Built once by the loader thread and reused by onHomeBtnClicked each time a test
        		// is started.
        		intentQuestions = new Intent(me, QuestionListActivity.class);

        		//Suppression de la barre de progress
        		handler.post(new Runnable() {

        			@Override
        			public void run() {
        				dialog.dismiss();
        			}           
        		});
        	}
        };    
        t.start();        
    }
    
	private ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * loader thread run there and may touch the dialog.
	 */
	private Handler handler = new Handler();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Only the first key event finishes the activity; repeats from a held key go to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK 
	    		|| keyCode == KeyEvent.KEYCODE_HOME)
	    		&& event.getRepeatCount() == 0) 
	    {
	    	finish();
	    	return true;
	    }
	    else
	    	return super.onKeyDown(keyCode, event);        
	}
	
    // Gerer le changement d'orientation
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change forces portrait orientation again.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    private Intent intentQuestions;
	public void onHomeBtnClicked(View v) {
		if(v.getId() == R.id.buttonSend) {            
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailFriendsTitle));
			i.putExtra(Intent.EXTRA_TEXT   , getString(R.string.mailFriendsBody));
			try {
				startActivity(Intent.createChooser(i, getString(R.string.envoiEmail)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, getString(R.string.sendEmailFailed), Toast.LENGTH_SHORT).show();
			}
        }
		else if(v.getId() == R.id.buttonTest) { 
			// Clears earlier selections and the score, so each run starts with every question
			// unanswered.
			getQuestionnaire().resetAnswers();
			startActivity(intentQuestions);
		}
	}	
	
	
	private static QandAApi _questionnaire = null;	// ATTENTION : singleton, ne charge le questionnaire qu'une fois =)
	public static QandAApi getQuestionnaire() {		
		// Loads only on the first call. If reading the plist throws, the error is printed, the
		// field stays null and null is returned, so the next call tries again.
		if(_questionnaire == null) {
			try {
				_questionnaire = new QandAApi(me);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return _questionnaire;
	}
}

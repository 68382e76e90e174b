/*
 * Lists the questions between a header and footer, and stores each Yes or No radio choice in the
 * shared QandAApi. Rows are mapped back to questions by parsing the "n/" number text each row
 * shows. Asking for the result either scrolls to the first unanswered question, or computes the
 * score and opens the results screen. After each answer, a ScrollClass thread animates the list
 * towards the next row by posting setSelectionFromTop to the UI thread.
 */
package com.jalririo.monfilsestilgay;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class QuestionListActivity extends ListActivity {
    /** Called when the activity is first created. */
	private QandAApi questionnaire;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle); 
        setContentView(R.layout.questions);
        
        // Footer
		View v = getLayoutInflater().inflate(R.layout.list_footer, null);
		// Header and footer are added before the adapter is set, since ListView on older platform
		// versions accepts them only then.
		getListView().addFooterView(v);
		
        // Header
		v = getLayoutInflater().inflate(R.layout.list_header, null);
		getListView().addHeaderView(v);
		
        this.questionnaire = MonFilsEstIlGayActivity.getQuestionnaire();
        m_adapter = new QuestionsAdapter(this, R.layout.questions, questionnaire);
        setListAdapter(m_adapter);
    }
    
    // Gerer le changement d'orientation
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
	
	public void onResultBtnClicked(View v) {
		// Verifier que tout a été rempli
		int missingAnswer = questionnaire.isReadyForCompute();
		// missingAnswer is the qId of the first unanswered question and is used directly as the
		// scroll target.
		if (missingAnswer != -1) {
			scrollTo(missingAnswer);
		} else {
			int score = questionnaire.computeAndGetScore();
			Intent intent = new Intent(this, ResultatsActivity.class);
			intent.putExtra("titre", questionnaire.getTitleForScore(score));
			intent.putExtra("content", questionnaire.getTextForScore(score));
			
		    startActivity(intent);  			    
		    // Finishing here drops the list from the back stack, so leaving the results screen
		    // skips it.
		    finish();
		}
		
	}
	
	private QuestionsAdapter m_adapter;
	
	public int getQuestionNumFromView(TextView tv) {
		// Expects the "n/" text set by the adapter, e.g. "12/" becomes 12.
		String qNum = (String) tv.getText();
		
		// Suppression du dernier "/"
		qNum = qNum.substring(0, qNum.length() - 1); 
		return Integer.parseInt(qNum);
	}
	
	public void scrollTo(int position) {
		new ScrollClass(position);
	}
	
	public class ScrollClass extends Thread
	{
		private int toPos;
		private ListView lv;
		private int scrollIncrement = 2;
		/**
		 * Pixels per density-independent pixel, used to turn the dp step sizes and the 80 dp stop
		 * point into pixels.
		 */
		final float scale = getResources().
			getDisplayMetrics().density;
	
		private int yPos;	
		
	    ScrollClass(int pos)
	    {
	    	toPos = pos;
	        lv = getListView();
	       
	        int childPos = getListPosition(toPos); 
	        View itemView = lv.getChildAt(childPos);
	        // childPos is -1 when the target row is off screen, so getChildAt gives null. The
	        // start offset is then estimated as the header height plus toPos row heights.
	        if(itemView != null) 
	        	yPos = itemView.getTop();
	        else {
	        	// Cette partie ne sera jouee que quand l'item n'est pas sur l'écran.
	        	yPos = (lv.findViewById(R.id.listHeader)).getHeight() + 
	        			toPos * (lv.findViewById(R.id.question)).getHeight(); 
	        }

	        // are we scrolling more than three rows?
	        // if yes, move faster.
	        if(lv.getLastVisiblePosition() - toPos > 3)
	        	scrollIncrement = 10;
	        
	        // The list count includes header and footer rows; the animation runs only for a target
	        // before the last position.
	        if (toPos < (lv.getCount()-1)) 
	            this.start();
	    }
	    
	    /**
	     * Scans on-screen children from index 0 until getChildAt returns null, skipping children
	     * with no qNum view, and returns the child index, not the list position.
	     */
	    private int getListPosition(int position) {
	    	int i = 0;
	    	
	    	while(true) {
		        View itemView = lv.getChildAt(i);
		        if(itemView == null)
		        	break;
		        TextView tv = (TextView) itemView.findViewById(R.id.qNum);
		        if(tv != null) {
		        	int qNum = getQuestionNumFromView(tv);
		        	if(qNum == position)
		        		return i;
		        }
		        i++;
	    	}
	    	return -1; // Can't find the value
	    }
	
	    @Override
		public void run()
	    {
			
	        // Each pass moves the offset up by scrollIncrement dp every 10 ms until it is under 80
	        // dp; e.g. with scale 2 and a 400 px start, 4 px steps take 61 passes to reach 156 px.
	        while(yPos >= 80 * scale)
	        {
	            try {
	            	yPos = (int)(yPos - scrollIncrement * scale);
	            	sleep(10);

	                // setSelectionFromTop must run on the UI thread, so it is posted; the runnable
	                // reads yPos when it runs, not when it is posted.
	                lv.post(new Runnable() {
						@Override
	                    public void run() {
	                        getListView().setSelectionFromTop(toPos,yPos);
	                    }
	                });
	                
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }               
	        }
	    }
	}
	
	
	public void onChoiceBtnClicked(View v) {
		// v is the radio button, its parent the radio group, and the grandparent the question row
		// that also holds the qNum view.
		ViewGroup row = (ViewGroup) v.getParent().getParent();
		
        for(int itemPos=0; itemPos<row.getChildCount(); itemPos++) {
        	View view = row.getChildAt(itemPos);
        	if(view.getId() == R.id.qNum) {
        		int qNum = getQuestionNumFromView((TextView) view);
        		// qNum is the displayed qId, so qNum-1 serves as the array index, which holds only
        		// while qIds run 1, 2, 3 in array order.
        		questionnaire.setAnswerForQ((v.getId() == R.id.radioYes) ? 1 : -1, qNum-1);
        		scrollTo(qNum + 1);
        		break;
        	}
        }
	}

	
	private class QuestionsAdapter extends ArrayAdapter<String> {

		private QandAApi questionnaire;
                 
        public QuestionsAdapter(Context context, int qResourceId, QandAApi q) {
                // The backing list only sets the row count; getView fills each row from the
                // questionnaire by position.
                super(context, qResourceId, q.getTitlesArray());
                questionnaire = q;
        }   
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                
                View v = convertView;
                // The serif font is set only on freshly inflated rows; recycled rows keep the font
                // they got when created.
                if (v == null) {
                    LayoutInflater vi = getLayoutInflater();
                    v = vi.inflate(R.layout.one_question, null);
                    
                    TextView tv = ((TextView)v.findViewById(R.id.qContent));            		
                    Typeface serifFont = Typeface.createFromAsset(getAssets(), "c059016l.ttf");
                    tv.setTypeface(serifFont);
                    
                    tv = ((TextView)v.findViewById(R.id.qNum));
                    tv.setTypeface(serifFont);                	            		
            		
                }
                
                
                // Set checkboxes
                RadioGroup rg = ( RadioGroup )v.findViewById(R.id.radioGroupAnswer); 
				// A recycled row may still show another question's choice, so the group is cleared
				// first and stays cleared for an unanswered question.
				rg.clearCheck(); // Doit apparemment etre appelee avant de cocher
				
				if(questionnaire.getAnswerForQ(position).getValue() == 1) {	// TODO remove magic number using static const
					( ( RadioButton)rg.findViewById(R.id.radioYes) ).setChecked(true);
				} 
				else if(questionnaire.getAnswerForQ(position).getValue() == -1) {
					( ( RadioButton)rg.findViewById(R.id.radioNo) ).setChecked(true);
				}
                
                
                TextView qId = (TextView) v.findViewById(R.id.qNum);
                TextView qText = (TextView) v.findViewById(R.id.qContent);

                if(qId != null)
                	qId.setText(questionnaire.getNumberForQuestion(position));
	    		if(qText != null)
	    			qText.setText(questionnaire.getTextForQuestion(position));

                return v;
        }
	}
}

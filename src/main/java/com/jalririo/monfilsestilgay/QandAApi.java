/*
 * Parses the QandA.plist asset into a tree whose root dictionary holds a questions array and a
 * results array. The user's answers are kept inside that tree as a "selected" integer in each
 * question dictionary: 1 for Yes, -1 for No, and 0 or absent for unanswered. The question list
 * reads numbers and texts by index and stores answers. isReadyForCompute finds the first
 * unanswered question, and computeAndGetScore adds each answered question's Yes or No value. The
 * score is then matched against each result's min and max bounds to pick the title and text shown.
 */
package com.jalririo.monfilsestilgay;

import android.content.Context;

import com.jalririo.utils.xml.PListXMLHandler;
import com.jalririo.utils.xml.PListXMLParser;
import com.jalririo.utils.xml.domain.Array;
import com.jalririo.utils.xml.domain.Dict;
import com.jalririo.utils.xml.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implement a Questions/Réponses structure in the given
 * PListXML structure. Add a few methods for fancy access 
 * to the plist infos. Plist reading made by the generic PListXML
 * library.
 */
public class QandAApi {

	private int score;
	private Array questions;
	private Array results;
	private Dict questionnaire; 
	
	public QandAApi(Context c) throws IOException  {
		
		final PListXMLHandler handler = new PListXMLHandler();
		final PListXMLParser parser = new PListXMLParser();
		parser.setHandler(handler);

		// If the asset is missing, open throws IOException out of the constructor.
		InputStream plistFile = c.getAssets().open("QandA.plist");
		
		// Parse the QuestionAnswers plist
		parser.parse(plistFile);
		
		// Root element is a Dict
		questionnaire = (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
		        	
    	// Both values are cast without checks, so the plist must store arrays under these keys.
    	questions = (Array) questionnaire.getConfigurationObject("questions");
    	
    	results = (Array) questionnaire.getConfigurationObject("results");
    	
    	score = 0;		// Le score par défaut est 0
	}
	
	public com.jalririo.utils.xml.domain.Integer getAnswerForQ(int numQuestion) {
		Dict data = (Dict) questions.get(numQuestion);
		// A question with no answer written since loading has no selected entry and reads as 0.
		return data.getConfigurationIntegerWithDefault("selected", new com.jalririo.utils.xml.domain.Integer(0));
	}
	
	/**
	 * numQuestion is the zero-based index into the questions array, not the qId; callers pass 1 or
	 * -1 as the answer.
	 */
	public void setAnswerForQ(int answer, int numQuestion) {
		Dict data = (Dict) questions.get(numQuestion);
		com.jalririo.utils.xml.domain.Integer value = new com.jalririo.utils.xml.domain.Integer();
		value.setValue(answer);
		data.putConfig("selected", value);
		
	}
	
	// reset all questions
	public void resetAnswers() {
		score = 0;		// Le score par défaut est 0
	
		Iterator<PListObject> itr = questions.iterator();
        while(itr.hasNext()) {
           Dict element = (Dict) itr.next();
           
           com.jalririo.utils.xml.domain.Integer value = new com.jalririo.utils.xml.domain.Integer();
           value.setValue(0);
           element.putConfig("selected", value);
        }
	}
	
	public String getNumberForQuestion(int num) {
		Dict data = (Dict) questions.get(num);
		// Gives the qId followed by a slash, e.g. qId 3 gives "3/", the form that
		// getQuestionNumFromView turns back into 3.
		return data.getConfigurationInteger("qId").getValue() + "/";
	}
	
	public String getTitleForQuestion(int num) {
		Dict data = (Dict) questions.get(num);
		return data.getConfiguration("qTitle").getValue();		
	}
	
	/**
	 * One string per question in array order, so an adapter built on it has one row per question,
	 * and row positions match question indexes.
	 */
	public ArrayList<String> getTitlesArray() {
		ArrayList<String> result = new ArrayList<String>();
		
		Iterator<PListObject> itr = questions.iterator();
        while(itr.hasNext()) {
           Dict element = (Dict) itr.next();
           result.add(element.getConfigurationInteger("qId").toString());
        }
        
		return result;
	}
	
	public String getTextForQuestion(int num) {
		Dict data = (Dict) questions.get(num);
		return data.getConfiguration("qText").getValue();		
	}
	
	
	public int totalQuestions() {
		return questions.size();
	}
	
	public int totalResults() {
		return results.size();
	}
	
	private String getTitleForResult(int num) {
		Dict data = (Dict) results.get(num);
		return data.getConfiguration("rTitle").getValue();		
	}
	
	private String getTextForResult(int num) {
		Dict data = (Dict) results.get(num);
		return data.getConfiguration("rText").getValue();		
	}
	
	private int getIndexForScore(int score) {
		// Stays -1 when no result range holds the score.
		int theResultIndex = -1;
		
		// Quel resultat renvoyer ?
		// TODO Code en commun entre get..ForScore
    	int index = 0;

    	Iterator<PListObject> itr = results.iterator();
        while(itr.hasNext())
        {
           Dict element = (Dict) itr.next();

           // Both bounds are inclusive and the loop does not stop at a match, so with overlapping
           // ranges the last match wins; e.g. ranges 0–5 and 5–10 with score 5 give index 1.
           if((score >= element.getConfigurationInteger("min").getValue()) && 
   			    (score <= element.getConfigurationInteger("max").getValue()))
           {
           	theResultIndex = index;
           }
           index++;            
        }        
		return theResultIndex;
	}
	
	public String getTitleForScore(int score) {
		// Returned as is when the score falls in no result range.
		String returnValue = "ERROR";
		
		// Quel resultat afficher ?

    	int index = getIndexForScore(score);
    	if(index != -1) {
    		returnValue = getTitleForResult(index);
    	}		
		return returnValue;
	}
	
	public String getTextForScore(int score) {
		String returnValue = "ERROR";
		
		// Quel resultat afficher ?

    	int index = getIndexForScore(score);
    	if(index != -1) {
    		returnValue = getTextForResult(index);
    	}			
		return returnValue;
	}
	
	/**
	 * Returns the qId of the first question, in array order, whose selection is 0 or missing, or
	 * -1 once every question has an answer.
	 */
	public int isReadyForCompute() {
		int returnValue = -1;
		
		Iterator<PListObject> itr = questions.iterator();
        while(itr.hasNext())
        {
           Dict element = (Dict) itr.next();
           com.jalririo.utils.xml.domain.Integer answer = 
                			element.getConfigurationIntegerWithDefault("selected", new com.jalririo.utils.xml.domain.Integer(0));
           if(answer.getValue().intValue() == 0) {
        	   returnValue = element.getConfigurationInteger("qId").getValue();
        	   break;
           }
        }        
       
        return returnValue;
	}
	
	public int computeAndGetScore() {
		// Reset before summing, so repeated calls do not accumulate.
		score = 0;		// Le score par défaut est 0
		Iterator<PListObject> itr = questions.iterator();
        while(itr.hasNext())
        {
           Dict element = (Dict) itr.next();
           com.jalririo.utils.xml.domain.Integer answer = 
                			element.getConfigurationIntegerWithDefault("selected", new com.jalririo.utils.xml.domain.Integer(0));
           // Answers other than 1 and -1 add nothing; e.g. Yes on a question with qYesValue 3 and
           // No on one with qNoValue 1 give 4.
           if(answer.getValue().intValue() == 1) {		// Responded with Yes
        	   score += element.getConfigurationInteger("qYesValue").getValue();
           }
           else if(answer.getValue().intValue() == -1) {	// Responded with No
        	   score += element.getConfigurationInteger("qNoValue").getValue();
           }
        }   
		return score;
	}
}

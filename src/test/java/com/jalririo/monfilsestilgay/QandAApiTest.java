/*
 * Exercises QandAApi on the questionnaire read from the app's assets. It covers storing answers by
 * 0-based index, the readiness check, the score, the title and text looked up by score range, and
 * the reset.
 */
package com.jalririo.monfilsestilgay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Les regles du questionnaire, lu depuis assets/QandA.plist.
 */
@RunWith(RobolectricTestRunner.class)
public class QandAApiTest {

	@Test
	public void reponsesScoreEtResultats() throws Exception {
		QandAApi q = new QandAApi(RuntimeEnvironment.getApplication());
		// The values in this test fit the first unanswered question numbered from 1: 1 when none
		// is answered, 2 once indices 0 and 2 are set, and -1 once all five are set.
		assertEquals(1, q.isReadyForCompute());

		q.setAnswerForQ(1, 0);		// oui : qYesValue 1
		q.setAnswerForQ(-1, 2);		// non : qNoValue 1
		assertEquals(1, q.getAnswerForQ(0).getValue().intValue());
		assertEquals(-1, q.getAnswerForQ(2).getValue().intValue());
		assertEquals(0, q.getAnswerForQ(1).getValue().intValue());
		assertEquals(2, q.isReadyForCompute());

		q.setAnswerForQ(-1, 1);
		q.setAnswerForQ(1, 3);
		q.setAnswerForQ(-1, 4);
		assertEquals(-1, q.isReadyForCompute());
		// Score 3 from the answers 1, -1, -1, 1, -1 at indices 0 to 4.
		assertEquals(3, q.computeAndGetScore());

		// Les plages [0, 2] et [2, 5] : la derniere qui contient le score l'emporte
		assertEquals("Le dialogue reste à construire", q.getTitleForScore(1));
		assertEquals("Un dialogue ouvert", q.getTitleForScore(2));
		assertEquals(q.getTextForScore(5), q.getTextForScore(3));
		// Scores 6 and -1 lie outside every range, so both lookups give ERROR.
		assertEquals("ERROR", q.getTitleForScore(6));
		assertEquals("ERROR", q.getTextForScore(-1));

		// After the reset every answer is 0 again, question 1 is again the first unanswered, and
		// the score drops to 0.
		q.resetAnswers();
		assertEquals(0, q.getAnswerForQ(0).getValue().intValue());
		assertEquals(1, q.isReadyForCompute());
		assertEquals(0, q.computeAndGetScore());
	}
}

/*
 * Drives the app's screens in Robolectric. lancer starts the activity named by the manifest's
 * launch intent and waits for the loading dialog to close, and questions goes on to the question
 * list. The other helpers answer rows, wait for scrolling threads, fetch the list footer and
 * unpack chooser intents. Robolectric only records the intents an activity starts, so each next
 * screen is built by hand from the recorded intent. Tests share MonFilsEstIlGayActivity's static
 * questionnaire.
 */
package com.jalririo.monfilsestilgay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Les parcours de l'utilisateur, depuis l'activite de lancement du manifeste.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcoursTest {

	// Demarre l'activite MAIN/LAUNCHER et attend la fin du chargement du questionnaire
	static ActivityController<Activity> lancer() throws Exception {
		// Going through the package manager ties the test to the manifest rather than to a fixed
		// class; with no launcher entry, getLaunchIntentForPackage returns null and the following
		// line throws.
		Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalririo.monfilsestilgay");
		@SuppressWarnings("unchecked")
		Class<Activity> classe = (Class<Activity>) Class.forName(lanceur.getComponent().getClassName());
		// setup runs create, start, resume and visible, after which the loading dialog is the
		// latest dialog shown.
		ActivityController<Activity> accueil = Robolectric.buildActivity(classe, lanceur).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each round sleeps 10 ms so that work off the main thread can progress, then runs the
		// main looper's queued tasks. The loop stops when the dialog closes or after 1000 rounds,
		// about 10 seconds plus idling time, and the controller is returned either way.
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return accueil;
	}

	/**
	 * Checks that the launch intent opens the home activity, and that its loading dialog is a
	 * ProgressDialog with the expected title that has closed once five questions are loaded.
	 */
	@Test
	public void ouvrirAppli() throws Exception {
		Activity accueil = lancer().get();
		assertTrue(accueil instanceof MonFilsEstIlGayActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertEquals(accueil.getString(R.string.ProgressTitle), shadowOf(dialog).getTitle());
		assertFalse(dialog.isShowing());
		// Five questions, matching the indices 0 to 4 that QandAApiTest answers.
		assertEquals(5, MonFilsEstIlGayActivity.getQuestionnaire().totalQuestions());
	}

	// Ouvre la liste des questions par le bouton de l'accueil
	static ActivityController<QuestionListActivity> questions() throws Exception {
		Activity accueil = lancer().get();
		accueil.findViewById(R.id.buttonTest).performClick();
		// The click only records the start intent, so the list activity is built from it here.
		return Robolectric.buildActivity(QuestionListActivity.class,
				shadowOf(accueil).getNextStartedActivity()).setup();
	}

	// Laisse defiler la liste jusqu'a l'arret du fil de defilement
	static void attendreDefilement() throws Exception {
		// ScrollClass instances show up among live threads, so they are threads. The loop keeps
		// sleeping and idling the main looper until none is alive, and the extra idle runs
		// whatever was queued just before the last one ended.
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof QuestionListActivity.ScrollClass));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Coche une reponse sur la ligne affichee de la question qId
	static void repondre(ListView lv, int qId, int bouton) throws Exception {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView num = lv.getChildAt(i).findViewById(R.id.qNum);
			// Rows are found by their displayed number, for example "3/" for question 3, because
			// positions shift with the header and with scrolling, and only rows currently laid out
			// are searched.
			if (num != null && num.getText().toString().equals(qId + "/")) {
				// Answering starts the scroll toward the next question, so the helper waits for it
				// to end before any further lookup.
				lv.getChildAt(i).findViewById(bouton).performClick();
				attendreDefilement();
				return;
			}
		}
		// A question scrolled off screen fails the test instead of being skipped.
		throw new AssertionError("question " + qId + " absente de l'ecran");
	}

	// Le bouton des resultats, dernier element de la liste
	static View pied(ListView lv) {
		// Asks the adapter for a fresh view of the last position rather than a child, so this
		// works while the footer is off screen; with 7 positions that is index 6.
		return lv.getAdapter().getView(lv.getCount() - 1, null, lv);
	}

	// L'intent propose par le selecteur, apres son titre verifie
	static Intent choisi(Activity activite) {
		// The click must start a chooser carrying the send-mail title, whose EXTRA_INTENT holds
		// the actual plain-text ACTION_SEND intent returned here.
		Intent selecteur = shadowOf(activite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selecteur.getAction());
		assertEquals(activite.getString(R.string.envoiEmail), selecteur.getStringExtra(Intent.EXTRA_TITLE));
		Intent envoi = selecteur.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envoi.getAction());
		assertEquals("text/plain", envoi.getType());
		return envoi;
	}

	// Sans application pour le selecteur, le toast d'echec s'affiche
	static void sansApplication(Activity activite, int bouton) {
		// With checkActivities on, an intent that no installed activity handles throws
		// ActivityNotFoundException; the app must catch it and show the failure toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activite.findViewById(bouton).performClick();
		assertEquals(activite.getString(R.string.sendEmailFailed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * From home, the send button sends the friends subject and body through the chooser, and shows
	 * the failure toast when nothing can receive it.
	 */
	@Test
	public void envoyerAUnAmi() throws Exception {
		Activity accueil = lancer().get();
		accueil.findViewById(R.id.buttonSend).performClick();
		Intent envoi = choisi(accueil);
		assertEquals(accueil.getString(R.string.mailFriendsTitle), envoi.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(accueil.getString(R.string.mailFriendsBody), envoi.getStringExtra(Intent.EXTRA_TEXT));
		sansApplication(accueil, R.id.buttonSend);
	}

	@Test
	public void faireLeTest() throws Exception {
		Activity accueil = lancer().get();
		// Index 0 is answered first so that the next assertion proves the test button resets
		// answers to 0 before the list opens.
		MonFilsEstIlGayActivity.getQuestionnaire().setAnswerForQ(1, 0);
		accueil.findViewById(R.id.buttonTest).performClick();
		assertEquals(0, MonFilsEstIlGayActivity.getQuestionnaire().getAnswerForQ(0).getValue().intValue());
		assertEquals(QuestionListActivity.class.getName(),
				shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lireLesQuestions() throws Exception {
		Activity accueil = lancer().get();
		accueil.findViewById(R.id.buttonTest).performClick();
		// Index 1 is answered no before the list is built, so the second row must show radioNo
		// checked while the first row stays blank.
		MonFilsEstIlGayActivity.getQuestionnaire().setAnswerForQ(-1, 1);
		ListView lv = Robolectric.buildActivity(QuestionListActivity.class,
				shadowOf(accueil).getNextStartedActivity()).setup().get().getListView();

		// Position 0 is the header, so before any scrolling, question n is child n.
		assertEquals(R.id.listHeader, lv.getChildAt(0).getId());
		View ligne = lv.getChildAt(1);
		assertEquals("1/", ((TextView) ligne.findViewById(R.id.qNum)).getText());
		assertEquals("Votre fils vous parle-t-il facilement de sa journée ?",
				((TextView) ligne.findViewById(R.id.qContent)).getText().toString());
		assertFalse(((RadioButton) ligne.findViewById(R.id.radioYes)).isChecked());
		assertFalse(((RadioButton) ligne.findViewById(R.id.radioNo)).isChecked());
		assertTrue(((RadioButton) lv.getChildAt(2).findViewById(R.id.radioNo)).isChecked());
		// Seven positions: header, five questions and the results footer.
		assertEquals(7, lv.getCount());
		assertEquals(accueil.getString(R.string.btn_resultats), ((TextView) pied(lv)).getText().toString());
	}

	@Test
	public void repondreAUneQuestion() throws Exception {
		ListView lv = questions().get().getListView();
		repondre(lv, 1, R.id.radioNo);
		// radioNo on question 1 stores -1 at index 0, so questions are numbered from 1 on screen
		// and from 0 in the questionnaire.
		assertEquals(-1, MonFilsEstIlGayActivity.getQuestionnaire().getAnswerForQ(0).getValue().intValue());
		// La question suivante remonte en haut de la liste
		assertEquals(1, lv.getFirstVisiblePosition());
	}

	@Test
	public void resultatAvecUneQuestionSansReponse() throws Exception {
		QuestionListActivity liste = questions().get();
		ListView lv = liste.getListView();
		// Question 2 is left unanswered.
		for (int q : new int[] {1, 3, 4, 5})
			repondre(lv, q, R.id.radioYes);
		// With a question unanswered, the footer starts no activity and keeps the list open; it
		// scrolls back instead, so the wait comes before the checks.
		pied(lv).performClick();
		attendreDefilement();
		assertNull(shadowOf(liste).getNextStartedActivity());
		assertFalse(liste.isFinishing());
		repondre(lv, 2, R.id.radioYes);		// la question 2 est revenue a l'ecran
	}

	@Test
	public void demanderLeResultat() throws Exception {
		QuestionListActivity liste = questions().get();
		ListView lv = liste.getListView();
		// Yes, no, no, yes, yes, for questions 1 to 5 in order.
		int[] reponses = {R.id.radioYes, R.id.radioNo, R.id.radioNo, R.id.radioYes, R.id.radioYes};
		for (int q = 1; q <= 5; q++)
			repondre(lv, q, reponses[q - 1]);
		pied(lv).performClick();
		// With every question answered, the footer starts ResultatsActivity with titre and content
		// extras and finishes the list.
		Intent resultat = shadowOf(liste).getNextStartedActivity();
		assertEquals(ResultatsActivity.class.getName(), resultat.getComponent().getClassName());
		assertEquals("Un dialogue ouvert", resultat.getStringExtra("titre"));	// score 4
		assertTrue(resultat.getStringExtra("content").contains("continuez à l'écouter"));
		assertTrue(liste.isFinishing());
	}

	@Test
	public void lireLeResultat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultatsActivity.class)
				.putExtra("content", "Le texte du resultat");
		Activity resultats = Robolectric.buildActivity(ResultatsActivity.class, intent).setup().get();
		assertEquals("Le texte du resultat", ((TextView) resultats.findViewById(R.id.contentResultat)).getText().toString());
		// The title view shows the fixed titleResultat string, even though only content was
		// passed.
		assertEquals(resultats.getString(R.string.titleResultat), ((TextView) resultats.findViewById(R.id.titleResultat)).getText().toString());

		// Built with no extras, the screen shows empty content.
		resultats = Robolectric.buildActivity(ResultatsActivity.class).setup().get();
		assertEquals("", ((TextView) resultats.findViewById(R.id.contentResultat)).getText().toString());
	}

	@Test
	public void contact() {
		// The results screen offers contact even without an intent; the recipient is sent both in
		// EXTRA_EMAIL and in an address extra, and the body both as sms_body and as EXTRA_TEXT.
		Activity resultats = Robolectric.buildActivity(ResultatsActivity.class).setup().get();
		resultats.findViewById(R.id.contactBtn).performClick();
		Intent envoi = choisi(resultats);
		assertEquals("contact@mail.example", envoi.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("contact@mail.example", envoi.getStringExtra("address"));
		assertEquals(resultats.getString(R.string.mailContactBody), envoi.getStringExtra("sms_body"));
		assertEquals(resultats.getString(R.string.mailContactTitle), envoi.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(resultats.getString(R.string.mailContactBody), envoi.getStringExtra(Intent.EXTRA_TEXT));
		sansApplication(resultats, R.id.contactBtn);
	}

	@Test
	public void retourALAccueil() {
		Activity resultats = Robolectric.buildActivity(ResultatsActivity.class).setup().get();
		// The home button's only checked effect is that the results screen finishes.
		resultats.findViewById(R.id.accueilBtn).performClick();
		assertTrue(resultats.isFinishing());
	}

	@Test
	public void quitter() throws Exception {
		Activity accueil = lancer().get();
		// A single back key down is enough; no key up is dispatched.
		accueil.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(accueil.isFinishing());
	}

	@Test
	public void resterEnPortrait() throws Exception {
		// A copy of the current configuration with only the orientation changed, so the change
		// looks like a rotation.
		Configuration paysage = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		paysage.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Home, question list and results screens are checked in turn; each must keep the same
		// activity instance and request portrait.
		for (ActivityController<? extends Activity> ecran : java.util.List.of(lancer(), questions(),
				Robolectric.buildActivity(ResultatsActivity.class).setup())) {
			Activity avant = ecran.get();
			ecran.configurationChange(paysage);
			assertTrue(avant == ecran.get());	// onConfigurationChanged, sans recreation
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, avant.getRequestedOrientation());
		}
	}
}

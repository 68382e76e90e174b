/*
 * Launches the app the same way ParcoursTest.lancer does and renders the resulting window's decor
 * view into an ARGB_8888 bitmap saved as PNG. It then prints the activity title and the labels of
 * the two home buttons, so the capture can be checked by eye.
 */
package com.jalririo.monfilsestilgay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Demarre l'appli dans Robolectric comme un lanceur, hors de la suite de tests :
 * mvn -q test -Dtest=Lanceur ecrit l'ecran d'accueil dans target/accueil.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanceur {

	@Test
	public void demarrer() throws Exception {
		Activity accueil = ParcoursTest.lancer().get();
		View ecran = accueil.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
		// fill it with rendered pixels.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		// The 100 quality setting has no effect for lossless PNG; if the target directory is
		// missing, the stream constructor throws.
		try (FileOutputStream png = new FileOutputStream("target/accueil.png")) {
			image.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("target/accueil.png : " + accueil.getTitle() + " ; "
				+ ((TextView) accueil.findViewById(R.id.buttonTest)).getText() + " ; "
				+ ((TextView) accueil.findViewById(R.id.buttonSend)).getText());
	}
}

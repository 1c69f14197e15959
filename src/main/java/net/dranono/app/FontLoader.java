/*
 * Registers the app's bundled TrueType fonts with the local graphics environment, so UI code can
 * then ask for them by family name, as Main does with "M+ 2p" and "Roboto".
 */
package net.dranono.app;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

public class FontLoader {

	static {
		FontLoader.class.getClassLoader();
	}

	static void loadFonts() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Resources are looked up through the calling thread's context class loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		try {
			//Register fonts
			try (InputStream in = loader.getResourceAsStream("mplus-1p-regular.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("mplus-1p-bold.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("mplus-2p-regular.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("mplus-2p-bold.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }

			try (InputStream in = loader.getResourceAsStream("LiberationSans-Bold.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("LiberationSans-Regular.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("Roboto-Bold.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("Roboto-Regular.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }
			try (InputStream in = loader.getResourceAsStream("Roboto-Medium.ttf")) { ge.registerFont(Font.createFont(Font.TRUETYPE_FONT,in)); }

		} catch (FontFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

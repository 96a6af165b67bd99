package editor.managers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Every text the editor shows, read from the class-path file lang/<language>.properties (UTF-8)
 * of the language chosen in the options.
 */
public class LangManager {
	/**
	 * Made on first use.
	 */
	private static LangManager instance;
	private Properties words = new Properties();
	
	private LangManager() {
		// Reads the language from the options, so OptionsManager is created first.
		this.loadLang();
	}
	
	public static LangManager getInstance() {
		if(instance == null) {
			instance = new LangManager();
		}
		return instance;
	}
	
	public void loadLang() {
		// Filled apart and swapped in at the end. After a read error it keeps what was read, and
		// any key not read shows as itself.
		Properties words = new Properties();
		try(InputStream in = LangManager.class.getResourceAsStream("/lang/" + OptionsManager.getInstance().getLang() + ".properties")) {
			words.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {}
		this.words = words;
		// JOptionPane's own buttons follow the language from now on too.
		Locale.setDefault(this.getLocale());
		JOptionPane.setDefaultLocale(Locale.getDefault());
	}
	
	public String getWord(String key) {
		// A missing key returns the key itself, never null.
		return this.words.getProperty(key, key);
	}
	
	public Locale getLocale() {
		// Only the exact name "Francais" gives French; any other language name gives English.
		if(OptionsManager.getInstance().getLang().equals("Francais")) {
			return Locale.FRENCH;
		}
		return Locale.ENGLISH;
	}
}

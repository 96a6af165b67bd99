package editor.managers;

import editor.BattleJumpEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The editor's options: the window's last size, position and maximised state, the language and
 * whether the blocks are grouped in tabs. They are kept in options.properties at the game root,
 * found from the editor's class folder like the levels and the art.
 */
public class OptionsManager {
	/**
	 * Made on first use; every part of the editor shares this one set of options.
	 */
	private static OptionsManager instance;
	private File file;
	private Properties properties = new Properties();
	
	private OptionsManager() {
		// Same folder as the levels and the art: two folders above the editor's class folder, with
		// "%20" turned back into a space.
		this.file = new File(BattleJumpEditor.class.getResource(".").getPath().replaceAll("%20", " ") + "../../options.properties");
		// With no file yet, the defaults below stand.
		try(FileInputStream in = new FileInputStream(this.file)) {
			this.properties.load(in);
		} catch (IOException e) {}
	}
	
	public static OptionsManager getInstance() {
		if(instance == null) {
			instance = new OptionsManager();
		}
		return instance;
	}
	
	public int getWidth() {
		// The defaults are 800 by 600 at (0, 0); a stored value that is not an integer makes
		// parseInt throw.
		return Integer.parseInt(this.properties.getProperty("width", "800"));
	}
	
	public int getHeight() {
		return Integer.parseInt(this.properties.getProperty("height", "600"));
	}
	
	public int getPosX() {
		return Integer.parseInt(this.properties.getProperty("posX", "0"));
	}
	
	public int getPosY() {
		return Integer.parseInt(this.properties.getProperty("posY", "0"));
	}
	
	public boolean isMaximized() {
		// Anything but "true" in any case reads as false.
		return Boolean.parseBoolean(this.properties.getProperty("maximized", "false"));
	}
	
	public String getLang() {
		// This name is also the file name under /lang and the value LangManager compares with
		// "Francais".
		return this.properties.getProperty("lang", "English");
	}
	
	public boolean isTabbed() {
		return Boolean.parseBoolean(this.properties.getProperty("tabbed", "false"));
	}
	
	/**
	 * Rewrites the whole file, window properties included, since they share one table.
	 */
	public void saveEditorOptions(String lang, boolean tabbed) {
		this.properties.setProperty("lang", lang);
		this.properties.setProperty("tabbed", tabbed + "");
		this.save();
	}
	
	/**
	 * Stored as text, which the getters parse back.
	 */
	public void saveWindowProperties(int width, int height, int x, int y, boolean maximized) {
		this.properties.setProperty("width", width + "");
		this.properties.setProperty("height", height + "");
		this.properties.setProperty("posX", x + "");
		this.properties.setProperty("posY", y + "");
		this.properties.setProperty("maximized", maximized + "");
		this.save();
	}
	
	/**
	 * On an IOException nothing is written and the options are lost at the next start.
	 */
	private void save() {
		try(FileOutputStream out = new FileOutputStream(this.file)) {
			this.properties.store(out, null);
		} catch (IOException e) {}
	}
}

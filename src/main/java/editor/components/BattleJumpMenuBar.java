/*
 * Builds four menus whose items send every click to actionPerformed, which picks the editor call
 * by the item's action command, the same key that names its text. Every menu and item also goes
 * into texts, so read() can set or reset all labels from LangManager. Items added as needing a
 * level go into levelItems, which activeButtons enables or disables together. The mirror-mode
 * check box is kept as a field because both the dispatch and setMirrorMode use it.
 */
package editor.components;

import editor.BattleJumpEditor;
import editor.managers.LangManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The editor's menus, which reach each of its actions. Each menu and item is named by the key of
 * its text in the language files, and that key is its action command.
 */
public class BattleJumpMenuBar extends JMenuBar implements ActionListener {
	private static final long serialVersionUID = 1L;
	private BattleJumpEditor editor;
	private List<AbstractButton> texts = new ArrayList<AbstractButton>();
	/**
	 * Only items added with needsLevel true; menus and the other items are never disabled here.
	 */
	private List<AbstractButton> levelItems = new ArrayList<AbstractButton>();
	private JCheckBoxMenuItem mirrorMode = new JCheckBoxMenuItem();
	
	public BattleJumpMenuBar(BattleJumpEditor editor) {
		this.editor = editor;
		
		JMenu file = this.createMenu("File");
		this.addItem(file, "NewLevel", new JMenuItem(), false);
		this.addItem(file, "OpenLevel", new JMenuItem(), false);
		this.addItem(file, "SaveLevel", new JMenuItem(), true);
		this.addItem(file, "SaveAsLevel", new JMenuItem(), true);
		file.addSeparator();
		this.addItem(file, "Exit", new JMenuItem(), false);
		
		JMenu level = this.createMenu("Level");
		this.addItem(level, "LevelOptions", new JMenuItem(), true);
		level.addSeparator();
		this.addItem(level, "SwapRows", new JMenuItem(), true);
		this.addItem(level, "SwapCols", new JMenuItem(), true);
		this.addItem(level, "DuplicateRow", new JMenuItem(), true);
		this.addItem(level, "DuplicateCol", new JMenuItem(), true);
		this.addItem(level, "TranslateAllTheBlocks", new JMenuItem(), true);
		level.addSeparator();
		// A check box item flips its own selection before firing, so actionPerformed reads the new
		// state.
		this.addItem(level, "MirrorMode", this.mirrorMode, true);
		
		JMenu options = this.createMenu("Options");
		this.addItem(options, "EditorOptions", new JMenuItem(), false);
		
		JMenu help = this.createMenu("Help");
		this.addItem(help, "About", new JMenuItem(), false);
		
		// Runs last, once every menu and item is in texts, since they are all created without
		// text.
		this.read();
	}
	
	private JMenu createMenu(String key) {
		JMenu menu = new JMenu();
		// Menus get no listener; the command only carries the key for read().
		menu.setActionCommand(key);
		this.texts.add(menu);
		this.add(menu);
		return menu;
	}
	
	private void addItem(JMenu menu, String key, JMenuItem item, boolean needsLevel) {
		item.setActionCommand(key);
		item.addActionListener(this);
		this.texts.add(item);
		if(needsLevel) {
			this.levelItems.add(item);
		}
		menu.add(item);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A command with no case here does nothing.
		switch(e.getActionCommand()) {
			case "NewLevel": this.editor.showNewLevel(); break;
			case "OpenLevel": this.editor.showOpenLevel(); break;
			case "SaveLevel": this.editor.showSaveLevel(); break;
			case "SaveAsLevel": this.editor.showSaveAsLevel(); break;
			case "Exit": this.editor.showExit(); break;
			case "LevelOptions": this.editor.showLevelOptions(); break;
			case "SwapRows": this.editor.showSwapRows(); break;
			case "SwapCols": this.editor.showSwapCols(); break;
			case "DuplicateRow": this.editor.showDuplicateRow(); break;
			case "DuplicateCol": this.editor.showDuplicateCol(); break;
			case "TranslateAllTheBlocks": this.editor.showTranslate(); break;
			case "MirrorMode": this.editor.setMirrorMode(this.mirrorMode.isSelected()); break;
			case "EditorOptions": this.editor.showEditorOptions(); break;
			case "About": this.editor.showAbout(); break;
		}
	}
	
	/** Sets the check box without firing its action. */
	public void setMirrorMode(boolean mirrorMode) {
		this.mirrorMode.setSelected(mirrorMode);
	}
	
	public void activeButtons(boolean active) {
		for(AbstractButton item : this.levelItems) {
			item.setEnabled(active);
		}
	}
	
	public void read() {
		// getWord falls back to the key itself, so an untranslated entry shows its key; calling
		// read again after a language change relabels everything.
		for(AbstractButton text : this.texts) {
			text.setText(LangManager.getInstance().getWord(text.getActionCommand()));
		}
	}
}

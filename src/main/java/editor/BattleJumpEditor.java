/*
 * Hosts a Swing level editor window: it lays out a block selector, an options bar, a menu bar and
 * a scrollable level grid, and runs the modal dialogs that create, open, save, resize and
 * transform levels. Each dialog collects values in spinners or text fields, clamps or cleans them,
 * then passes them to the grid. Level files live in a Levels/Custom directory found from the class
 * location and are named name.author.dat; the name and author are cut back out of that file name
 * when loading. Any action that would drop the current level goes first through
 * fileSavedOrDontSave, and valideButtons is re-run after a level may have changed so controls are
 * enabled only while a level exists.
 */
package editor;

import editor.components.BattleJumpMenuBar;
import editor.components.BlockSelector;
import editor.components.Level;
import editor.components.OptionsBar;
import editor.managers.LangManager;
import editor.managers.OptionsManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BattleJumpEditor extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Language and options are kept as shared singletons fetched in init; every label and dialog
	 * text goes through lang.getWord.
	 */
	private LangManager lang;
	private OptionsManager optionsManager;
	/**
	 * Mirror mode flag; setMirrorMode keeps the options bar and menu bar in step with it.
	 */
	private boolean mirror = false;
	
	public BlockSelector blocSelector;
	public BattleJumpMenuBar menuBar;
	public OptionsBar options;
	public Level grid;
	
	/**
	 * With no level loaded the grid width is still zero, so valideButtons disables the level
	 * controls.
	 */
	public BattleJumpEditor() {
		this.init();
		this.valideButtons();
	}
	
	/**
	 * Opens a level given as a path. Example: "C:\Levels\Custom\castle.bob.dat" is cut to
	 * "castle.bob.dat", then split into name "castle", author "bob" and remainder "dat", and only
	 * then is the level loaded. Any other shape leaves the editor empty.
	 */
	public BattleJumpEditor(String file) {
		this.init();
		
		// Only the text after the last backslash is kept, so the rest of the parsing sees a bare
		// file name.
		if(file.lastIndexOf('\\') > 0){
			file = file.substring(file.lastIndexOf('\\') + 1);
		}
		
		// indexOf('.') > 0 also rejects names that start with a dot.
		if(file != null && file.indexOf('.') > 0) {
			String name = file.substring(0, file.indexOf('.'));
			file = file.substring(file.indexOf('.') + 1);
				
			if(file.indexOf('.') > 0) {
				String author = file.substring(0, file.indexOf('.'));
				file = file.substring(file.indexOf('.') + 1);
				
				// The remainder must be exactly "dat"; "castle.bob.old.dat" leaves "old.dat" here
				// and is not loaded.
				if(file.equals("dat")) {
					grid.loadLevel(name, author);
				}
			}
		}
		
		this.valideButtons();
	}
	
	/**
	 * Builds the window; the components are created before they are laid out, and the frame is
	 * shown before the grid asks for focus, since focus can only go to a displayed component.
	 */
	private void init() {
		// Failure to apply the system look and feel is ignored and the default look stays.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {}
		
		this.lang = LangManager.getInstance();
		this.optionsManager = OptionsManager.getInstance();
		// The default locale is set from the chosen language so that JOptionPane button texts
		// match the editor's language.
		Locale.setDefault(LangManager.getInstance().getLocale());
		JOptionPane.setDefaultLocale(Locale.getDefault());
		// Size, position and maximized state come from the values saved by showExit on the last
		// close.
		this.setSize(this.optionsManager.getWidth(), this.optionsManager.getHeight());
		this.setLocation(this.optionsManager.getPosX(), this.optionsManager.getPosY());
		if(this.optionsManager.isMaximized()) {
			this.setExtendedState(MAXIMIZED_BOTH);
		}
		this.setTitle(LangManager.getInstance().getWord("Title"));
		this.setResizable(true);
		// Closing the window does nothing by itself; the listener routes it to showExit, which may
		// cancel when the user refuses to drop unsaved changes.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent e) {}
			@Override
			public void windowClosed(WindowEvent e) {}
			@Override
			public void windowClosing(WindowEvent e) {
				showExit();
			}
			@Override
			public void windowDeactivated(WindowEvent e) {}
			@Override
			public void windowDeiconified(WindowEvent e) {}
			@Override
			public void windowIconified(WindowEvent e) {}
			@Override
			public void windowOpened(WindowEvent e) {}
		});
		// The icon path is built from the class's own directory, with "%20" turned back into
		// spaces so folders with spaces resolve.
		this.setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(".").getPath().replaceAll("%20", " ") + "../../Images/Logo/editor-16.png")).getImage());
		
		// Each component receives this frame so it can call back into the editor.
		this.menuBar = new BattleJumpMenuBar(this);
		this.grid = new Level(this);
		this.blocSelector = new BlockSelector(this);
		this.options = new OptionsBar(this);
		
		
		this.setJMenuBar(menuBar);
		// The grid is wrapped in a plain panel whose default flow layout keeps the grid at its
		// preferred size, so the scroll pane scrolls it rather than stretching it.
		JPanel scroll = new JPanel();
		scroll.add(this.grid, BorderLayout.EAST);
		JScrollPane jsp = new JScrollPane(scroll);
		this.add(this.blocSelector, BorderLayout.WEST);
		this.add(this.options, BorderLayout.NORTH);
		this.add(jsp, BorderLayout.CENTER);
		
		this.repaint();
		this.setVisible(true);
		this.grid.requestFocus();
	}

	public int getNumBlockSelected() {
		return blocSelector.getNumBlockSelected();
	}

	public boolean isMirrorMode() {
		return this.mirror;
	}
	
	/**
	 * Besides storing the flag, pushes it to both bars so their toggles show the same state, then
	 * gives keyboard focus back to the grid.
	 */
	public void setMirrorMode(boolean mirrorMode) {
		this.mirror = mirrorMode;
		this.options.setMirrorMode(mirrorMode);
		this.menuBar.setMirrorMode(mirrorMode);
		this.grid.requestFocus();
	}

	/**
	 * Asks for width and height of a new level, defaulting to 11 by 20, and only after unsaved
	 * changes were saved or dropped.
	 */
	public void showNewLevel() {
		if(fileSavedOrDontSave(lang.getWord("SaveChangesOf"), lang.getWord("BeforeOpenningANewLevel"))) {
			JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
			final JSpinner width = new JSpinner();
			final JSpinner height = new JSpinner();
			// A step of 2 makes the arrow buttons move between odd widths, 11 to 13 to 15.
			SpinnerNumberModel snm = new SpinnerNumberModel();
			snm.setStepSize(2);
			width.setModel(snm);
			width.setValue(11);
			height.setValue(20);
			
			// Keeps width odd and within 3..999: a typed 10 becomes 11, 1 becomes 3, 1200 becomes
			// 999. Each setValue fires this listener again, which then finds a valid value and
			// stops.
			width.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 3) {
			        	spinner.setValue(3);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			        else if(val % 2 == 0) {
			        	spinner.setValue(val+1);
			        }
			    }
			});
			// Height only has bounds, 2..999, and keeps the default step of 1.
			height.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 2) {
			        	spinner.setValue(2);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			    }
			});
			
			jp.add(new JLabel(lang.getWord("Width")+" : "));
			jp.add(width);
			jp.add(new JLabel(lang.getWord("Height")+" : "));
			jp.add(height);
	
			int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("NewLevel"), JOptionPane.OK_CANCEL_OPTION);
			// The instanceof checks guard the casts; cancelling or closing the dialog creates
			// nothing.
			if(width.getValue() instanceof Integer && height.getValue() instanceof Integer && message == JOptionPane.OK_OPTION) {
				grid.newLevel(((Integer) width.getValue()).intValue(), ((Integer) height.getValue()).intValue(), 30);
	        }
			this.valideButtons();
		}
	}
	
	/**
	 * Lists the .dat files of the custom level directory and loads the chosen one once unsaved
	 * changes are dealt with.
	 */
	public void showOpenLevel() {
		if(fileSavedOrDontSave(lang.getWord("SaveChangesOf"), lang.getWord("BeforeOpenningANewLevel"))) {
			JPanel jp = new JPanel(new BorderLayout());
	
			final JList list = new JList();
			DefaultListModel listModel = new DefaultListModel();
			list.setModel(listModel);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setLayoutOrientation(JList.VERTICAL);
			JScrollPane listScroller = new JScrollPane(list);
			listScroller.setPreferredSize(new Dimension(350, 200));
			
			File levelDirectory = new File(this.getClass().getResource(".").getPath().replaceAll("%20", " ") + "../../Levels/Custom");
			// list() gives null when the directory is missing, which the loop condition turns into
			// an empty list.
			String[] levelFileList = levelDirectory.list();
			
			for(int i = 0 ; levelFileList != null && i < levelFileList.length ; i++) {
				if(levelFileList[i].endsWith(".dat")) {
					listModel.addElement(levelFileList[i]);
				}
			}
			// On an empty list this selects nothing, so getSelectedValue later returns null and
			// the wrong-name error is shown.
			list.setSelectedIndex(0);
	
			jp.add(new JLabel(lang.getWord("ChooseALevel")+" : "), BorderLayout.NORTH);
			jp.add(listScroller, BorderLayout.CENTER);
			
			int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("OpenLevel"), JOptionPane.OK_CANCEL_OPTION);
			if(message == JOptionPane.OK_OPTION) {
				String file = (String) list.getSelectedValue();
				boolean error = false;
				
				// Accepts only name.author.ext with no further dot: "castle.bob.dat" loads,
				// "castle.dat" and "a.b.c.dat" both end in the error.
				if(file != null && file.indexOf('.') > 0) {
					String name = file.substring(0, file.indexOf('.'));
					file = file.substring(file.indexOf('.') + 1);
					
					if(file.indexOf('.') > 0) {
						String author = file.substring(0, file.indexOf('.'));
						file = file.substring(file.indexOf('.') + 1);
						
						if(file.indexOf('.') == -1) {
							grid.loadLevel(name, author);
						}
						else {
							error = true;
						}
					}
					else {
						error = true;
					}
				}
				else {
					error = true;
				}
				
				if(error) {
					JOptionPane.showMessageDialog(null, lang.getWord("WrongNameFile"), lang.getWord("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			this.valideButtons();
		}
	}
	
	/**
	 * Saves under the current name and author; returns true only when the level was actually
	 * written, which fileSavedOrDontSave relies on.
	 */
	public boolean showSaveLevel() {
		if(this.grid.getLevelWidth() > 0) {
			// A level with no name yet goes through Save As to get one.
			if(this.grid.getName().equals("")) {
				return this.showSaveAsLevel();
			}
			else {
				// A missing author is asked for through the level options dialog; if it is still
				// empty afterwards the save is refused.
				if(this.grid.getAuthor().equals("")) {
					this.showLevelOptions();
				}
				if(!this.grid.getAuthor().equals("")) {
					this.grid.saveLevel();
					return true;
				}
				else {
					JOptionPane.showMessageDialog(null, lang.getWord("LevelNotSaved"), lang.getWord("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return false;
	}
	
	/**
	 * Asks for time, name and author (size is shown read-only) and saves under the cleaned name;
	 * returns true only when saved.
	 */
	public boolean showSaveAsLevel() {
		if(this.grid.getLevelWidth() > 0) {
			JPanel jp = new JPanel(new GridLayout(5, 2, 5, 5));
			final JTextField author = new JTextField(this.grid.getAuthor());
			final JTextField name = new JTextField(this.grid.getName());
			final JSpinner time = new JSpinner();
			time.setValue(this.grid.getTime());
			
			// Keeps the level time within 0..999.
			time.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 0) {
			        	spinner.setValue(0);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			    }
			});
			
			jp.add(new JLabel(lang.getWord("Width")+" : "));
			jp.add(new JLabel(this.grid.getLevelWidth()+ ""));
			jp.add(new JLabel(lang.getWord("Height")+" : "));
			jp.add(new JLabel(this.grid.getLevelHeight()+ ""));
			jp.add(new JLabel(lang.getWord("TimeLevel")+" : "));
			jp.add(time);
			jp.add(new JLabel(lang.getWord("Name")+" : "));
			jp.add(name);
			jp.add(new JLabel(lang.getWord("Author")+" :"));
			jp.add(author);
			
			int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("SaveAsLevel"), JOptionPane.OK_CANCEL_OPTION);
			if(message == JOptionPane.OK_OPTION) {
				// Fields are cleaned by turning whitespace and every non-alphanumeric character
				// into "_", e.g. "My Level!" becomes "My_Level_". Saving goes on when the cleaned
				// name and author equal the current ones, or when fileExists finds no clash or the
				// user accepts overwriting; because of short-circuiting the overwrite question is
				// only asked when name or author changed.
				if(	(this.grid.getAuthor().equals(author.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_")) &&
					this.grid.getName().equals(name.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_"))) ||
					!this.fileExists(name.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_"), author.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_"))) {
					if(time.getValue() instanceof Integer) {
						this.grid.setTime(((Integer) time.getValue()).intValue());
					}
					// A field left blank or only spaces keeps the current author or name instead
					// of clearing it.
					if(!author.getText().replaceAll("\\s", "").equals("")) {
						this.grid.setAuthor(author.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_"));
					}
					if(!name.getText().replaceAll("\\s", "").equals("")) {
						this.grid.setName(name.getText().replaceAll("\\s", "_").replaceAll("[^A-Za-z0-9]", "_"));
					}
					// No file is written without an author, since the author is part of the file
					// name.
					if(!this.grid.getAuthor().equals("")) {
						this.grid.saveLevel();
						return true;
					}
					else {
						JOptionPane.showMessageDialog(null, lang.getWord("LevelNotSaved"), lang.getWord("Error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Edits size, time, name and author of the open level without saving; returns true when the
	 * changes were applied.
	 */
	public boolean showLevelOptions() {
		if(this.grid.getLevelWidth() > 0) {
			JPanel jp = new JPanel(new GridLayout(5, 2, 5, 5));
			final JTextField author = new JTextField(this.grid.getAuthor());
			final JTextField name = new JTextField(this.grid.getName());
			final JSpinner time = new JSpinner();
			final JSpinner width = new JSpinner();
			final JSpinner height = new JSpinner();
			// Same odd-width stepping and clamping as the new-level dialog, starting from the
			// current size.
			SpinnerNumberModel snm = new SpinnerNumberModel();
			snm.setStepSize(2);
			width.setModel(snm);
			width.setValue(this.grid.getLevelWidth());
			height.setValue(this.grid.getLevelHeight());
			time.setValue(this.grid.getTime());
			
			width.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 3) {
			        	spinner.setValue(3);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			        else if(val % 2 == 0) {
			        	spinner.setValue(val+1);
			        }
			    }
			});
			height.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 2) {
			        	spinner.setValue(2);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			    }
			});
			time.addChangeListener(new ChangeListener() {
			    public void stateChanged(ChangeEvent e) {
			        JSpinner spinner = (JSpinner) e.getSource();
			        int val = ((Integer) spinner.getValue()).intValue();
			        if (val < 0) {
			        	spinner.setValue(0);
			        }
			        else if(val > 999) {
			        	spinner.setValue(999);
			        }
			    }
			});
			
			jp.add(new JLabel(lang.getWord("Width")+" : "));
			jp.add(width);
			jp.add(new JLabel(lang.getWord("Height")+" : "));
			jp.add(height);
			jp.add(new JLabel(lang.getWord("TimeLevel")+" : "));
			jp.add(time);
			jp.add(new JLabel(lang.getWord("Name")+" : "));
			jp.add(name);
			jp.add(new JLabel(lang.getWord("Author")+" :"));
			jp.add(author);
			
			int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("LevelOptions"), JOptionPane.OK_CANCEL_OPTION);
			if(message == JOptionPane.OK_OPTION && width.getValue() instanceof Integer && height.getValue() instanceof Integer) {
				// 1 means resize, 0 means the size is unchanged so no resize, -1 means the user
				// refused to shrink. Example on an 11 by 20 level: 9 by 20 asks first, 13 by 20
				// resizes without asking, 11 by 20 gives 0.
				int authorisationOfModifingTheSize = 1;
				// Shrinking in either direction asks for confirmation first, as cells outside the
				// new bounds may be lost.
				if(	((Integer) width.getValue()).intValue() < this.grid.getLevelWidth() ||
					((Integer) height.getValue()).intValue() < this.grid.getLevelHeight()) {
					authorisationOfModifingTheSize = -1;
					int returnValue = JOptionPane.showConfirmDialog(null, lang.getWord("TheSizeifUnderCurrentSize")+" "+lang.getWord("DoYouWantToContinue"), lang.getWord("Title"), JOptionPane.YES_NO_OPTION);
					if(returnValue == JOptionPane.YES_OPTION) {
			            authorisationOfModifingTheSize = 1;
			        }
				}
				else if(
					((Integer) width.getValue()).intValue() == this.grid.getLevelWidth() &&
					((Integer) height.getValue()).intValue() == this.grid.getLevelHeight()) {
					authorisationOfModifingTheSize = 0;
				}
				// The same name clash rule as Save As applies; the cleaned values match Save As
				// because whitespace is also non-alphanumeric.
				if(authorisationOfModifingTheSize > -1 &&
					(
						(this.grid.getAuthor().equals(author.getText().replaceAll("[^A-Za-z0-9]", "_")) 
					&&   this.grid.getName().equals(name.getText().replaceAll("[^A-Za-z0-9]", "_"))) 
					||  !this.fileExists(name.getText().replaceAll("[^A-Za-z0-9]", "_"), author.getText().replaceAll("[^A-Za-z0-9]", "_"))
					)
				) {
					if(authorisationOfModifingTheSize == 1) {
						this.grid.setLevelSize(((Integer) width.getValue()).intValue(), ((Integer) height.getValue()).intValue());
						// The grid's size has changed, so the frame is laid out again.
						this.validate();
					}
					if(time.getValue() instanceof Integer) {
						this.grid.setTime(((Integer) time.getValue()).intValue());
					}
					if(!author.getText().replaceAll("\\s", "").equals("")) {
						this.grid.setAuthor(author.getText().replaceAll("[^A-Za-z0-9]", "_"));
					}
					if(!name.getText().replaceAll("\\s", "").equals("")) {
						this.grid.setName(name.getText().replaceAll("[^A-Za-z0-9]", "_"));
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies language and tab grouping choices, then reloads the language and makes every
	 * component re-read its texts; returns false in every case.
	 */
	@SuppressWarnings("unchecked")
	public boolean showEditorOptions() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));

		final JComboBox langChooser = new JComboBox();
		final JCheckBox tabbed = new JCheckBox();
		
		langChooser.addItem("English");
		langChooser.addItem("Francais");
		// Selects the stored language if it matches one of the two entries.
		langChooser.setSelectedItem(this.optionsManager.getLang());
		tabbed.setSelected(this.optionsManager.isTabbed());
		
		jp.add(new JLabel(lang.getWord("ChooseYourLanguage")+" : "));
		jp.add(langChooser);
		jp.add(new JLabel(lang.getWord("GroupInTab")+" : "));
		jp.add(tabbed);
		
		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("EditorOptions"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION) {
			this.optionsManager.saveEditorOptions((String) langChooser.getSelectedItem(), tabbed.isSelected());
			this.lang.loadLang();
			this.blocSelector.init();
			this.menuBar.read();
			this.options.read();
			// Run after the language reload so the grid re-applies its current name with the new
			// words loaded.
			this.grid.setName(this.grid.getName());
			this.validate();
		}
		return false;
	}
	
	/**
	 * Row numbers are 1-based: the spinners run from 1 to the level height and start at 1, and the
	 * values go to the grid unchanged.
	 */
	public boolean showSwapRows() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
		final JSpinner row1 = new JSpinner();
		final JSpinner row2 = new JSpinner();
		SpinnerNumberModel row1Model = new SpinnerNumberModel();
		row1Model.setMinimum(1);
		row1Model.setMaximum(this.grid.getLevelHeight());
		row1.setModel(row1Model);
		SpinnerNumberModel row2Model = new SpinnerNumberModel();
		row2Model.setMinimum(1);
		row2Model.setMaximum(this.grid.getLevelHeight());
		row2.setModel(row2Model);
		row1.setValue(1);
		row2.setValue(1);
		
		jp.add(new JLabel(lang.getWord("Row")+" 1 : "));
		jp.add(row1);
		jp.add(new JLabel(lang.getWord("Row")+" 2 : "));
		jp.add(row2);
		
		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("SwapRows"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION && row1.getValue() instanceof Integer && row2.getValue() instanceof Integer) {
			this.grid.swapRows(((Integer) row1.getValue()).intValue(), ((Integer) row2.getValue()).intValue());
			return true;
		}
		return false;
	}
	
	/**
	 * Same as showSwapRows, for columns bounded by the level width.
	 */
	public boolean showSwapCols() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
		final JSpinner col1 = new JSpinner();
		final JSpinner col2 = new JSpinner();
		SpinnerNumberModel col1Model = new SpinnerNumberModel();
		col1Model.setMinimum(1);
		col1Model.setMaximum(this.grid.getLevelWidth());
		col1.setModel(col1Model);
		SpinnerNumberModel col2Model = new SpinnerNumberModel();
		col2Model.setMinimum(1);
		col2Model.setMaximum(this.grid.getLevelWidth());
		col2.setModel(col2Model);
		col1.setValue(1);
		col2.setValue(1);
		
		jp.add(new JLabel(lang.getWord("Col")+" 1 : "));
		jp.add(col1);
		jp.add(new JLabel(lang.getWord("Col")+" 2 : "));
		jp.add(col2);
		
		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("SwapCols"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION && col1.getValue() instanceof Integer && col2.getValue() instanceof Integer) {
			this.grid.swapCols(((Integer) col1.getValue()).intValue(), ((Integer) col2.getValue()).intValue());
			return true;
		}
		return false;
	}
	
	/**
	 * Copies a source row onto a destination row, both 1-based and bounded by the level height.
	 */
	public boolean showDuplicateRow() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
		final JSpinner row1 = new JSpinner();
		final JSpinner row2 = new JSpinner();
		SpinnerNumberModel row1Model = new SpinnerNumberModel();
		row1Model.setMinimum(1);
		row1Model.setMaximum(this.grid.getLevelHeight());
		row1.setModel(row1Model);
		SpinnerNumberModel row2Model = new SpinnerNumberModel();
		row2Model.setMinimum(1);
		row2Model.setMaximum(this.grid.getLevelHeight());
		row2.setModel(row2Model);
		row1.setValue(1);
		row2.setValue(1);
		
		jp.add(new JLabel(lang.getWord("Source")+" "+lang.getWord("Row")+" : "));
		jp.add(row1);
		jp.add(new JLabel(lang.getWord("Destination")+" "+lang.getWord("Row")+" : "));
		jp.add(row2);
		
		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("DuplicateRow"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION && row1.getValue() instanceof Integer && row2.getValue() instanceof Integer) {
			this.grid.duplicateRow(((Integer) row1.getValue()).intValue(), ((Integer) row2.getValue()).intValue());
			return true;
		}
		return false;
	}
	
	/**
	 * Copies a source column onto a destination column, both 1-based and bounded by the level
	 * width.
	 */
	public boolean showDuplicateCol() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
		final JSpinner col1 = new JSpinner();
		final JSpinner col2 = new JSpinner();
		SpinnerNumberModel col1Model = new SpinnerNumberModel();
		col1Model.setMinimum(1);
		col1Model.setMaximum(this.grid.getLevelWidth());
		col1.setModel(col1Model);
		SpinnerNumberModel col2Model = new SpinnerNumberModel();
		col2Model.setMinimum(1);
		col2Model.setMaximum(this.grid.getLevelWidth());
		col2.setModel(col2Model);
		col1.setValue(1);
		col2.setValue(1);
		
		jp.add(new JLabel(lang.getWord("Source")+" "+lang.getWord("Col")+" : "));
		jp.add(col1);
		jp.add(new JLabel(lang.getWord("Destination")+" "+lang.getWord("Col")+" : "));
		jp.add(col2);

		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("DuplicateCol"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION && col1.getValue() instanceof Integer && col2.getValue() instanceof Integer) {
			this.grid.duplicateCol(((Integer) col1.getValue()).intValue(), ((Integer) col2.getValue()).intValue());
			return true;
		}
		return false;
	}
	
	/**
	 * Shift range is one less than the level size each way; a width of 11 allows -10..10. A 0,0
	 * shift is not sent to the grid and returns false.
	 */
	public boolean showTranslate() {
		JPanel jp = new JPanel(new GridLayout(2, 2, 5, 5));
		final JSpinner tx = new JSpinner();
		final JSpinner ty = new JSpinner();
		SpinnerNumberModel txModel = new SpinnerNumberModel();
		txModel.setMinimum(-this.grid.getLevelWidth() + 1);
		txModel.setMaximum(this.grid.getLevelWidth() - 1);
		tx.setModel(txModel);
		SpinnerNumberModel tyModel = new SpinnerNumberModel();
		tyModel.setMinimum(-this.grid.getLevelHeight() + 1);
		tyModel.setMaximum(this.grid.getLevelHeight() - 1);
		ty.setModel(tyModel);
		tx.setValue(0);
		ty.setValue(0);
		
		jp.add(new JLabel(lang.getWord("Translate")+" X : "));
		jp.add(tx);
		jp.add(new JLabel(lang.getWord("Translate")+" Y : "));
		jp.add(ty);
		
		int message = JOptionPane.showConfirmDialog(null, jp, lang.getWord("TranslateAllTheBlocks"), JOptionPane.OK_CANCEL_OPTION);
		if(message == JOptionPane.OK_OPTION && tx.getValue() instanceof Integer && ty.getValue() instanceof Integer && (((Integer) tx.getValue()).intValue() != 0 || ((Integer) ty.getValue()).intValue() != 0)) {
			this.grid.translate(((Integer) tx.getValue()).intValue(), ((Integer) ty.getValue()).intValue());
			return true;
		}
		return false;
	}
	
	public void showAbout() {
		JOptionPane.showMessageDialog(null, lang.getWord("AboutInfo"), lang.getWord("Title")+" :: "+lang.getWord("About"), JOptionPane.PLAIN_MESSAGE);
	}
	
	/**
	 * Saves window size, position and maximized state, then ends the process; if the user cancels
	 * the unsaved-changes question the window stays open.
	 */
	public void showExit() {
		if(fileSavedOrDontSave(lang.getWord("SaveChangesOf"), lang.getWord("BeforeClosing"))) {
			this.optionsManager.saveWindowProperties(
				this.getWidth(),
				this.getHeight(),
				this.getX(),
				this.getY(),
				this.getExtendedState() == MAXIMIZED_BOTH
			);
			System.exit(0);
		}
	}
	
	/**
	 * Returns true only when name.author.dat is already in the custom directory and the user
	 * refuses to overwrite it, so true means "stop". Example: name "castle" and author "bob" look
	 * for "castle.bob.dat".
	 */
	private boolean fileExists(String name, String author) {
		boolean fileExists = false;
		File levelDirectory = new File(this.getClass().getResource(".").getPath().replaceAll("%20", " ") + "../../Levels/Custom");
		String[] levelFileList = levelDirectory.list();
		// The loop goes on after a match; the dialog below is shown at most once.
		for(int i = 0 ; levelFileList != null && i < levelFileList.length ; i++) {
			if(levelFileList[i].equals(name+"."+author+".dat")) {
				fileExists = true;
			}
		}
		if(fileExists) {
			int message = JOptionPane.showConfirmDialog(null, lang.getWord("ThisNameAlreadyExists")+" "+lang.getWord("DoYouWantToContinue"), lang.getWord("Title"), JOptionPane.YES_NO_OPTION);
			if(message == JOptionPane.YES_OPTION) {
				return false;
	        }
			else {
				return true;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Decides whether the current level may be dropped: an unmodified level gives true at once.
	 * Otherwise Yes saves and gives true only if the save succeeded, No discards and gives true,
	 * and Cancel or closing the prompt gives false.
	 */
	private boolean fileSavedOrDontSave(String prompt, String reason) {
		boolean authorisationOfLoadingTheFile = true;
		if(this.grid.isModified()) {
			authorisationOfLoadingTheFile = false;
			int returnValue = JOptionPane.showConfirmDialog(
					null,
					prompt+" \""+this.grid.getNameFull()+"\" "+reason,
					lang.getWord("Title"),
					JOptionPane.YES_NO_CANCEL_OPTION
			);
			if(returnValue == JOptionPane.YES_OPTION) {
				if(this.showSaveLevel()) {
					authorisationOfLoadingTheFile = true;
				}
			}
			else if (returnValue == JOptionPane.NO_OPTION) {
	            authorisationOfLoadingTheFile = true;
	        }
		}
		return authorisationOfLoadingTheFile;
	}
	
	/**
	 * A grid width of zero marks that no level is loaded; controls on both bars are disabled then
	 * and enabled otherwise.
	 */
	private void valideButtons() {
		if(this.grid.getLevelWidth() == 0) {
			this.options.activeButtons(false);
			this.menuBar.activeButtons(false);
		}
		else {
			this.options.activeButtons(true);
			this.menuBar.activeButtons(true);
		}
	}

	/**
	 * An optional first argument is taken as the path of a level file to open at start.
	 */
	public static void main(String[] arg) {		
		if(arg.length > 0) {
			new BattleJumpEditor(arg[0]);
		}
		else {
			new BattleJumpEditor();
		}
	}
}

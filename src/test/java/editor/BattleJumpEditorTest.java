/*
 * Each test gets a fresh editor and works it through menu(), which clicks an item on the event
 * thread and answers each option pane that opens, in order, by setting its value. paint() picks a
 * block and presses the mouse on a cell, and save(), saveAs() and read() compare the level files'
 * text. gameRoot prepares target/ once before all tests. runEditor starts main in another JVM to
 * see what a fresh start shows after options or window bounds were stored.
 */
package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import editor.managers.LangManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the editor as a user would, through its menus, its dialogs, the block selector and the
 * mouse on the grid. Under Surefire the test classes come first on the class path, so the game
 * root is target/, and the levels and the options written here stay there.
 */
public class BattleJumpEditorTest {
	private static final Path LEVELS = Paths.get("target/Levels/Custom");
	/**
	 * Answers return the value the pane gets; OK_OPTION and YES_OPTION are both 0, so OK also
	 * answers yes-no questions.
	 */
	private static final ToIntFunction<JOptionPane> OK = p -> JOptionPane.OK_OPTION;
	private static final ToIntFunction<JOptionPane> NO = p -> JOptionPane.NO_OPTION;
	private static final ToIntFunction<JOptionPane> CANCEL = p -> JOptionPane.CANCEL_OPTION;
	private BattleJumpEditor editor;

	@BeforeClass
	public static void gameRoot() throws IOException {
		// Deleted so the run starts from the defaults: English, no tabs.
		Files.deleteIfExists(Paths.get("target/options.properties"));
		try (Stream<Path> art = Files.walk(Paths.get("Images"))) {
			// Files.walk gives each folder before its contents, and copying a folder makes it
			// empty, so the files then have a place to go; existing paths are skipped so a second
			// run doesn't fail.
			for (Path path : (Iterable<Path>) art::iterator) {
				if (!Files.exists(Paths.get("target").resolve(path))) {
					Files.copy(path, Paths.get("target").resolve(path));
				}
			}
		}
		emptyLevels();
	}

	private static void emptyLevels() throws IOException {
		// createDirectories makes the folder if needed and returns it; only its direct entries are
		// deleted.
		try (Stream<Path> levels = Files.list(Files.createDirectories(LEVELS))) {
			for (Path level : (Iterable<Path>) levels::iterator) {
				Files.delete(level);
			}
		}
	}

	@Before
	public void start() {
		// LangManager and OptionsManager are single instances that outlive this editor, which is
		// why the options test switches back to English before it ends.
		editor = new BattleJumpEditor();
	}

	@After
	public void close() {
		editor.dispose();
	}

	@Test
	public void levelControlsAreOffUntilANewLevelIsMade() throws Exception {
		assertFalse(item("SaveLevel").isEnabled());
		assertFalse(item("SwapRows").isEnabled());
		assertFalse(find(editor.options, JToggleButton.class).get(0).isEnabled());
		assertTrue(item("NewLevel").isEnabled());
		// Cancelling the size dialog leaves no level, so the width stays 0.
		menu("NewLevel", CANCEL);
		assertEquals(0, editor.grid.getLevelWidth());

		menu("NewLevel", pair(10, 20));
		assertEquals(11, editor.grid.getLevelWidth());
		assertEquals(20, editor.grid.getLevelHeight());
		assertFalse(editor.grid.isModified());
		assertTrue(item("SaveLevel").isEnabled());
		assertTrue(item("MirrorMode").isEnabled());
		assertTrue(find(editor.options, JToggleButton.class).get(0).isEnabled());
		// About opens a single pane whose message is the AboutInfo text.
		assertEquals(word("AboutInfo"), menu("About", OK).get(0).getMessage());
	}

	@Test
	public void paintingPutsTheSelectedBlockAndItsMirrorInMirrorMode() throws Exception {
		// Worked trace on a 5x2 grid: block 2 at (0,0); with mirror mode on, block 4 at col 1 also
		// lands at col 5-1-1=3, and block 3 at col 2 is its own mirror. With mirror mode off,
		// erasing col 3 of row 1 clears only that cell.
		menu("NewLevel", pair(5, 2));
		paint(2, 0, 0);
		menu("MirrorMode");
		// Turning mirror mode on from the menu is expected to show on the bar's toggle as well.
		assertTrue(find(editor.options, JToggleButton.class).get(0).isSelected());
		paint(4, 1, 1);
		paint(3, 2, 0);
		SwingUtilities.invokeAndWait(() -> find(editor.options, JToggleButton.class).get(0).doClick());
		// Turning it off from the bar's toggle is expected to clear the menu's check box.
		assertFalse(item("MirrorMode").isSelected());
		paint(0, 3, 1);
		assertTrue(editor.grid.isModified());
		assertEquals("5 2 30\n2 0 3 0 0\n0 4 0 0 0\n", saveAs("Paint", "Bob"));
	}

	@Test
	public void saveAsNormalisesTheNameAndOpenBringsTheLevelBack() throws Exception {
		menu("NewLevel", pair(3, 2));
		paint(1, 0, 0);
		paint(5, 2, 1);
		// Save As makes the custom levels folder when there is none yet.
		emptyLevels();
		Files.delete(LEVELS);
		menu("SaveAsLevel", p -> {
			// The first spinner of the Save As dialog holds the time, written as the file's third
			// header number.
			spinner(p, 0).setValue(45);
			fill(p, "My level!", "Bob");
			return JOptionPane.OK_OPTION;
		});
		// Each character that isn't a letter, here the space and the '!', is expected as '_' in
		// the saved name.
		String saved = read("My_level_.Bob");
		assertEquals("3 2 45\n1 0 0\n0 0 5\n", saved);
		assertFalse(editor.grid.isModified());

		menu("NewLevel", pair(5, 5));
		menu("OpenLevel", open("My_level_.Bob.dat"));
		assertEquals("Bob", editor.grid.getAuthor());
		assertEquals(45, editor.grid.getTime());
		assertFalse(editor.grid.isModified());
		assertTrue(editor.getTitle().endsWith("My_level_"));
		menu("SaveLevel");
		// Saving again after opening must give the same text: the file format round-trips.
		assertEquals(saved, read("My_level_.Bob"));

		Files.write(LEVELS.resolve("Bad.dat"), "3 2 30".getBytes());
		// The second pane follows the open dialog; "Bad.dat" has no author part in its name.
		assertEquals(word("WrongNameFile"), menu("OpenLevel", open("Bad.dat"), OK).get(1).getMessage());
		Files.write(LEVELS.resolve("Cut.Bob.dat"), "3 2 30\n1 0".getBytes());
		// The header promises six cells but only two follow, so reading runs out of numbers.
		assertEquals(word("LevelNotLoaded"), menu("OpenLevel", open("Cut.Bob.dat"), OK).get(1).getMessage());
		// A failed open keeps the current level.
		assertEquals("My_level_", editor.grid.getName());

		// The level is expected to come from the custom folder by its file name alone, whatever
		// folder the path names.
		BattleJumpEditor started = new BattleJumpEditor("C:\\Levels\\My_level_.Bob.dat");
		assertEquals(3, started.grid.getLevelWidth());
		assertEquals(45, started.grid.getTime());
		started.dispose();
	}

	@Test
	public void aLevelIsNeverSavedWithoutAnAuthor() throws Exception {
		menu("NewLevel", pair(3, 2));
		paint(1, 0, 0);
		// An author of only a space counts as none. An unnamed level first gets the level options
		// dialog, and then a refusal.
		List<JOptionPane> panes = menu("SaveLevel", p -> fill(p, "Solo", " "), OK);
		assertEquals(word("LevelNotSaved"), panes.get(1).getMessage());
		panes = menu("SaveLevel", CANCEL, OK);
		// Three spinners tell the level options dialog apart from the Save As dialog's single time
		// spinner.
		assertEquals("the Level options dialog asks for the author", 3, find(panes.get(0), JSpinner.class).size());
		assertEquals(word("LevelNotSaved"), panes.get(1).getMessage());
		assertEquals(0, LEVELS.toFile().list((folder, file) -> file.startsWith("Solo")).length);

		menu("SaveLevel", p -> fill(p, "Solo", "Ann"));
		assertEquals("3 2 30\n1 0 0\n0 0 0\n", read("Solo.Ann"));
	}

	@Test
	public void savingOverAnotherLevelsNameAsksFirst() throws Exception {
		menu("NewLevel", pair(3, 2));
		String first = saveAs("Twin", "Bob");
		menu("NewLevel", pair(5, 2));
		// The second pane asks before overwriting; NO leaves the first file untouched.
		List<JOptionPane> panes = menu("SaveAsLevel", p -> fill(p, "Twin", "Bob"), NO);
		assertEquals(word("ThisNameAlreadyExists") + " " + word("DoYouWantToContinue"), panes.get(1).getMessage());
		assertEquals(first, read("Twin.Bob"));
		menu("SaveAsLevel", p -> fill(p, "Twin", "Bob"), OK);
		assertEquals("5 2 30\n0 0 0 0 0\n0 0 0 0 0\n", read("Twin.Bob"));
	}

	@Test
	public void levelOptionsGrowFreelyAndShrinkOnlyWhenAllowed() throws Exception {
		menu("NewLevel", pair(3, 2));
		paint(1, 0, 0);
		paint(2, 2, 1);
		saveAs("Size", "Bob");
		// Confirming unchanged options must not mark the level modified.
		menu("LevelOptions", OK);
		assertFalse(editor.grid.isModified());

		// Growing keeps every block where it was, so block 3 can go at the new corner (4,2).
		menu("LevelOptions", p -> size(p, 5, 3, 60));
		paint(3, 4, 2);
		assertEquals("5 3 60\n1 0 0 0 0\n0 0 2 0 0\n0 0 0 0 3\n", save());
		// Shrinking asks first; NO keeps the 5x3 size.
		menu("LevelOptions", p -> size(p, 3, 2, 60), NO);
		assertEquals(5, editor.grid.getLevelWidth());
		// Cropping keeps the top-left 3x2, so block 3 is lost.
		menu("LevelOptions", p -> size(p, 3, 2, 60), OK);
		assertEquals("3 2 60\n1 0 0\n0 0 2\n", save());
	}

	@Test
	public void rowsAndColumnsMoveWhereTheDialogsNumbersSay() throws Exception {
		menu("NewLevel", pair(3, 3));
		paint(1, 0, 0);
		paint(2, 1, 1);
		paint(3, 2, 2);
		saveAs("Moves", "Bob");
		// Dialog numbers start at 1: rows 1 and 3 are the first and last.
		menu("SwapRows", pair(1, 3));
		assertEquals("3 3 30\n0 0 3\n0 2 0\n1 0 0\n", save());
		menu("SwapCols", pair(1, 2));
		assertEquals("3 3 30\n0 0 3\n2 0 0\n0 1 0\n", save());
		menu("DuplicateRow", pair(2, 1));
		assertEquals("3 3 30\n2 0 0\n2 0 0\n0 1 0\n", save());
		menu("DuplicateCol", pair(2, 3));
		assertEquals("3 3 30\n2 0 0\n2 0 0\n0 1 1\n", save());
		// Shift 2 right and 1 up: cell (r,c) takes (r+1,c-2), so only column 2 gets blocks, and
		// the single non-empty one comes from row 1, column 0, which holds 2.
		menu("TranslateAllTheBlocks", pair(2, -1));
		assertEquals("3 3 30\n0 0 2\n0 0 0\n0 0 0\n", save());
	}

	@Test
	public void newOpenAndExitAskToSaveAModifiedLevelFirst() throws Exception {
		menu("NewLevel", pair(3, 2));
		paint(1, 0, 0);
		String prompt = (String) menu("NewLevel", CANCEL).get(0).getMessage();
		// The save prompt names the level in quotes, here "Untitled" since it has none.
		assertTrue(prompt, prompt.contains("\"" + word("Untitled") + "\""));
		menu("OpenLevel", CANCEL);
		menu("Exit", CANCEL);
		assertTrue(editor.grid.isModified());
		assertEquals(3, editor.grid.getLevelWidth());

		// NO drops the changes and goes straight on to the size dialog.
		menu("NewLevel", NO, pair(5, 2));
		assertFalse(editor.grid.isModified());
		paint(1, 0, 0);
		// OK saves through the name dialog before the new level replaces the old one.
		menu("NewLevel", OK, p -> fill(p, "Kept", "Bob"), pair(3, 2));
		assertEquals("5 2 30\n1 0 0 0 0\n0 0 0 0 0\n", read("Kept.Bob"));
		assertEquals(3, editor.grid.getLevelWidth());
	}

	@Test
	public void editorOptionsTurnTheEditorToFrenchInTabsAtOnceAndAtTheNextStart() throws Exception {
		menu("EditorOptions", p -> options(p, "Francais", true));
		assertEquals("Fichier", editor.menuBar.getMenu(0).getText());
		assertEquals("Mode miroir", find(editor.options, JToggleButton.class).get(0).getText());
		assertEquals("Plateformes", find(editor.blocSelector, JTabbedPane.class).get(0).getTitleAt(0));
		assertEquals("Éditeur de niveaux - Sans titre", editor.getTitle());
		List<String> buttons = new ArrayList<>();
		menu("NewLevel", p -> {
			find(p, JButton.class).forEach(button -> buttons.add(button.getText()));
			return JOptionPane.CANCEL_OPTION;
		});
		// The option pane's own buttons are expected in French too, through the default locale.
		assertTrue(buttons.toString(), buttons.contains("Annuler"));
		// A fresh process reads the stored options, so French and tabs must survive a restart.
		assertTrue(runEditor().startsWith("Fichier tabs=true"));

		menu("EditorOptions", p -> options(p, "English", false));
		assertEquals("File", editor.menuBar.getMenu(0).getText());
		assertTrue(find(editor.blocSelector, JTabbedPane.class).isEmpty());
		assertTrue(runEditor().startsWith("File tabs=false"));
	}

	@Test
	public void exitStoresTheWindowBoundsForTheNextStart() throws Exception {
		// The child sets its bounds, then closes its window, which must store them.
		runEditor("close");
		String next = runEditor();
		assertTrue(next, next.contains("[x=40,y=30,width=700,height=500]"));
	}

	/** Started in a process of its own: tells what the editor shows at start; with an argument, then closes its window. */
	public static void main(String[] args) throws Exception {
		BattleJumpEditor editor = new BattleJumpEditor();
		// One line: the first menu's text, whether the selector uses tabs, and the window bounds.
		System.out.println(editor.menuBar.getMenu(0).getText() + " tabs=" + !find(editor.blocSelector, JTabbedPane.class).isEmpty() + " " + editor.getBounds());
		if (args.length > 0) {
			editor.setBounds(40, 30, 700, 500);
			editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
		}
		// Closing the window ends the process by itself, with 0.
		System.exit(args.length > 0 ? 1 : 0);
	}

	private static String runEditor(String... args) throws Exception {
		// The same java and class path, so the child finds the same target/ root and options file.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), BattleJumpEditorTest.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	/** Clicks the menu item of that key on the event thread and answers the dialogs it opens, in order. */
	@SafeVarargs
	private List<JOptionPane> menu(String key, ToIntFunction<JOptionPane>... answers) throws Exception {
		// invokeLater, since the click may open a modal dialog that holds the event thread until
		// it is answered; invokeAndWait would wait forever.
		SwingUtilities.invokeLater(item(key)::doClick);
		List<JOptionPane> panes = new ArrayList<>();
		for (ToIntFunction<JOptionPane> answer : answers) {
			JOptionPane pane = null;
			// Polls every 50 ms, about five seconds at most.
			for (int wait = 0; pane == null && wait < 100; wait++) {
				Thread.sleep(50);
				pane = openPane();
			}
			if (pane == null) {
				fail("no dialog " + (panes.size() + 1) + " after " + key);
			}
			final JOptionPane answered = pane;
			// Setting the value closes the pane's dialog and lets the editor's code go on.
			SwingUtilities.invokeAndWait(() -> answered.setValue(answer.applyAsInt(answered)));
			panes.add(pane);
		}
		// An empty task flushes the events queued so far, so the action has finished before the
		// check.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull("a dialog is left open after " + key, openPane());
		return panes;
	}

	private static JOptionPane openPane() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				for (JOptionPane pane : find(window, JOptionPane.class)) {
					// Answered panes already have a value, so one whose dialog is still closing
					// isn't taken again.
					if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
						return pane;
					}
				}
			}
		}
		return null;
	}

	private JMenuItem item(String key) {
		for (JMenuItem item : find(editor.menuBar, JMenuItem.class)) {
			if (key.equals(item.getActionCommand())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	/** The components of that type in the container, in order; the spinners' own text fields are left out. */
	private static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Spinners' editor fields are JFormattedTextFields, also JTextFields; leaving them out
		// makes fill's indexes 0 and 1 the dialog's own fields.
		if (type.isInstance(component) && !(component instanceof JFormattedTextField)) {
			found.add(type.cast(component));
		}
		// A menu's items live in its popup, not among its children.
		Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents() : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
		for (Component child : children) {
			found.addAll(find(child, type));
		}
		return found;
	}

	/** Picks the block in the selector, then presses the mouse on that cell of the grid. */
	private void paint(int block, int col, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton button : find(editor.blocSelector, JToggleButton.class)) {
				// The erase button alone has no tooltip, so block 0 matches null.
				if (Objects.equals(button.getToolTipText(), block == 0 ? null : block + "")) {
					button.doClick();
				}
			}
			// Presses the middle of the cell; 32 is the grid's cell size in pixels.
			editor.grid.dispatchEvent(new MouseEvent(editor.grid, MouseEvent.MOUSE_PRESSED, 0, 0, col * 32 + 16, row * 32 + 16, 1, false));
		});
	}

	private String saveAs(String name, String author) throws Exception {
		menu("SaveAsLevel", p -> fill(p, name, author));
		return read(name + "." + author);
	}

	private String save() throws Exception {
		menu("SaveLevel");
		// Level files are named name.author.dat.
		return read(editor.grid.getName() + "." + editor.grid.getAuthor());
	}

	private static String read(String level) throws IOException {
		return Files.readString(LEVELS.resolve(level + ".dat"));
	}

	private static String word(String key) {
		return LangManager.getInstance().getWord(key);
	}

	private static JSpinner spinner(JOptionPane pane, int index) {
		return find(pane, JSpinner.class).get(index);
	}

	/** Sets the dialog's first two spinners: width and height, two rows or columns, or a shift. */
	private static ToIntFunction<JOptionPane> pair(int first, int second) {
		return p -> {
			spinner(p, 0).setValue(first);
			spinner(p, 1).setValue(second);
			return JOptionPane.OK_OPTION;
		};
	}

	private static int fill(JOptionPane pane, String name, String author) {
		find(pane, JTextField.class).get(0).setText(name);
		find(pane, JTextField.class).get(1).setText(author);
		return JOptionPane.OK_OPTION;
	}

	private static int size(JOptionPane pane, int width, int height, int time) {
		// The time is the third spinner of the level options dialog.
		spinner(pane, 2).setValue(time);
		return pair(width, height).applyAsInt(pane);
	}

	@SuppressWarnings("unchecked")
	private static int options(JOptionPane pane, String lang, boolean tabbed) {
		find(pane, JComboBox.class).get(0).setSelectedItem(lang);
		find(pane, JCheckBox.class).get(0).setSelected(tabbed);
		return JOptionPane.OK_OPTION;
	}

	private static ToIntFunction<JOptionPane> open(String file) {
		return p -> {
			find(p, JList.class).get(0).setSelectedValue(file, false);
			return JOptionPane.OK_OPTION;
		};
	}
}

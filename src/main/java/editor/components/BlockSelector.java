package editor.components;

import editor.BattleJumpEditor;
import editor.managers.LangManager;
import editor.managers.OptionsManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/**
 * The choice of blocks, on the west side. Each folder of Images/Blocks is a group and each
 * <number>.png in it a block; block 0, the empty cell, erases. This is also the one place that
 * loads the block art, which the grid draws.
 */
public class BlockSelector extends JPanel {
	private static final long serialVersionUID = 1L;
	private BattleJumpEditor editor;
	/**
	 * One map for all groups, keyed by block number; a number found in two folders keeps the art
	 * loaded last.
	 */
	private Map<Integer, Image> images = new HashMap<Integer, Image>();
	private ButtonGroup buttons;
	/**
	 * Starts at 0, so Erase is selected at first; it outlives init, so rebuilt buttons show the
	 * same choice.
	 */
	private int numBlockSelected = 0;
	
	public BlockSelector(BattleJumpEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		this.init();
	}
	
	/**
	 * Can run again to rebuild from scratch, for instance after the tabs option changes; old
	 * buttons, art and group are all dropped.
	 */
	public void init() {
		this.removeAll();
		this.images.clear();
		this.buttons = new ButtonGroup();
		LangManager lang = LangManager.getInstance();
		boolean tabbed = OptionsManager.getInstance().isTabbed();
		JTabbedPane tabs = new JTabbedPane();
		JPanel groups = new JPanel();
		groups.setLayout(new BoxLayout(groups, BoxLayout.Y_AXIS));
		
		// The class folder's path comes URL-encoded, so "%20" must become a space; the game root
		// is two folders up.
		File[] folders = new File(this.editor.getClass().getResource(".").getPath().replaceAll("%20", " ") + "../../Images/Blocks").listFiles();
		// listFiles gives no set order, so the groups are sorted by path to keep them in the same
		// place.
		Arrays.sort(folders);
		for(File folder : folders) {
			JPanel group = new JPanel(new GridLayout(0, 2, 2, 2));
			// Every file in a group folder must be named <number>.png; any other name makes
			// parseInt throw.
			String[] files = folder.list();
			int[] numbers = new int[files.length];
			for(int i = 0 ; i < files.length ; i++) {
				numbers[i] = Integer.parseInt(files[i].replace(".png", ""));
			}
			// Sorted as numbers, so 10.png comes after 2.png, not before it as names would.
			Arrays.sort(numbers);
			for(int number : numbers) {
				// The art must be in the map before createButton, which reads it for the icon.
				this.images.put(number, new ImageIcon(folder.getPath() + "/" + number + ".png").getImage());
				group.add(this.createButton(number));
			}
			if(tabbed) {
				// The folder name is also the language key of the group's title.
				tabs.addTab(lang.getWord(folder.getName()), group);
			}
			else {
				group.setBorder(BorderFactory.createTitledBorder(lang.getWord(folder.getName())));
				groups.add(group);
			}
		}
		
		// Kept at the top, at their own height.
		JPanel choice = new JPanel(new BorderLayout());
		choice.add(this.createButton(0), BorderLayout.NORTH);
		if(tabbed) {
			choice.add(tabs, BorderLayout.CENTER);
		}
		else {
			choice.add(groups, BorderLayout.CENTER);
		}
		this.add(choice, BorderLayout.NORTH);
		this.revalidate();
		this.repaint();
	}
	
	private JToggleButton createButton(final int number) {
		JToggleButton button = new JToggleButton();
		if(number == 0) {
			button.setText(LangManager.getInstance().getWord("Erase"));
		}
		else {
			button.setIcon(new ImageIcon(this.images.get(number)));
			button.setToolTipText(number + "");
		}
		// Restores the selection when init rebuilds the buttons.
		button.setSelected(number == this.numBlockSelected);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only records the choice; the grid asks for it at each press.
				numBlockSelected = number;
			}
		});
		this.buttons.add(button);
		return button;
	}
	
	public int getNumBlockSelected() {
		return this.numBlockSelected;
	}
	
	/** The art of a block, or null for the empty cell and for a number with no art. */
	public Image getBlockImage(int number) {
		return this.images.get(number);
	}
}

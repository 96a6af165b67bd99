package editor.components;

import editor.BattleJumpEditor;
import editor.managers.LangManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The level being edited, drawn as a grid of blocks. A press or a drag of the mouse puts the
 * selected block in a cell. The level is kept in Levels/Custom/name.author.dat: a first line
 * "width height time", then one line a row, row 1 first, with the block numbers of its cells.
 */
public class Level extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Side of a cell in pixels: a press at (70, 40) falls in column 2, row 1.
	 */
	private static final int CELL = 32;
	private BattleJumpEditor editor;
	/**
	 * Indexed [row][col]. Before any level it is empty, and width and height are 0.
	 */
	private int[][] blocks = new int[0][0];
	private int time = 0;
	private String name = "";
	private String nameFull = "";
	private String author = "";
	private boolean modified = false;
	
	public Level(BattleJumpEditor editor) {
		this.editor = editor;
		this.setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Integer division turns pixels into a cell; putBlock ignores a cell outside the
				// grid, such as one to the right of the last column.
				putBlock(e.getX() / CELL, e.getY() / CELL);
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				putBlock(e.getX() / CELL, e.getY() / CELL);
			}
		};
		this.addMouseListener(mouse);
		// The drag events come only through the motion listener, so both registrations are needed.
		this.addMouseMotionListener(mouse);
	}
	
	public void newLevel(int width, int height, int time) {
		// A new int array is all zeros, that is, every cell empty; the empty name shows as
		// Untitled.
		this.setLevel(new int[height][width], time, "", "");
	}
	
	/** Replaces the whole level, which is then not modified. */
	private void setLevel(int[][] blocks, int time, String name, String author) {
		this.blocks = blocks;
		this.time = time;
		this.author = author;
		this.setName(name);
		// Must follow setName, which may itself set modified.
		this.modified = false;
		this.revalidate();
		this.repaint();
	}
	
	public void loadLevel(String name, String author) {
		try(Scanner in = new Scanner(this.getFile(name, author))) {
			int width = in.nextInt();
			// The first number is the width and the second the height, the order saveLevel writes.
			int[][] blocks = new int[in.nextInt()][width];
			int time = in.nextInt();
			for(int[] row : blocks) {
				for(int col = 0 ; col < width ; col++) {
					row[col] = in.nextInt();
				}
			}
			// Reached only once the whole grid is read, so a cut or malformed file leaves the
			// current level as it was. Numbers after the grid are ignored.
			this.setLevel(blocks, time, name, author);
		} catch (FileNotFoundException | NoSuchElementException e) {
			JOptionPane.showMessageDialog(null, LangManager.getInstance().getWord("LevelNotLoaded"), LangManager.getInstance().getWord("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void saveLevel() {
		File file = this.getFile(this.name, this.author);
		// Makes Levels/Custom when it does not exist yet.
		file.getParentFile().mkdirs();
		try(PrintWriter out = new PrintWriter(file)) {
			out.println(this.getLevelWidth() + " " + this.getLevelHeight() + " " + this.time);
			for(int[] row : this.blocks) {
				StringBuilder line = new StringBuilder();
				for(int block : row) {
					// A space before every block but the first: a row of 1, 0, 0 becomes "1 0 0".
					line.append(line.length() > 0 ? " " : "").append(block);
				}
				out.println(line);
			}
			// Cleared only once the file could be opened for writing.
			this.modified = false;
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, LangManager.getInstance().getWord("LevelNotSaved"), LangManager.getInstance().getWord("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private File getFile(String name, String author) {
		// The name and author make the file name: "My_level_" by "Bob" is My_level_.Bob.dat.
		return new File(this.editor.getClass().getResource(".").getPath().replaceAll("%20", " ") + "../../Levels/Custom/" + name + "." + author + ".dat");
	}
	
	public int getLevelWidth() {
		// Every row has the same length, so the first row gives the width.
		return this.blocks.length == 0 ? 0 : this.blocks[0].length;
	}
	
	public int getLevelHeight() {
		return this.blocks.length;
	}
	
	public int getTime() {
		return this.time;
	}
	
	public void setTime(int time) {
		// "|=" only ever sets the flag: setting the same time again never clears it.
		this.modified |= time != this.time;
		this.time = time;
	}
	
	public String getAuthor() {
		return this.author;
	}
	
	public void setAuthor(String author) {
		this.modified |= !author.equals(this.author);
		this.author = author;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	/** Stores the name, and derives from it in the current language the full name and the window title. */
	@Override
	public void setName(String name) {
		this.modified |= !name.equals(this.name);
		this.name = name;
		// An empty name shows as Untitled in the current language.
		this.nameFull = name.equals("") ? LangManager.getInstance().getWord("Untitled") : name;
		this.editor.setTitle(LangManager.getInstance().getWord("Title") + " - " + this.nameFull);
	}
	
	public String getNameFull() {
		return this.nameFull;
	}
	
	public boolean isModified() {
		return this.modified;
	}
	
	public void setLevelSize(int width, int height) {
		// Keeps each block at its index: growing 3x2 to 5x3 adds empty cells on the right and
		// bottom, and shrinking drops the cells past the new size.
		this.setBlocks(this.indexes(height, 0), this.indexes(width, 0));
	}
	
	public void swapRows(int row1, int row2) {
		int[] rows = this.indexes(this.getLevelHeight(), 0);
		// The numbers are 1-based and must lie within 1..height. swapRows(1, 3) on 3 rows gives
		// {2, 1, 0}.
		rows[row1 - 1] = row2 - 1;
		rows[row2 - 1] = row1 - 1;
		this.setBlocks(rows, this.indexes(this.getLevelWidth(), 0));
	}
	
	public void swapCols(int col1, int col2) {
		int[] cols = this.indexes(this.getLevelWidth(), 0);
		cols[col1 - 1] = col2 - 1;
		cols[col2 - 1] = col1 - 1;
		this.setBlocks(this.indexes(this.getLevelHeight(), 0), cols);
	}
	
	public void duplicateRow(int source, int destination) {
		int[] rows = this.indexes(this.getLevelHeight(), 0);
		// Only the destination changes: duplicateRow(2, 1) on 3 rows gives {1, 1, 2}.
		rows[destination - 1] = source - 1;
		this.setBlocks(rows, this.indexes(this.getLevelWidth(), 0));
	}
	
	public void duplicateCol(int source, int destination) {
		int[] cols = this.indexes(this.getLevelWidth(), 0);
		cols[destination - 1] = source - 1;
		this.setBlocks(this.indexes(this.getLevelHeight(), 0), cols);
	}
	
	/** Moves every block x columns right and y rows down; negative values move left and up. */
	public void translate(int x, int y) {
		// translate(2, -1) on 3x3 gives rows {1, 2, 3} and cols {-2, -1, 0}: new cell (0, 2) takes
		// old (1, 0), and every other source is outside, so that cell becomes empty.
		this.setBlocks(this.indexes(this.getLevelHeight(), y), this.indexes(this.getLevelWidth(), x));
	}
	
	/** The indexes 0..count-1, each less shift: where each new row or column takes its blocks from. */
	private int[] indexes(int count, int shift) {
		int[] indexes = new int[count];
		for(int i = 0 ; i < count ; i++) {
			indexes[i] = i - shift;
		}
		return indexes;
	}
	
	/** Builds the new grid: its cell (r, c) takes the block at (rows[r], cols[c]), or stays empty where that is outside. */
	private void setBlocks(int[] rows, int[] cols) {
		int[][] blocks = new int[rows.length][cols.length];
		for(int r = 0 ; r < rows.length ; r++) {
			for(int c = 0 ; c < cols.length ; c++) {
				// A source outside the old grid leaves 0; this empties the cells that growing or
				// translating uncovers.
				if(rows[r] >= 0 && rows[r] < this.getLevelHeight() && cols[c] >= 0 && cols[c] < this.getLevelWidth()) {
					blocks[r][c] = this.blocks[rows[r]][cols[c]];
				}
			}
		}
		// deepEquals compares the sizes as well, so only a real change sets modified.
		this.modified |= !Arrays.deepEquals(blocks, this.blocks);
		this.blocks = blocks;
		this.revalidate();
		this.repaint();
	}
	
	/** Puts the selected block in the cell, and in its mirror cell in mirror mode. */
	private void putBlock(int col, int row) {
		if(row >= 0 && row < this.getLevelHeight() && col >= 0 && col < this.getLevelWidth()) {
			// Width 5, column 1 mirrors to column 3; the middle column 2 mirrors to itself and is
			// simply written twice.
			int[] cells = this.editor.isMirrorMode() ? new int[] {col, this.getLevelWidth() - 1 - col} : new int[] {col};
			for(int cell : cells) {
				// Compared before the write, so painting a block over the same block leaves
				// modified alone.
				this.modified |= this.blocks[row][cell] != this.editor.getNumBlockSelected();
				this.blocks[row][cell] = this.editor.getNumBlockSelected();
			}
			this.repaint();
		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		// One pixel more, so the right and bottom grid lines, drawn at width * CELL and height *
		// CELL, fit inside.
		return new Dimension(this.getLevelWidth() * CELL + 1, this.getLevelHeight() * CELL + 1);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for(int row = 0 ; row < this.getLevelHeight() ; row++) {
			for(int col = 0 ; col < this.getLevelWidth() ; col++) {
				// A block with no art is drawn as its number; 0 is left blank.
				Image image = this.editor.blocSelector.getBlockImage(this.blocks[row][col]);
				if(image != null) {
					g.drawImage(image, col * CELL, row * CELL, CELL, CELL, this);
				}
				else if(this.blocks[row][col] != 0) {
					g.setColor(Color.BLACK);
					g.drawString(this.blocks[row][col] + "", col * CELL + 4, row * CELL + CELL / 2);
				}
				// Drawn after the block, so the grid lines stay over the art.
				g.setColor(Color.LIGHT_GRAY);
				g.drawRect(col * CELL, row * CELL, CELL, CELL);
			}
		}
	}
}

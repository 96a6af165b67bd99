/*
 * Holds one toggle that hands its new state to the editor on each click. The editor drives it back
 * through setMirrorMode, activeButtons and read, and read also runs at construction to set its
 * label.
 */
package editor.components;

import editor.BattleJumpEditor;
import editor.managers.LangManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** The bar above the grid, with the mirror-mode toggle. */
public class OptionsBar extends JPanel {
	private static final long serialVersionUID = 1L;
	private JToggleButton mirrorMode = new JToggleButton();
	
	public OptionsBar(final BattleJumpEditor editor) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.mirrorMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The toggle has already flipped when this runs, so isSelected is the new state.
				editor.setMirrorMode(mirrorMode.isSelected());
			}
		});
		this.add(this.mirrorMode);
		this.read();
	}
	
	/** Sets the toggle without firing its action. */
	public void setMirrorMode(boolean mirrorMode) {
		this.mirrorMode.setSelected(mirrorMode);
	}
	
	public void activeButtons(boolean active) {
		this.mirrorMode.setEnabled(active);
	}
	
	public void read() {
		this.mirrorMode.setText(LangManager.getInstance().getWord("MirrorMode"));
	}
}

/*
 * Builds the puzzle board as a grid of blocks, each a panel of NumberView cells bound to the
 * plate's NumberModel objects. setNumberPlate stores the plate, rebuilds the blocks when the grid
 * shape changes, then rebinds every block to its cells' models. A click on a cell returns through
 * NumberContainer.select, which edits that cell's model and announces the change as a
 * NUMBER_SELECTED action.
 */
package jp.fenretor.npp.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import jp.fenretor.commons.menu.MgActionEvent;
import jp.fenretor.npp.NumberModel;
import jp.fenretor.npp.NumberPlate;
import jp.fenretor.npp.action.NppActionManager;

public class NumberTable extends JPanel {

	private NumberContainer[] areas_;
	private NumberPlate plate_;

	public NumberTable() {
		_init();
	}

	public NumberTable(NumberPlate plate) {
		_init();
		setNumberPlate(plate);
	}

	private void _init() {
		setBackground(Color.white);
	}

	public void setNumberPlate(NumberPlate plate) {
		plate_ = plate;
		_updateGrid();
		_updateNumber();
	}

	private void _updateGrid() {

		// Blocks per side is the number size divided by the root size, for example 9 / 3 = 3.
		int wlen = plate_.getNumberSize() / plate_.getRootSize();
		int hlen = plate_.getNumberSize() / plate_.getRootSize();

		// Existing blocks are kept when the grid already has this shape, and only the numbers are
		// rebound.
		if (getLayout() instanceof GridLayout) {
			GridLayout layout = (GridLayout) getLayout();
			if (layout.getRows() == hlen && layout.getColumns() == wlen)
				return;
		}
		removeAll();

		setLayout(new GridLayout(wlen, hlen));

		areas_ = new NumberContainer[wlen * hlen];
		for (int i = 0; i < areas_.length; i++) {
			NumberContainer c = new NumberContainer(this);
			c.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			c.setBackground(Color.gray);
			c.setLayout(new GridLayout(plate_.getRootSize(), plate_.getRootSize()));
			add(c);
			areas_[i] = c;
		}
	}

	private void _updateNumber() {
		for (int r = 0; r < plate_.getRootSize(); r++) {
			for (int c = 0; c < plate_.getRootSize(); c++) {
				int[] indexes = plate_.getIndexes(r, c);
				// Blocks are stored row by row, so block (r, c) sits at r * rootSize + c.
				areas_[r * plate_.getRootSize() + c].setNumberModel(plate_.getNumbers(indexes));
			}
		}
	}

	private static class NumberContainer extends JPanel implements NumberSelectListener {

		final NumberTable table;
		NumberContainer(NumberTable table) {
			this.table = table;
		}
		
		public void setNumberModel(NumberModel[] model) {
			// Old cell views are dropped first, so rebinding does not stack new views on top of
			// them.
			removeAll();

			for (int i = 0; i < model.length; i++) {
				NumberView nv = new NumberView(model[i]);
				nv.setBorder(BorderFactory.createLineBorder(new Color(160, 160, 255)));
				nv.setBackground(Color.white);
				nv.addNumberSelectListener(this);
				add(nv);
			}
		}

		public void select(NumberModel model, int number, int button) {

			// A left click on a fixed cell does nothing.
			if (model.getFixNumber() != NumberModel.NOT_FIX && button == MouseEvent.BUTTON1)
				return;

			// A left click on a cell down to one candidate, or another button on a fixed cell with
			// one candidate at most, restores 1 to the number size and clears the fix; otherwise
			// the clicked number becomes both bounds, and it is fixed only for a button other than
			// the left.
			if (model.getCount() <= 1
					&& (button == MouseEvent.BUTTON1 || model.getFixNumber() != NumberModel.NOT_FIX)) {
				model.setNumber(1, table.plate_.getNumberSize());
				model.setFixNumber(NumberModel.NOT_FIX);
			} else {
				model.setNumber(number, number);
				if (button == MouseEvent.BUTTON1) {
					model.setFixNumber(NumberModel.NOT_FIX);
				} else {
					model.setFixNumber(number);
				}
			}
			repaint();
			
			MgActionEvent mae = new MgActionEvent(this, "NUMBER_SELECTED", model);
			// The rest of the program learns of the change through the action manager, with the
			// changed model attached.
			NppActionManager.fireMgAction(mae);
		}
	}

	private static class NumberDisp extends JLabel {

		final NumberTable table;
		private NumberModel model_;

		public NumberDisp(NumberTable table, NumberModel model) {
			this.table = table;
			model_ = model;
			setText(model.toString());
		}
	}
}

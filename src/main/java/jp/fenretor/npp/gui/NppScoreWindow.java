/*
 * Modal dialog that lists the cached scores for one level in a read-only table of rank, name, time
 * and date, with a button that hides it. dispScore builds fresh rows from the shared score list,
 * pins the column widths and selects the row of the given score. The rows and the selection come
 * from the same per-level filter over that list, so a row index is also an index into the filtered
 * array.
 */
package jp.fenretor.npp.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jp.fenretor.npp.ScoreInfo;
import jp.fenretor.npp.ScoreList;

public class NppScoreWindow extends JDialog implements ActionListener {

	private JTable scoreBoard_;
	private JButton button_;

	public NppScoreWindow(Frame owner) {
		// The true flag makes the dialog modal, so showing it blocks input to the owner frame
		// until it is hidden.
		super(owner, true);
		setTitle("スコア表示");

		// _init has to run first because it creates scoreBoard_, which the scroll pane below
		// wraps.
		_init();
		
		JScrollPane pane = new JScrollPane(scoreBoard_);
		
		getContentPane().add(pane, BorderLayout.CENTER);
		
		
	}

	private void _init() {
		setSize(400, 300);
		setLocation(0, 0);

		scoreBoard_ = new MyScoreTable(this);
		
		
		JPanel under = new JPanel();
		getContentPane().add(under, BorderLayout.SOUTH);
		under.setLayout(new BorderLayout());
		button_ = new CloseButton(this, "閉じる");
		button_.addActionListener(this);
		
		under.add(button_, BorderLayout.EAST);
	}

	private static final String[] COLUMN_NAMES = new String[]{"","名前","時間","日時",};

	public void dispScore(int level, ScoreInfo si) {
		// A new model makes the table rebuild its columns, so the widths below must be applied
		// again after every setModel; the name column is left free to take the remaining width.
		scoreBoard_.setModel(
			new DefaultTableModel(getTableData(level), COLUMN_NAMES));
		
		_setColumnWidth(0, 20);
		_setColumnWidth(2, 85);
		_setColumnWidth(3, 150);
		
		setSelected(level, si);
	}
	
	public void setSelected(int level, ScoreInfo si) {
		ScoreInfo[] scores = getScorePerLevel(level); 
		for (int i = 0; i < scores.length; i++) {
			// Matches by identity, so si must be the very object held in the score list; if
			// nothing matches, this call selects no row.
			if (scores[i] == si) {
				scoreBoard_.setRowSelectionInterval(i, i);
				break;
			}
		}
	}
	
	private void _setColumnWidth(int n, int width) {
		// Equal minimum and maximum widths pin the column, so resizing the dialog leaves it
		// unchanged.
		scoreBoard_.getColumnModel().getColumn(n).setMinWidth(width);
		scoreBoard_.getColumnModel().getColumn(n).setMaxWidth(width);
	}

	public String[][] getTableData(int level) {
		ScoreInfo[] scoreList = getScorePerLevel(level);
		String[][] values = new String[scoreList.length][4];
		for (int i=0; i < scoreList.length; i++) {
			// The rank is the 1-based position within this level, in score-list order.
			values[i][0] = String.valueOf(i+1);
			values[i][1] = scoreList[i].getName();
			values[i][2] = toMinSecMillisec(scoreList[i].getValue());
			values[i][3] = scoreList[i].getTextDate();
		}
		return values;
	}
	
	public ScoreInfo[] getScorePerLevel(int level) {
		ArrayList perLevel = new ArrayList();
		
		// The shared cache is read on every call, and the list's order is kept.
		ScoreList scoreList = NppCache.getScoreList();
		for (int i=0; i < scoreList.size(); i++) {
			ScoreInfo si = scoreList.getScore(i);
			if (si.getLevel() == level) {
				perLevel.add(si);
			}
		}
		return (ScoreInfo[]) perLevel.toArray(new ScoreInfo[0]);
	}

	private static NumberFormat NUMBER_00 = new DecimalFormat("00");
	private static NumberFormat NUMBER_000 = new DecimalFormat("000");
	
	/**
	 * Splits milliseconds into zero-padded minutes, seconds and milliseconds: for 83456,
	 * 83456/1000/60 = 1, 83 % 60 = 23 and 83456 % 1000 = 456, which gives 01分23秒456.
	 */
	public String toMinSecMillisec(long t) {
		return new StringBuffer()
				.append(NUMBER_00.format(t / 1000 / 60)).append("分")
				.append(NUMBER_00.format((t / 1000) % 60)).append("秒")
				.append(NUMBER_000.format(t % 1000)).toString();
	}

	public void actionPerformed(ActionEvent event) {
		// Hides rather than disposes, so the same dialog can be shown again with new data.
		this.setVisible(false);
	}

	private static class MyScoreTable extends JTable {
		
		final NppScoreWindow window;
		
		MyScoreTable(NppScoreWindow window) {
			super();
			this.window = window;
		}
		
		
		public boolean isCellEditable(int row, int column) {
			return false;
		};
	}
	
	private static class CloseButton extends JButton {
		
		final NppScoreWindow window;
		
		public CloseButton(NppScoreWindow window, String s) {
			super(s);
			this.window = window;
		}
		
		public void paintComponent(Graphics g) {
			((Graphics2D)g).addRenderingHints(NppFrame.defaultRenderingHints);
			super.paintComponent(g);
		}
	}	

}

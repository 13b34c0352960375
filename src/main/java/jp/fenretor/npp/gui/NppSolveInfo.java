/*
 * Non-modal dialog that shows solving steps as read-only text, one line per addInfo call, and
 * initInfo clears it.
 */
package jp.fenretor.npp.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NppSolveInfo extends JDialog {

	private JTextArea infoArea_ = new JTextArea();
	private boolean isUnDisp_ = true;
	
	public NppSolveInfo(Frame owner) {
		super(owner);
		
		setTitle("解き方");
		setSize(400, 300);
		
		infoArea_.setEditable(false);
		JScrollPane pane = new JScrollPane(infoArea_);
		getContentPane().add(pane, BorderLayout.CENTER);
	}

	public void initInfo() {
		infoArea_.setText("");
	}
	
	public boolean isUnDisp() {
		return isUnDisp_;
	}
	
	public void setVisible(boolean b) {
		// isUnDisp_ becomes false on the first call, whether that call shows or hides the dialog,
		// and nothing sets it back.
		if (isUnDisp_) {
			isUnDisp_ = false;
		}
		super.setVisible(b);
	}
	
	public void addInfo(String s) {
		infoArea_.append(new StringBuffer().append(s).append("\n").toString());
	}
}

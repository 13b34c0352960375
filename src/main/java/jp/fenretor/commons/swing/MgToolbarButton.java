package jp.fenretor.commons.swing;

import javax.swing.JButton;

/**============================================================
 * ツールバー用のボタン。
 *============================================================*/
public class MgToolbarButton extends JButton {
}

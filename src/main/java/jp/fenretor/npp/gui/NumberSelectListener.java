package jp.fenretor.npp.gui;

import jp.fenretor.npp.NumberModel;

/**
 * Called by NumberView on a mouse press over one of the numbers it shows.
 */
public interface NumberSelectListener {
	
	/**
	 * 数字が直接選択された場合に通知するリスナー.
	 * @param model 選択されたマスのモデル
	 * @param number 選択された数字
	 * @param button 押されたマウスボタン
	 */
	public void select(NumberModel model, int number, int button);
}

package jp.fenretor.commons.menu;

/**============================================================
 * Actionを保持し、メニューアイテムを返すクラスの目印。
 *============================================================*/
public interface MgActionItemReturnable {
}

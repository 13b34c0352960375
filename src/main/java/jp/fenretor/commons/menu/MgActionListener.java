package jp.fenretor.commons.menu;

import java.util.EventListener;

/**============================================================
 * MgActionEventを受け取るリスナー。
 *============================================================*/
public interface MgActionListener extends EventListener {
    /**======================================================================
     * イベントが発生した場合に呼び出されます。
     *@param e イベント
     *========================================================================*/
    public void mgActionPerformed(MgActionEvent e);
    /**======================================================================
     * すべてのリスナーのmgActionPerformedの後に呼び出されます。
     *@param e イベント
     *========================================================================*/
    public void mgActionDone(MgActionEvent e);
}

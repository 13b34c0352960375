/*
 * Registers MgActions and collects their events: each added action gets this manager as a
 * listener, so every action event arrives in mgActionPerformed. There the manager first keeps
 * radio groups consistent, selecting only the item whose ID fired. It then relays the event to its
 * own listeners in two passes: mgActionPerformed to all of them, then mgActionDone to all of them.
 * Actions are looked up by exact ID in the order they were added.
 */
package jp.fenretor.commons.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import jp.fenretor.commons.util.MgArrayUtils;

public class MgActionManager implements MgActionListener {
    /*===========================================================
        コンストラクタ
    ===========================================================*/
    /**======================================================================
     * フィールドを初期化します。
     *========================================================================*/
    public MgActionManager() {
    }
    /*===============================================================================
        内部変数
    ===============================================================================*/
    private List actionList_= new ArrayList();
    private List radioGroup_= new ArrayList();
    /*===============================================================================
        アクションの管理
    ===============================================================================*/
    // アクションの追加
    /**======================================================================
     * Actionを追加します。
     *@param action Action
     *========================================================================*/
    public synchronized void addAction(MgAction action){
        // Duplicates are kept; adding the same action twice registers this manager twice, and its
        // events are then handled twice.
        actionList_.add(action);// 管理リスト登録
        action.addMgActionListener(this);
    }
    /**======================================================================
     * Actionの集団を追加します。
     *@param actions Actionの集団
     *========================================================================*/
    public synchronized void addActions(MgAction[] actions){
        for(int i=0; i<actions.length; i++){
            // Null entries come from rows that MgActionUtilities.toActions could not convert; they
            // are reported by index and skipped so the remaining actions still register.
            if(actions[i]==null){// 要素した値が発生した場合読み込みのミス。
                System.out.println("["+i+"]番目がNULL！！");
            }else{
                addAction(actions[i]);
            }
        }
    }
    /**======================================================================
     * IDから直接Actionを見つけます。
     *@param id ID
     *========================================================================*/
    public MgAction getAction(String id){
        for(int i=0; i<actionList_.size(); i++){
            MgAction action = (MgAction)actionList_.get(i);
            // Linear search with a case-sensitive comparison; returns the first action added with
            // this ID, or null.
            if(action.getID().equals(id)){
                return action;
            }
        }
        return null;
    }
    /**======================================================================
     * Actionを返します。
     *========================================================================*/
    public MgAction[] getActions(){
        // Returns a new array, so later additions do not appear in it.
        return (MgAction[]) actionList_.toArray(new MgAction[actionList_.size()]);
    }
    // 選択リスト
    /**======================================================================
     * ラジオボタンのグループ（IDの集合）を追加します。
     *========================================================================*/
    public synchronized void addGroup(String[] group){
        // Each group is an array of action IDs, stored as given; one ID may belong to several
        // groups.
        radioGroup_.add(group);// 管理リストに登録
    }
    /*===============================================================================
        イベント処理
    ===============================================================================*/
    private List _actionListener;
    /**
     * The listener list is created on first use, and removeMgActionPerformer does nothing before
     * that.
     */
    public void addMgActionPerformer(MgActionListener listener){
        if(_actionListener==null){
            _actionListener = new ArrayList();
        }
        _actionListener.add(listener);
    }
    public void removeMgActionPerformer(MgActionListener listener){
        if(_actionListener!=null){
            _actionListener.remove(listener);
        }
    }
    /**======================================================================
     * イベント実行
     *@param mae イベント
     *========================================================================*/
    public void mgActionPerformed(MgActionEvent mae) {
        // Radio selection is updated before listeners run, so they already see the new selection.
        this.updateRadioSelect(mae);
        if(_actionListener!=null){
            this.fireMgPerformed(mae);
        }
    }
    /**
     * Done notifications sent to the manager itself are ignored.
     */
    public void mgActionDone(MgActionEvent e){
    }
    // ラジオ用メソッド 
    // ラジオで選択しているかどうかチェックするため呼び出される
    /**======================================================================
     * ラジオボタンの選択更新
     *@param mae イベント情報
     *========================================================================*/
    public void updateRadioSelect(MgActionEvent mae) {
        for (int i = 0; i < radioGroup_.size(); i++) {
            String[] _list = (String[]) radioGroup_.get(i);
            // Example: with the group {"A_RB", "B_RB"}, an event from "B_RB" deselects A's item
            // and selects B's. Every ID in a matching group must name a registered action with
            // menu text, because the results of getAction and getMenuItem are used directly.
            if (MgArrayUtils.contains(_list, mae.getID()) == true) {
                for (int j = 0; j < _list.length; j++) {
                    JMenuItem _item = this.getAction(_list[j]).getMenuItem();
                    _item.setSelected(_list[j].equals(mae.getID()));
                }
            }
        }
    }
    public void fireMgPerformed(MgActionEvent mae){
        // Public, so a caller can relay an event without touching radio groups; every listener
        // receives mgActionPerformed before any listener receives mgActionDone.
        this._fireMgActionPerformed(mae);
        this._fireMgActionDone(mae);
    }
    private void _fireMgActionPerformed(MgActionEvent mae){
        if(_actionListener!=null){
            for(int i=0; i<_actionListener.size(); i++){
                try{
                    ((MgActionListener)_actionListener.get(i)).mgActionPerformed(mae);
                }catch(Exception e){
                    // The exception is printed, and the remaining listeners are still called.
                    e.printStackTrace();
                }
            }
        }
    }
    private void _fireMgActionDone(MgActionEvent mae){
        if(_actionListener!=null){
            for(int i=0; i<_actionListener.size(); i++){
                try{
                    ((MgActionListener)_actionListener.get(i)).mgActionDone(mae);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}

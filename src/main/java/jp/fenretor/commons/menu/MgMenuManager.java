/*
 * Rebuilds a JMenuBar and a JToolBar from the array of MgActions taken from an MgActionManager.
 * Each action's '#'-separated menu text gives nested menu names and a final item label; menus are
 * created once per path and cached in _menuMap, and the top-level menus are then reordered by
 * name. The toolbar is built only from an explicit list of action IDs and separators. Bars, orders
 * and actions can be supplied in any order, and each setter rebuilds whatever the data present
 * allows.
 */
package jp.fenretor.commons.menu;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

import jp.fenretor.commons.util.MgStringUtilities;

public class MgMenuManager {
    /*===========================================================
        メニューフォント
    ===========================================================*/
    public static final Font MENU_FONT = new Font("Dialog", Font.PLAIN, 12);
    /*===========================================================
        コンストラクタ
    ===========================================================*/
    /**======================================================================
     * フィールドを初期化します。
     *========================================================================*/
    public MgMenuManager() {
    }
    /**======================================================================
     * Actionを利用してメニューを更新します。
     *@param am Actionの管理
     *========================================================================*/
    public void updateItems(MgActionManager am) {
        // Takes a snapshot, so actions added to the manager later appear only after another call.
        _actions = am.getActions();
        this.updateItems();
    }
    /**======================================================================
     * Actionをすべてクリアし、再構成します。
     *========================================================================*/
    public void updateItems() {
        if(_menuBar!=null){
            updateMenuBar();
        }
        // Rebuilds the toolbar from the stored order list.
        if(_toolBar!=null){// アイテムのソートも同時に行う！！
            updateToolBar();
        }
    }
    /*===========================================================
        内部変数
    ===========================================================*/
    private MgAction[] _actions;
    /*===========================================================
        メニューの再構成
    ===========================================================*/
    private Map _menuMap = new HashMap();
    /**
     * Top-level menu names in display order, applied after each menu rebuild.
     */
    private String[] _menuOrders;
    private JMenuBar _menuBar;
    public void setMenuBar(JMenuBar menubar) {
        _menuBar = menubar;
        // すでにActionがない場合は後して生成しない。
        if(_actions!=null){
            this.updateMenuBar();
        }
    }
    /**======================================================================
     * メニューバーをＡｃｔｉｏｎ集合体から再構成します。
     *========================================================================*/
    public void updateMenuBar() {
        // メニュー初期化
        _initMenuBar();
        // メニュー生成
        _updateMenuBar();
        // メニューソート
        _updateMenuOrder();
    }
    // すべてのメニューを名前付ツリーから選別して作成します。
    private void _updateMenuBar() {
        // _actions must already be set through updateItems(am), since the loop reads it without a
        // check.
        for(int i=0; i<_actions.length; i++){
            String _text = _actions[i].getMenuText();
            if(_text!=null){
                String[] array = MgStringUtilities.toStringArray(_text, "#");
                // メニューのルートを生成する。
                JMenu _menu_parent = getMenuParent(array);
                // A last segment of "-", as in "File#-", adds a separator to the parent menu
                // instead of an item.
                if(array[array.length-1].equals("-")){
                    _menu_parent.addSeparator();
                }else{
                    JMenuItem _menu_item = _actions[i].getMenuItem();
                    // Example: "File#Export#CSV..." puts an item labelled "CSV..." in the Export
                    // menu inside File, replacing the ID text that NAME would show; every item and
                    // menu gets MENU_FONT.
                    _menu_item.setText(array[array.length - 1]);
                    _menu_item.setFont(MgMenuManager.MENU_FONT);
                    // The item comes from the action's cache, so the check keeps the same item
                    // from being added twice to one menu.
                    if (_menu_parent.isMenuComponent(_menu_item) == false) {
                        _menu_parent.add(_menu_item);
                    }
                }
            }
        }
    }
    // メニューバーとメニューマップを初期化します。
    private void _initMenuBar() {
        // Clearing the map as well makes every rebuild create new JMenus, so no menu carries over
        // from the previous layout.
        if(_menuBar!=null){ _menuBar.removeAll();}
        _menuMap.clear();// メニューマップを初期化。
    }
    public JMenu getMenuParent(String[] head){
        String _menu_key = "";
        JMenu _menu_parent = null;
        for(int i=0; i<head.length-1;i++){
            // The key builds up the full path, "#File" and then "#File#Export", so menus with the
            // same name under different parents stay separate.
            _menu_key = _menu_key+"#"+head[i];
            JMenu _menu_item = (JMenu) this._menuMap.get(_menu_key);
            if (_menu_item == null) {
                _menu_item = new JMenu(head[i]);
                _menu_item.setFont(MgMenuManager.MENU_FONT);
                _menuMap.put(_menu_key, _menu_item);
                // The first segment becomes a top-level menu, so _menuBar must be set.
                if (_menu_parent == null) {
                    _menuBar.add(_menu_item);
                } else {
                    _menu_parent.add(_menu_item);
                }
            }
            _menu_parent = _menu_item;
        }
        // Returns null when head has fewer than two elements.
        return _menu_parent;
    }
    public void setMenuOrder(String[] data) {
        // The order is stored and applied at once, and applied again after every later menu
        // rebuild.
        _menuOrders = data;
        this._updateMenuOrder();
    }
    // すべてのメニューのソートをします。
    private void _updateMenuOrder() {
        if(_menuOrders==null || _menuBar==null){
            return;
        }
        MenuElement[] _elements = _menuBar.getSubElements();
        _menuBar.removeAll();
        for (int k=0;k<_menuOrders.length;k++) {
            for (int i = 0; i < _elements.length; i++) {
                // Menus are matched by text against the trimmed order entries, and each menu is
                // placed at most once. Example: the order {"Edit", "File"} with a bar of [File,
                // Edit, Help] gives [Edit, File, Help]; unlisted menus follow in their previous
                // order, and unknown names are ignored.
                if (_elements[i] instanceof AbstractButton && ((AbstractButton) _elements[i]).getText().equals(_menuOrders[k].trim())) {
                    _menuBar.add((JMenu) _elements[i]);
                    _elements[i] = null;
                    break;
                }
            }
        }
        for (int i = 0; i < _elements.length; i++) {
            if (_elements[i] != null) {
                _menuBar.add((JMenu) _elements[i]);
            }
        }
    }
    /*===============================================================================
        ツールバー関連
    ===============================================================================*/
    private JToolBar _toolBar;
    private String[] _toolOrders;
    public void setToolBar(JToolBar toolBar) {
        // Unlike setMenuBar, this always rebuilds, clearing the toolbar even when no actions are
        // known yet.
        _toolBar = toolBar;
        this.updateToolBar();
    }
    /**======================================================================
     * ツールバーをActionから再構成します。
     *========================================================================*/
    public void updateToolBar() {
        this._initToolBar();// ボタンを初期化。
        this._updateToolOrder();// ボタンのソートを行う
    }
    private void _initToolBar(){
        if(_toolBar!=null){ _toolBar.removeAll();}
    }
    /**======================================================================
     * ツールバーのソートをします。
     *@param order ID集合体
     *========================================================================*/
    public void setToolbarOrder(String[] order) {
        _toolOrders = order;
        this._updateToolOrder();
    }
    private void _updateToolOrder() {
        if(_toolBar==null){
            return;
        }
        _toolBar.removeAll();
        // The toolbar stays empty until both the order list and the actions are known.
        if(_toolOrders==null || _actions==null){
            return;
        }
        for (int k=0;k<_toolOrders.length;k++) {
            if (_toolOrders[k].equals(MgAction.SEPARATOR_ID) == false) {
                // IDが一致する場合だけツールバーに登録する。
                OUTER : {
                    for (int i = 0; i < _actions.length; i++) {
                        // Only the first action with a matching ID is added, and IDs without an
                        // action are skipped.
                        if (_actions[i].getID().equals(_toolOrders[k]) == true) {
                            // コマンドと一致するアイテムをツールバーに登録
                            JButton jb = _toolBar.add(_actions[i]);
                            // JToolBar.add(Action) creates a button bound to the action, so
                            // enabling or disabling the action also affects the button; the
                            // tooltip is the last menu segment, so "File#Open..." shows "Open".
                            jb.setToolTipText(_actions[i].getToolTipText());
                            break OUTER;
                        }
                    }
                }
            } else {
                _toolBar.addSeparator();
            }
        }
    }
}

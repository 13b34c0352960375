/*
 * A Swing action that keeps its menu data in the AbstractAction value table: NAME holds the ID,
 * MENU_TEXT a '#'-separated menu path, KEY_STROKE a parsed KeyStroke and SMALL_ICON the icon.
 * getMenuItem builds one menu item whose kind follows the ID suffix and caches it in the same
 * table. actionPerformed turns Swing action events into MgActionEvents for registered
 * MgActionListeners; MgActionManager registers as such a listener, and MgMenuManager places the
 * cached items into menus.
 */
package jp.fenretor.commons.menu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MgAction extends AbstractAction {
    /*===========================================================
        定数定義
    ===========================================================*/
    public static final String SEPARATOR_ID = "-";
    /**
     * Custom keys in the AbstractAction value table, used next to the standard NAME and SMALL_ICON
     * keys.
     */
    public static final String MENU_TEXT_KEY = "MENU_TEXT";
    public static final String MENU_ITEM_KEY = "MENU_ITEM";
    public static final String KEY_STROKE_KEY = "KEY_STROKE";
    /**
     * A single shared instance with ID "-" and no menu text; MgActionUtilities returns it for
     * every separator row, and getMenuItem never builds an item for it.
     */
    public static final MgAction SEPARATOR_ACTION = new MgAction(SEPARATOR_ID);// セパレータ―用
    /*===========================================================
        コンストラクタ
    ===========================================================*/
    /**======================================================================
     * フィールドの初期化を行います。
     * @param _id_key ID。定数として扱ってください。
     *========================================================================*/
    public MgAction(String _id_key) {
        // With only an ID there is no menu text, so isMenuItem is false and getMenuItem returns
        // null.
        this(_id_key, null, null, null);
    }
    /**======================================================================
     * フィールドの初期化を行います。
     * @param _id_key ID。定数として扱ってください。
     * @param _file_key ロード時利用するキーです。#区切りの文字列でメニューレイアウトを構成します。
     *========================================================================*/
    public MgAction(String _id_key, String _file_key) {
        this(_id_key, _file_key, null, null);
    }
    /**======================================================================
     * フィールドの初期化を行います。
     * @param _id_key ID。定数として扱ってください。
     * @param _file_key ロード時利用するキーです。#区切りの文字列でメニューレイアウトを構成します。
     * @param _key_stroke キーストローク文字列
     *========================================================================*/
    public MgAction(String _id_key, String _file_key, String _key_stroke) {
        this(_id_key, _file_key, _key_stroke, null);
    }
    /**======================================================================
     * フィールドの初期化を行います。
     * @param _id_key ID。定数として扱ってください。
     * @param _file_key ロード時利用するキーです。#区切りの文字列でメニューレイアウトを構成します。
     * @param _key_stroke キーストローク文字列
     * @param _icon アイコン
     *========================================================================*/
    public MgAction(String _id_key, String _file_key, String _key_stroke, Icon _icon) {
        // Each setter writes a different key, so the order of these calls does not matter.
        _setID(_id_key);
        _setMenuText(_file_key);
        _setKeyStroke(_key_stroke);
        _setIcon(_icon);
    }
    /*===============================================================================
        各プロパティ
    ===============================================================================*/
    // ID
    /**======================================================================
     * IDを設定します。
     *@param _id IDを設定します。
     *========================================================================*/
    private void _setID(String _id) {
        // The ID is stored under NAME, so a menu item or button built from this action shows the
        // ID as its text until the text is set directly, as MgMenuManager does.
        putValue(NAME, _id);
    }
    /**======================================================================
     * IDを返します。
     *========================================================================*/
    public String getID() {
        return (String) getValue(NAME);
    }
    // ファイル文字列
    /**======================================================================
     * メニュー文字列を設定します。
     *@param _text メニュー文字列を設定します。
     *========================================================================*/
    private void _setMenuText(String _text) {
        putValue(MENU_TEXT_KEY, _text);
    }
    /**======================================================================
     * メニュー文字列を返します。
     *========================================================================*/
    public String getMenuText() {
        return (String) getValue(MENU_TEXT_KEY);
    }
    /**======================================================================
     * MenuItem化しているかを返します。
     *========================================================================*/
    public boolean isMenuItem() {
        // Any non-null menu text, even an empty one, counts as a menu item.
        if (getMenuText() != null) {
            return true;
        }
        return false;
    }
    /**======================================================================
     * メニュー文字列の末尾の項目からツールチップ文字列を返します。
     *========================================================================*/
    public String getToolTipText() {
        String _text = this.getMenuText();
        if(_text!=null){
            // Takes the segment after the last '#', then cuts it at the last "..."; "File#Open..."
            // becomes "Open...", then "Open". Text with neither is returned unchanged, and null
            // stays null.
            int _n = _text.lastIndexOf('#');
            if(_n>=0){ _text = _text.substring(_n+1);}
            _n = _text.lastIndexOf("...");
            if(_n>=0){ _text = _text.substring(0, _n);}
        }
        return _text;
    }
    // キーストローク
    /**======================================================================
     * キーストロークを設定します。
     *@param _key_stroke キーストロークを設定します。
     *========================================================================*/
    private void _setKeyStroke(String _key_stroke) {
        try {
            // KeyStroke.getKeyStroke(String) returns null for a string it cannot parse, so a
            // malformed stroke stores null and no accelerator is set later.
            if (_key_stroke != null && !_key_stroke.equals("")) {
                putValue(KEY_STROKE_KEY, KeyStroke
                        .getKeyStroke(_key_stroke));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**======================================================================
     * キーストロークを返します。
     *========================================================================*/
    public KeyStroke getKeyStroke() {
        return (KeyStroke) getValue(KEY_STROKE_KEY);
    }
    // アイコン
    /**======================================================================
     * アイコンを設定します。
     *@param _icon アイコンを設定します。
     *========================================================================*/
    private void _setIcon(Icon _icon) {
        putValue(SMALL_ICON, _icon);
    }
    /**======================================================================
     * アイコンを返します。
     *========================================================================*/
    public Icon getIcon() {
        return (Icon) getValue(SMALL_ICON);
    }
    /*===========================================================
        ↓↓従来のものから↓↓
    ===========================================================*/
    private boolean isOriginalMode_ = false;
    // 従来モードを利用する場合
    public void setOriginalEnabled(boolean isOriginalMode) {
        // In original mode every setEnabled call goes straight to the superclass; otherwise calls
        // that would not change the state are skipped.
        this.isOriginalMode_ = isOriginalMode;
    }
    /**======================================================================
     * ボタンを有効にします。
     *@param b trueで有効、falseで無効
     *========================================================================*/
    public void setEnabled(boolean b) {
        // 有効無効の状態が同じであれば処理をしない。イベント発生を行わないため
        if (isOriginalMode_) {
            super.setEnabled(b);
        } else {
            if (this.isEnabled() != b) {
                super.setEnabled(b);
            }
        }
    }

    // リスナー
    private List _actionList;// ActionListener

    /**======================================================================
     * IDの末尾（_CB, _RB）に応じたメニューアイテムを作成します。
     *========================================================================*/
    public JMenuItem createMenuItem() {
        JMenuItem _menu_item = null;
        String _key = this.getID();
        // The suffix match is case-sensitive. Example: "VIEW_GRID_CB" gives a JCheckBoxMenuItem,
        // "SIZE_S_RB" a JRadioButtonMenuItem, and any other ID a plain JMenuItem.
        if (_key.endsWith("_CB")) {
            _menu_item = new JCheckBoxMenuItem(this);
        } else if (_key.endsWith("_RB")) {
            _menu_item = new JRadioButtonMenuItem(this);
        } else {
            _menu_item = new JMenuItem(this);
        }
        // The action command is the ID, so listeners attached straight to the item can tell which
        // action fired.
        _menu_item.setActionCommand(_key);
        if (getKeyStroke() != null) {
            _menu_item.setAccelerator(getKeyStroke());
        }
        return _menu_item;
    }

    /**======================================================================
     * メニューアイテムを返します。未作成の場合は作成して保持します。
     * 
     *@return メニューアイテム。メニュー文字列がない場合はnull
     *========================================================================*/
    public JMenuItem getMenuItem() {
        // Actions without menu text, such as separators or toolbar-only actions, get no item.
        if (this.isMenuItem() == false) {
            return null;
        }
        // The item is cached under MENU_ITEM_KEY, so MgMenuManager and the radio update in
        // MgActionManager work on the same instance across menu rebuilds.
        JMenuItem _menu_item = (JMenuItem) getValue(MENU_ITEM_KEY);
        if (_menu_item == null) {
            _menu_item = this.createMenuItem();
            putValue(MENU_ITEM_KEY, _menu_item);
        }
        return _menu_item;
    }

    /*===============================================================================
        リスナーインタフェース
    ===============================================================================*/
    public void addMgActionListener(MgActionListener listener){
        // The list is created on first use; a listener added twice is called twice.
        if (_actionList == null) {
            _actionList = new ArrayList();
        }
        _actionList.add(listener);
    }
    /**=============================================================
     * イベントが発生した場合にこのメソッドがコールされます。
     *@param e イベントが発生したAction
     *=============================================================*/
    public void actionPerformed(ActionEvent e) {
        if (_actionList == null) {
            return;
        } else {
            // Each listener gets an event holding this action and its ID, with a null third
            // argument; the incoming ActionEvent is not passed on. An exception from one listener
            // is printed, and the loop goes on to the rest.
            MgActionEvent _mg_event = new MgActionEvent(this, this.getID(), null);
            for(int i=0; i<_actionList.size(); i++){
                try{
                    ((MgActionListener)_actionList.get(i)).mgActionPerformed(_mg_event);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    /**======================================================================
     * 文字列を返します。
     *========================================================================*/
    public String toString(){
        // Debug text listing the ID, the menu text and the key stroke.
        return "ID=["+this.getID()+"] ファイル文字列=["+getMenuText()+"] キー=["+getKeyStroke()+"]";
    }
}

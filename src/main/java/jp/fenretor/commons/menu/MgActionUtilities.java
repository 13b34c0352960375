/*
 * Static helpers that build MgActions from rows of strings, index actions by ID, and build toolbar
 * buttons whose state icons are loaded from image files named by a shared head and a state suffix.
 */
package jp.fenretor.commons.menu;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import jp.fenretor.commons.swing.MgToolbarButton;

/**============================================================
 * Actionを作成します。
 *============================================================*/
public class MgActionUtilities {
    /**======================================================================
     * インスタンス化はしません。
     *========================================================================*/
    private MgActionUtilities() {
    }
    /**======================================================================
     * 文字列の配列からActionを作成します。
     *@param text テキスト
     *@param imageRoot アイコン画像のルート
     *========================================================================*/
    public static MgAction[] toActions(String[][] text, String imageRoot) {
        MgAction[] actions = new MgAction[text.length];
        for(int i=0; i<text.length; i++){
            // A row holding only "-" yields the shared separator action, and a row of four or more
            // entries is read as ID, menu text, key stroke and icon file name. Any other row
            // leaves null in its slot, which MgActionManager.addActions reports and skips.
            if(text[i].length==1 && MgAction.SEPARATOR_ID.equals(text[i][0])){
                actions[i] = MgAction.SEPARATOR_ACTION;// セパレータ―
            }else if(text[i].length>=4){// ID, MenuIndex, KeyStroke, fileName, 最悪なのはID, MenuIndex, KeyStroke, null
                Icon icon = null;// アイコンデータ
                if(text[i].length>=4){
                    URL url = null;
                    try{
                        // The icon name is resolved as a classpath resource under imageRoot; any
                        // exception from the lookup is ignored, and when no resource is found an
                        // ImageIcon built from "" is used, which holds no image.
                        url = MgActionUtilities.class.getResource(imageRoot +"/"+ text[i][3]);
                    }catch(Exception e){
                    }
                    ImageIcon imageIcon = (url==null ? new ImageIcon("") : new ImageIcon(url));
                    if(imageIcon!=null){
                        icon = imageIcon;
                    }
                }
                actions[i] = new MgAction(text[i][0], text[i][1], text[i][2], icon);
            }
        }
        return actions;
    }
    /**======================================================================
     * アクションマップをActionの集合体から作成する
     *@param actions Actionの集合体
     *========================================================================*/
    public static Map toActionMap(MgAction[] actions) {
        Map map = new HashMap();
        for(int i=0; i<actions.length; i++){
            // If IDs repeat, the map keeps the last action with that ID.
            map.put(actions[i].getID(), actions[i]);
        }
        return map;
    }
    /**======================================================================
     * ボタンを作成します。
     * commandがキーとなります。
     *@param command コマンド
     *@param tips ツールチップ文字列。１行のメニュー文字列
     *@param head アイコン読み込みを行う場合はヘッダまでを指定します
     *========================================================================*/
    public static AbstractButton createButton(String command, String tips, String head, ActionListener listener, Map map, String imageRoot) {
        // ImageIcon(String) reads a file path rather than a classpath resource, unlike toActions.
        // Example: imageRoot "img" and head "open" look for "img/open-e.gif" for the normal icon,
        // then the -s selected, -d disabled, -p pressed and -o rollover files.
        String[] tails = new String[]{"-e", "-s", "-d", "-p", "-o"};
        ImageIcon[] icons = new ImageIcon[tails.length];
        for(int i=0; i<icons.length; i++){ icons[i] = new ImageIcon(imageRoot+"/" + head + tails[i] + ".gif");
            // An image that did not load reports a size of zero or less, so that state is left out
            // and keeps Swing's default.
            if(icons[i].getIconHeight()<=0 || icons[i].getIconWidth()<=0){ icons[i]=null;}}
        // 標準アクション
        final JButton button = new MgToolbarButton();
        if(icons[0]!=null){ button.setIcon(icons[0]);}// 通常アイコン
        if(icons[1]!=null){ button.setSelectedIcon(icons[1]);}// 選択アイコン
        if(icons[2]!=null){ button.setDisabledIcon(icons[2]);}// 無効アイコン
        if(icons[3]!=null){ button.setPressedIcon(icons[3]);}// 押下アイコン
        if(icons[4]!=null){ button.setRolloverIcon(icons[4]);}// ロールオーバーアイコン
        button.setToolTipText(tips);
        // Stops the button from taking keyboard focus when it is clicked.
        button.setRequestFocusEnabled(false);
        button.addActionListener(listener);
        button.setActionCommand(command);
        // The button is stored in the map under its command, replacing any earlier entry, and the
        // listener sees the same command through getActionCommand.
        map.put(command, button);
        return button;
    }
}

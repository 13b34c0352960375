/*
 * Checks the program started with an npp.conf that sets the window bounds and the player. The
 * menus built from the registered actions, the toolbar, the 81 cell views, and the npp.conf
 * written by _saveConfig are all compared with fixed expectations.
 */
package jp.fenretor.npp;

import static jp.fenretor.npp.NppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.fenretor.commons.menu.MgAction;
import jp.fenretor.npp.action.NppActionManager;
import jp.fenretor.npp.gui.NppCache;
import jp.fenretor.npp.gui.NppFrame;
import jp.fenretor.npp.gui.NumberView;

/** The start with npp.conf, the menus and toolbar it builds, and the save at exit. */
public class NppStartTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        // These bounds and this player only take effect if this class is the first to start the
        // program in the JVM.
        start("pos.x=120\npos.y=130\npos.w=410\npos.h=490\nplayer=tester\n");
    }

    @Test
    public void startBuildsMenusFromTheActionsAndTheToolbarFromSystemConf() throws Exception {
        NppFrame frame = NppCache.getStage();
        assertTrue(frame.isShowing());
        assertEquals("NumberPlaceParty Ver1.0.3", frame.getTitle());
        assertEquals(new Rectangle(120, 130, 410, 490), frame.getBounds());
        // With a conf present, no dialog is showing at start; only the frame is.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            assertTrue(windows[i] == frame || !windows[i].isShowing());
        }
        JMenuBar bar = frame.getJMenuBar();
        String[] menus = {"ゲーム", "ルール", "問題", "表示"};
        assertEquals(menus.length, bar.getMenuCount());
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], bar.getMenu(i).getText());
        }
        // Each menu is flattened to "menu#item#..." with "-" for any child that is not a menu
        // item.
        String[] shown = new String[menus.length];
        for (int i = 0; i < menus.length; i++) {
            shown[i] = menus[i];
            for (int j = 0; j < bar.getMenu(i).getMenuComponentCount(); j++) {
                Component c = bar.getMenu(i).getMenuComponent(j);
                shown[i] += "#" + (c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
            }
        }
        // The same strings are built from the actions' "menu#item" texts in registration order.
        // Because the two sets must match, item order and separators in every menu follow the
        // registered actions.
        String[] listed = menus.clone();
        MgAction[] actions = NppActionManager.getInstance().getActions();
        for (int i = 0; i < actions.length; i++) {
            String[] path = actions[i].getMenuText().split("#");
            int n = java.util.Arrays.asList(menus).indexOf(path[0]);
            listed[n] += "#" + path[1];
        }
        assertArrayEquals(listed, shown);
        assertEquals("ゲーム#ゲーム開始#ゲーム中止#-#問題を読み込む...#問題を保存...#-#初級#中級#上級#-#ハイスコア...", shown[0]);
        // The expected toolbar, as action IDs with "-" for each component that is not a button.
        String[] tools = {"GAME_START", "GAME_QUIT", "-", "FILE_OPEN", "FILE_SAVE", "-",
            "QUESTION_REMOVE_ONE", "QUESTION_SOLVE_ONE", "QUESTION_SOLVE_ALL", "-", "WINDOW_SOLVE_INFO"};
        JToolBar toolbar = (JToolBar) find(frame.getContentPane(), JToolBar.class).get(0);
        assertEquals(tools.length, toolbar.getComponentCount());
        for (int i = 0; i < tools.length; i++) {
            Component c = toolbar.getComponent(i);
            assertEquals(tools[i], c instanceof JButton ? ((MgAction) ((JButton) c).getAction()).getID() : "-");
        }
        // One NumberView for each of the 81 cells.
        assertEquals(81, find(frame.getContentPane(), NumberView.class).size());
    }

    @Test
    public void exitSavesTheWindowPlaceAndThePlayer() throws Exception {
        NppCache.getStage().setBounds(150, 160, 420, 500);
        // The window system may move the frame after setBounds, so the location is set again every
        // 50 ms, up to 100 times, until x reads 150.
        for (int i = 0; i < 100 && NppCache.getStage().getX() != 150; i++) {
            NppCache.getStage().setLocation(150, 160);
            Thread.sleep(50);
        }
        NppCache.setPlayerName("hanako");
        main._saveConfig();
        List lines = java.util.Arrays.asList(read(new File(dir, "npp.conf")).split("\n"));
        assertTrue(lines.containsAll(java.util.Arrays.asList(
            "pos.x=150", "pos.y=160", "pos.w=420", "pos.h=500", "player=hanako")));
        // Exactly five lines, so _saveConfig writes nothing but the four bounds and the player.
        assertEquals(5, lines.size());
    }
}

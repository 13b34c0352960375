/*
 * Checks that MgMenuManager keeps the menu and toolbar orders it is given before it has a menu
 * bar, a toolbar or actions, and applies them when updateItems receives the MgActionManager.
 */
package jp.fenretor.commons.menu;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.Test;

/** Orders given before the menu bar, the toolbar and the actions are set. */
public class MgMenuManagerTest {

    @Test
    public void ordersSetFirstApplyOnceTheBarsAndActionsCome() {
        MgActionManager am = new MgActionManager();
        am.addActions(new MgAction[] {new MgAction("A", "File#Open"), new MgAction("B", "Edit#Copy")});
        MgMenuManager mmm = new MgMenuManager();
        // This order is the reverse of the order the actions were added in, so the asserts show
        // that the menus follow this list.
        mmm.setMenuOrder(new String[] {"Edit", "File"});
        mmm.setToolbarOrder(new String[] {"B", "-", "A"});
        JMenuBar menubar = new JMenuBar();
        JToolBar toolbar = new JToolBar();
        mmm.setMenuBar(menubar);
        mmm.setToolBar(toolbar);
        mmm.updateItems(am);
        assertEquals("Edit", menubar.getMenu(0).getText());
        assertEquals("File", menubar.getMenu(1).getText());
        // The "-" takes the place between the two buttons, so B is at index 0 and A at index 2.
        assertEquals(3, toolbar.getComponentCount());
        assertEquals("B", ((MgAction) ((JButton) toolbar.getComponent(0)).getAction()).getID());
        assertEquals("A", ((MgAction) ((JButton) toolbar.getComponent(2)).getAction()).getID());
    }
}

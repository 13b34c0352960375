/*
 * Starts the program in a folder with no npp.conf and checks the warning dialog and that saving
 * the config writes no file. The test depends on this being the first start in its JVM, because
 * start returns any program already running.
 */
package jp.fenretor.npp;

import static jp.fenretor.npp.NppTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

/** The start without npp.conf. */
public class NppStartWithoutConfigTest {

    @Test
    public void startWarnsAndExitWritesNothing() throws Exception {
        final String[] seen = new String[1];
        // The Player must be running before start, because the warning is a modal dialog shown
        // while the program is being built on the event thread.
        Player player = new Player(new Answer() {
            public void answer(JDialog d) {
                seen[0] = ((JLabel) find(d, JLabel.class).get(0)).getText();
                ((JButton) find(d, JButton.class).get(0)).doClick();
            }
        });
        start(null);
        player.done();
        assertEquals("設定ファイルが見つからないのでハイスコアの保存が出来ません。", seen[0]);
        main._saveConfig();
        // The folder stays empty, so no npp.conf or other file is created.
        assertEquals(0, dir.list().length);
    }
}

/*
 * Drives the puzzle, steps and window menus, and reading and writing puzzle files, on a finished
 * game's puzzle shown outside a game. Keyboard shortcuts are sent with ctrl through the root
 * pane's key bindings. File choosers and message dialogs are answered by Player threads, and the
 * solve steps are read from the solve-info window's text.
 */
package jp.fenretor.npp;

import static jp.fenretor.npp.NppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.fenretor.npp.gui.NppCache;

/** The 問題 and 表示 menus, and reading and writing puzzles. */
public class NppQuestionTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        start("player=tester\n");
    }

    /** A new game's puzzle, on the board outside a game. */
    @Before
    public void puzzle() throws Exception {
        // Ctrl+Q quits the new game, which leaves its puzzle on the board with the timer stopped
        // and the solving actions enabled.
        click("GAME_START");
        key(KeyEvent.VK_Q);
        assertFalse(timer().isRunning());
    }

    /** Presses the key with ctrl in the main window. */
    static void key(int code) throws Exception {
        // Hands the key event to Swing's key-binding lookup starting at the root pane, so menu
        // accelerators fire without the window needing keyboard focus.
        onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(NppCache.getStage().getRootPane(),
                KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED)));
    }

    static String steps() {
        // The steps text is that of the first text area in the solve-info window.
        return ((JTextArea) find(NppCache.getSolveInfo().getContentPane(), JTextArea.class).get(0)).getText();
    }

    static int[] givens() throws Exception {
        // An entry of -1 marks a cell without a given.
        int[] fix = new int[81];
        for (int i = 0; i < 81; i++) {
            fix[i] = plate().getModels()[i].getFixNumber();
        }
        return fix;
    }

    static Player choose(File file, int type, String approve) {
        return new Player(chooser(file, type, approve));
    }

    /** Chooses the file, then checks that the dialog was of the type with its button. */
    static Answer chooser(final File file, final int type, final String approve) {
        // The type and the button text are read after approveSelection, from the same chooser that
        // was answered.
        return new Answer() {
            public void answer(JDialog d) {
                JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class).get(0);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                assertEquals(type, chooser.getDialogType());
                assertEquals(approve, chooser.getApproveButtonText());
            }
        };
    }

    @Test
    public void savedPuzzleReadsBackWithTheSameGivens() throws Exception {
        int[] givens = givens();
        File file = new File(dir, "q.txt");
        // The Player must be running before ctrl+S, because the modal save chooser blocks the
        // event thread until it is answered.
        Player player = choose(file, JFileChooser.SAVE_DIALOG, "保存");
        key(KeyEvent.VK_S);
        player.done();
        // A saved puzzle is 9 lines of 9 characters, row by row, with a digit for each given and a
        // space for each blank cell. For example, a given 5 in the first cell gives '5' as the
        // first character.
        String[] lines = read(file).split("\n");
        assertEquals(9, lines.length);
        for (int i = 0; i < 81; i++) {
            assertEquals(givens[i] == -1 ? ' ' : (char) ('0' + givens[i]), lines[i / 9].charAt(i % 9));
        }
        // Clearing the board first shows that the givens below come from the file.
        click("QUESTION_CLEAR");
        player = choose(file, JFileChooser.OPEN_DIALOG, "開く");
        key(KeyEvent.VK_O);
        player.done();
        assertArrayEquals(givens, givens());
        // A one-line file "5 3" gives 5 at (0,0), a blank at (0,1) and 3 at (0,2), and every
        // missing cell is blank, so exactly 2 cells are decided.
        write(file, "5 3\n");
        player = choose(file, JFileChooser.OPEN_DIALOG, "開く");
        key(KeyEvent.VK_O);
        player.done();
        assertEquals(3, plate().getCellNumber(0, 2).getFixNumber());
        assertEquals(2, plate().getDecisionCount());
    }

    @Test
    public void aPuzzleThatCannotBeSavedSaysSo() throws Exception {
        final String[] message = new String[1];
        // Two dialogs come in turn: the save chooser, pointed into a folder that does not exist,
        // and then the error message.
        Player player = new Player(chooser(new File(dir, "missing/q.txt"), JFileChooser.SAVE_DIALOG, "保存"), new Answer() {
            public void answer(JDialog d) {
                message[0] = ((JLabel) find(d, JLabel.class).get(0)).getText();
                ((JButton) find(d, JButton.class).get(0)).doClick();
            }
        });
        key(KeyEvent.VK_S);
        player.done();
        assertEquals("問題を保存できませんでした。", message[0]);
    }

    @Test
    public void stepsRemoveCandidatesAndDecideCells() throws Exception {
        // The starting candidate count and decided-cell count, to measure the effect of one step.
        int count = plate().getNumberCount();
        int decided = plate().getDecisionCount();
        click("QUESTION_REMOVE_ONE");
        assertTrue(plate().getNumberCount() < count);
        // Removing candidates may decide at most one cell.
        assertTrue(plate().getDecisionCount() <= decided + 1);
        decided = plate().getDecisionCount();
        // Solving one step decides exactly one more cell.
        click("QUESTION_SOLVE_ONE");
        assertEquals(decided + 1, plate().getDecisionCount());
        // Ctrl+G solves the rest, and the steps text ends with the success line.
        key(KeyEvent.VK_G);
        assertTrue(plate().isFull());
        assertTrue(steps().endsWith("解けました！＼(^O^)／\n"));
    }

    @Test
    public void solvingAClashSaysSo() throws Exception {
        click("QUESTION_CLEAR");
        // Two 5s given in row 0 clash, so solving all must report a wrong value.
        press(0, 0, 5, MouseEvent.BUTTON3);
        press(0, 8, 5, MouseEvent.BUTTON3);
        click("QUESTION_SOLVE_ALL");
        assertTrue(steps().endsWith("・・・正しくない値が入っています\n"));
    }

    @Test
    public void lastStepNamesTheCellThatWasDecided() throws Exception {
        int[] counts = new int[81];
        for (int i = 0; i < 81; i++) {
            counts[i] = plate().getModels()[i].getCount();
        }
        click("QUESTION_SOLVE_ONE");
        String[] lines = steps().split("\n");
        Matcher m = Pattern.compile("^マス\\((\\d+),(\\d+)\\)").matcher(lines[lines.length - 1]);
        assertTrue(m.find());
        // The last step starts with マス(column,row), counted from 1. The cell index is (row-1)*9 +
        // column-1; for マス(3,2) that is 1*9+2 = 11.
        int i = (Integer.parseInt(m.group(2)) - 1) * 9 + Integer.parseInt(m.group(1)) - 1;
        // The named cell must have had several candidates before the step and exactly one after
        // it.
        assertTrue(counts[i] > 1);
        assertEquals(1, plate().getModels()[i].getCount());
    }

    @Test
    public void resetKeepsTheGivensAndClearRemovesThem() throws Exception {
        int[] givens = givens();
        // After solving all, a reset keeps the givens and gives each blank cell its nine
        // candidates back, while each given keeps one.
        click("QUESTION_SOLVE_ALL");
        click("QUESTION_RESET");
        assertArrayEquals(givens, givens());
        for (int i = 0; i < 81; i++) {
            assertEquals(givens[i] == -1 ? 9 : 1, plate().getModels()[i].getCount());
        }
        // Clearing removes the givens as well.
        click("QUESTION_CLEAR");
        for (int i = 0; i < 81; i++) {
            assertEquals(9, plate().getModels()[i].getCount());
            assertEquals(-1, plate().getModels()[i].getFixNumber());
        }
    }

    @Test
    public void solveInfoWindowOpensBesideTheFrameWithTheSteps() throws Exception {
        click("QUESTION_SOLVE_ONE");
        click("WINDOW_SOLVE_INFO");
        assertTrue(NppCache.getSolveInfo().isShowing());
        // The solve-info window's left edge lies on the frame's right edge.
        assertEquals(NppCache.getStage().getX() + NppCache.getStage().getWidth(), NppCache.getSolveInfo().getX());
        assertTrue(steps().startsWith("マス("));
        // The same action closes the window again.
        click("WINDOW_SOLVE_INFO");
        assertFalse(NppCache.getSolveInfo().isShowing());
    }
}

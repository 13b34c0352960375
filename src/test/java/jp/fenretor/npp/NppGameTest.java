/*
 * Drives the game and rule menus and the board of a running NumberPlaceParty program through
 * NppTestSupport, which starts the program once per JVM. All tests here share that one program, so
 * before each test backToSolving sets the normal rule and level back and quits any game. Checks
 * read the model, timer and plate that NppTestSupport reaches by reflection. Modal dialogs are
 * answered by Player threads, which are started before the action that opens the dialog.
 */
package jp.fenretor.npp;

import static jp.fenretor.npp.NppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.fenretor.npp.gui.NppCache;
import jp.fenretor.npp.gui.NumberView;

/** The ゲーム and ルール menus and playing on the board. */
public class NppGameTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        // The conf is only written if no earlier test class in this JVM has already started the
        // program.
        start("player=tester\n");
    }

    @Before
    public void backToSolving() throws Exception {
        // Quitting comes last because choosing a level restarts a running game, as
        // levelIsUsedByTheNextGameAndRestartsARunningOne shows. Quitting after the level click
        // leaves no game running.
        click("RULE_NORMAL_RB");
        click("GAME_NORMAL_RB");
        click("GAME_QUIT");
    }

    /** Solves a copy of the puzzle with the rule, as 最後まで解く does. */
    static NumberPlate solution() throws Exception {
        // The model's plate is cloned, so solving here leaves the board as it was.
        NumberPlate sol = (NumberPlate) plate().clone();
        // Runs the rule's solve repeatedly until the copy is full, stopping after 81 passes so
        // that a stuck puzzle still ends the loop; callers check isFull themselves.
        for (int i = 0; i < 81 && !sol.isFull(); i++) {
            model().getRule().solve(sol, NumberRuleIF.MODE_DECIDE_ALL);
        }
        return sol;
    }

    /**
     * A new game must leave at least one blank cell, have givens that the rule accepts, and be
     * solvable by the rule into a full grid that the rule also accepts.
     */
    static void assertNewGame(NumberRuleIF rule) throws Exception {
        NumberPlate plate = plate();
        assertTrue(plate.getDecisionCount() < 81);
        assertTrue(rule.check(plate, null));
        NumberPlate sol = solution();
        assertTrue(sol.isFull());
        assertTrue(rule.check(sol, null));
    }

    @Test
    public void gameStartGivesASolvablePuzzleAndRunsTheTimer() throws Exception {
        click("GAME_START");
        assertNewGame(model().getRule());
        assertTrue(timer().isRunning());
        assertTrue(action("GAME_QUIT").isEnabled());
        // These solving actions must be disabled during a game and enabled again once it is quit.
        String[] solving = {"QUESTION_REMOVE_ONE", "QUESTION_SOLVE_ONE", "QUESTION_SOLVE_ALL",
            "QUESTION_RESET", "QUESTION_CLEAR", "WINDOW_SOLVE_INFO"};
        for (int i = 0; i < solving.length; i++) {
            assertFalse(solving[i], action(solving[i]).isEnabled());
        }
        click("GAME_QUIT");
        // Quitting stops the timer without marking the game as completed.
        assertFalse(timer().isRunning());
        assertFalse(timer().isCompleted());
        for (int i = 0; i < solving.length; i++) {
            assertTrue(solving[i], action(solving[i]).isEnabled());
        }
    }

    @Test
    public void hardLevelGivesASolvablePuzzle() throws Exception {
        click("GAME_HARD_RB");
        click("GAME_START");
        // The hard level is stored as level 3.
        assertEquals(3, model().getGameLevel());
        assertNewGame(model().getRule());
    }

    @Test
    public void levelIsUsedByTheNextGameAndRestartsARunningOne() throws Exception {
        click("GAME_EASY_RB");
        assertFalse(timer().isRunning());
        click("GAME_START");
        // Easy leaves 15 of the 81 cells blank and normal leaves 30, so the count of blanks shows
        // which level built the puzzle.
        assertEquals(15, 81 - plate().getDecisionCount());
        // Choosing a level during a game starts a new one at once: the timer still runs and the
        // blank count is now normal's 30.
        click("GAME_NORMAL_RB");
        assertTrue(timer().isRunning());
        assertEquals(30, 81 - plate().getDecisionCount());
    }

    @Test
    public void ruleMenuSetsTheRuleAndLevelLeavesIt() throws Exception {
        click("GAME_START");
        // Changing the rule does not stop a running game, and a later level click keeps the rule
        // and its selected radio item.
        click("RULE_CROSS_RB");
        assertTrue(model().getRule() instanceof NumberRuleCross);
        assertTrue(timer().isRunning());
        click("GAME_HARD_RB");
        assertTrue(model().getRule() instanceof NumberRuleCross);
        assertTrue(action("RULE_CROSS_RB").getMenuItem().isSelected());
        click("RULE_NORMAL_RB");
        // The exact class is compared, because an instanceof test would also pass for a subclass
        // of NumberRuleNormal.
        assertEquals(NumberRuleNormal.class, model().getRule().getClass());
    }

    @Test
    public void diagonalGamesHoldOnBothDiagonals() throws Exception {
        // The cross rule stays in force through every level click below.
        click("RULE_CROSS_RB");
        String[] levels = {"GAME_EASY_RB", "GAME_NORMAL_RB", "GAME_HARD_RB"};
        for (int i = 0; i < levels.length; i++) {
            click(levels[i]);
            click("GAME_START");
            // A fresh NumberRuleCross checks the puzzle, independently of the rule object the
            // model holds.
            assertNewGame(new NumberRuleCross());
            click("GAME_QUIT");
            // Solving all is available again after quitting, and the model's solver must fill the
            // board in a way that also holds on both diagonals.
            click("QUESTION_SOLVE_ALL");
            assertTrue(plate().isFull());
            assertTrue(new NumberRuleCross().check(plate(), null));
        }
    }

    @Test
    public void enteringTheSolutionFinishesTheGameWithARankIn() throws Exception {
        click("GAME_EASY_RB");
        click("GAME_START");
        NumberPlate sol = solution();
        // seen[0] receives the rank message and seen[1] the name shown in the high-score table.
        final String[] seen = new String[3];
        // Two dialogs come one after the other, first the name prompt and then the high-score
        // window. The Player is started before the cells are filled because the last press opens
        // the modal prompt.
        Player player = new Player(new Answer() {
            public void answer(JDialog d) {
                // The typed name contains a comma, and the asserts below expect it to show up as
                // taro, with no comma, both in the table and in score.dat.
                seen[0] = ((JLabel) find(d, JLabel.class).get(0)).getText();
                ((JTextField) find(d, JTextField.class).get(0)).setText("ta,ro");
                ((JButton) find((JOptionPane) find(d, JOptionPane.class).get(0), JButton.class).get(0)).doClick();
            }
        }, new Answer() {
            public void answer(JDialog d) {
                JTable table = (JTable) find(d, JTable.class).get(0);
                // The selected row of the high-score table is expected to be the newly added
                // score.
                seen[1] = (String) table.getValueAt(table.getSelectedRow(), 1);
                ((JButton) find(d, JButton.class).get(0)).doClick();
            }
        });
        // Every cell that is not locked is filled with the solution's number. A BUTTON1 press
        // decides the cell on that number, and the last press completes the puzzle.
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                if (!plate().getCellNumber(r, c).isLocked()) {
                    press(r, c, sol.getCellNumber(r, c).getNumbers()[0], MouseEvent.BUTTON1);
                }
            }
        }
        // Waits for both dialogs to be answered, and rethrows any failure raised inside an answer.
        player.done();
        assertTrue(timer().isCompleted());
        assertEquals("1位にランクインしました！名前を入力してください。", seen[0]);
        assertEquals("taro", seen[1]);
        // Level 1 is easy; index 0 holds the best time, since the lists are kept in ascending time
        // order.
        ScoreInfo[] scores = NppCache.getScoreWindow().getScorePerLevel(1);
        assertEquals("taro", scores[0].getName());
        // Each score in score.dat is stored as a comma-separated record ending in name, time value
        // and level.
        assertTrue(read(new File(dir, "score.dat")).contains(",taro," + scores[0].getValue() + ",1"));
    }

    @Test
    public void aClashWithAGivenEndsTheGameWithoutAScore() throws Exception {
        click("GAME_START");
        // The score count before the clash, used to show that no score is added.
        int size = NppCache.getScoreList().size();
        // Finds the first open cell in row 0 and enters a number that is given elsewhere in the
        // same row, which breaks the row rule.
        for (int c = 0; c < 9; c++) {
            NumberModel blank = plate().getCellNumber(0, c);
            if (!blank.isLocked()) {
                for (int g = 0; g < 9; g++) {
                    NumberModel given = plate().getCellNumber(0, g);
                    // A fix number of -1 means the cell has no given.
                    if (given.getFixNumber() != -1) {
                        press(0, c, given.getFixNumber(), MouseEvent.BUTTON1);
                        assertTrue(blank.isError());
                        assertTrue(given.isError());
                        break;
                    }
                }
                // Only the first open cell is tried.
                break;
            }
        }
        // The clash ends the game: the timer is stopped but not marked completed, and no score is
        // added.
        assertFalse(timer().isRunning());
        assertFalse(timer().isCompleted());
        assertEquals(size, NppCache.getScoreList().size());
    }

    @Test
    public void clickingADecidedCellAgainPutsItBack() throws Exception {
        // Clearing leaves every cell with all nine candidates and no given, so (4,4) starts from a
        // known state.
        click("QUESTION_CLEAR");
        NumberModel cell = plate().getCellNumber(4, 4);
        // BUTTON3 makes the pressed number the cell's fixed number and locks the cell.
        press(4, 4, 5, MouseEvent.BUTTON3);
        assertEquals(5, cell.getFixNumber());
        assertTrue(cell.isLocked());
        // A BUTTON1 press on a cell with a fixed number leaves it locked.
        press(4, 4, 5, MouseEvent.BUTTON1);
        assertTrue(cell.isLocked());
        // Pressing BUTTON3 on the same number again restores all nine candidates and removes the
        // fixed number.
        press(4, 4, 5, MouseEvent.BUTTON3);
        assertEquals(9, cell.getCount());
        assertEquals(-1, cell.getFixNumber());
        // BUTTON1 locks the cell on a number without making it a fixed number, and a second
        // identical press restores the nine candidates.
        press(4, 4, 7, MouseEvent.BUTTON1);
        assertEquals(-1, cell.getFixNumber());
        assertTrue(cell.isLocked());
        press(4, 4, 7, MouseEvent.BUTTON1);
        assertEquals(9, cell.getCount());
    }

    @Test
    public void pressesNearACellsEdgeStayInItAndAnEmptyCellTakesTheMouse() throws Exception {
        // chosen[0] receives the number that the select listener reports.
        final int[] chosen = new int[1];
        final NumberView view = new NumberView(new NumberModel(9));
        view.setSize(50, 50);
        view.addNumberSelectListener((model, number, button) -> chosen[0] = number);
        // A width of 50 split into three columns gives 16 pixels each, so x=49 divided by 16 would
        // land in a fourth column. The expected 3, the last number in the top row, means a press
        // at the edge stays in the last column.
        onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 49, 0, 1, false, MouseEvent.BUTTON1)));
        assertEquals(3, chosen[0]);
        // A model with no numbers under a moving mouse must not throw, because onEdt rethrows
        // anything the event thread raises.
        final NumberView empty = new NumberView(new NumberModel());
        empty.setSize(50, 50);
        onEdt(() -> empty.dispatchEvent(new MouseEvent(empty, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false)));
    }

    @Test
    public void elapsedTimeLooksStoppedWhenTheTimerStopsAtTheShownTime() throws Exception {
        JLabel time = null;
        // The elapsed-time label is found by its tooltip text.
        for (Object label : find(NppCache.getStage().getContentPane(), JLabel.class)) {
            if ("経過時間".equals(((JLabel) label).getToolTipText())) {
                time = (JLabel) label;
            }
        }
        // A timer that was never started still drives the shown label, according to the asserts: a
        // change event enables the label and stop(false) greys it out.
        final NppGameTimer unstarted = new NppGameTimer();
        onEdt(() -> unstarted.fireTimerChanged());
        assertTrue(time.isEnabled());
        onEdt(() -> unstarted.stop(false));
        assertFalse(time.isEnabled());
    }

    @Test
    public void hiScoreWindowListsTheLevelsTimes() throws Exception {
        click("GAME_HARD_RB");
        // 83456 ms is added at level 3, the hard level just chosen, so it shows as 01分23秒456.
        NppCache.getScoreList().addScore("hana", 83456L, 3);
        final Object[] seen = new Object[2];
        // The high-score window is modal, so the click on the event thread does not return until
        // this Player closes the window.
        Player player = new Player(new Answer() {
            public void answer(JDialog d) {
                JTable table = (JTable) find(d, JTable.class).get(0);
                seen[0] = table.getValueAt(0, 1);
                seen[1] = table.getValueAt(0, 2);
                ((JButton) find(d, JButton.class).get(0)).doClick();
            }
        });
        click("GAME_HISCORE");
        player.done();
        assertEquals("hana", seen[0]);
        assertEquals("01分23秒456", seen[1]);
    }

    @Test
    public void scoresOfALevelStayInTimeOrderBesideAnotherLevel() throws Exception {
        ScoreList list = NppCache.getScoreList();
        String[] names = {"a", "b", "c", "d"};
        long[] values = {100000L, 50000L, 150000L, 120000L};
        int[] levels = {1, 2, 1, 1};
        for (int i = 0; i < names.length; i++) {
            // The rank is taken before the score is added, and the added ScoreInfo must appear at
            // that 1-based rank in the window's list for its level.
            int rank = list.getRank(values[i], levels[i]);
            ScoreInfo si = list.addScore(names[i], values[i], levels[i]);
            assertSame(si, NppCache.getScoreWindow().getScorePerLevel(levels[i])[rank - 1]);
        }
        // After saving and loading into a new ScoreList, each level's records in file order must
        // match the window's list for that level, with the same count.
        list.save();
        ScoreList loaded = new ScoreList();
        loaded.load(new File(dir, "score.dat").getPath());
        for (int level = 1; level <= 2; level++) {
            ScoreInfo[] shown = NppCache.getScoreWindow().getScorePerLevel(level);
            int n = 0;
            for (int i = 0; i < loaded.size(); i++) {
                if (loaded.getScore(i).getLevel() == level) {
                    assertEquals(shown[n++].getValue(), loaded.getScore(i).getValue());
                }
            }
            assertEquals(shown.length, n);
            // Times ascend within a level, so the fastest time comes first.
            for (int i = 1; i < shown.length; i++) {
                assertTrue(shown[i - 1].getValue() <= shown[i].getValue());
            }
        }
    }
}

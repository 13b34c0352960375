/*
 * Tests the candidate model and the normal rule on a plate built with 3, filled from nine strings
 * of nine characters. NumberModel is checked on how it narrows candidates, NumberRuleNormal on its
 * clash check, candidate combinations, solving and supported modes. Each test builds its own plate
 * and rule, so the tests share no state.
 */
package jp.fenretor.npp;

import static org.junit.Assert.*;

import org.junit.Test;

/** The candidates of a cell and the normal rule that the solving and the games rest on. */
public class NumberRuleTest {

    /**
     * A '.' leaves the cell alone; any other character is read as a digit, passed as both
     * arguments of setNumber and then fixed, so only the fixed cells carry data.
     */
    static NumberPlate plate(String[] rows) {
        NumberPlate plate = new NumberPlate(3);
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                char ch = rows[r].charAt(c);
                if (ch != '.') {
                    plate.getCellNumber(r, c).setNumber(ch - '0', ch - '0');
                    plate.getCellNumber(r, c).setFixNumber(ch - '0');
                }
            }
        }
        return plate;
    }

    @Test
    public void removingCandidates() {
        NumberModel model = new NumberModel(1, 5);
        // From the range 1 to 5, keeping {2, 4} returns the removed {1, 3, 5}, and a second
        // identical call returns null because nothing is left to remove.
        assertArrayEquals(new int[] {1, 3, 5}, model.removeOther(new int[] {2, 4}));
        assertArrayEquals(new int[] {2, 4}, model.getNumbers());
        assertNull(model.removeOther(new int[] {2, 4}));
        // Removing 3, which is already gone, returns false; removing 2 returns true and leaves
        // only 4.
        assertFalse(model.removeNumber(3));
        assertTrue(model.removeNumber(2));
        // Removing the last candidate throws IllegalStateException, and the count has already
        // dropped to 0 when it is caught.
        try {
            model.removeNumber(4);
            fail();
        } catch (IllegalStateException e) {
            assertEquals(0, model.getCount());
        }
    }

    @Test
    public void checkMarksAClashInARowAColumnAndABlock() {
        // Each row of pairs is two cells that share a row, a column and a block, in that order;
        // the extra 5 at (4, 4) clashes with neither, so exactly 2 errors are expected.
        int[][] pairs = {{0, 0, 0, 8}, {0, 0, 8, 0}, {0, 0, 2, 2}};
        NumberRuleNormal rule = new NumberRuleNormal();
        for (int i = 0; i < pairs.length; i++) {
            NumberPlate plate = new NumberPlate(3);
            plate.getCellNumber(pairs[i][0], pairs[i][1]).setNumber(5, 5);
            plate.getCellNumber(pairs[i][2], pairs[i][3]).setNumber(5, 5);
            plate.getCellNumber(4, 4).setNumber(5, 5);
            assertFalse(rule.check(plate, null));
            assertEquals(2, plate.getErrorCount());
            assertTrue(plate.getCellNumber(pairs[i][2], pairs[i][3]).isError());
            plate.getCellNumber(pairs[i][2], pairs[i][3]).setNumber(6, 6);
            assertTrue(rule.check(plate, null));
            assertEquals(0, plate.getErrorCount());
        }
    }

    @Test
    public void allCombinationsOfTheCandidates() {
        int[][] combi = NumberRuleNormal.getAllCombination(new int[] {1, 2, 3});
        // Subsets come in binary counting order: mask 1 gives {1}, 2 gives {2}, 3 gives {1, 2}, up
        // to 7 giving {1, 2, 3}, so all 7 non-empty subsets appear.
        int[][] expected = {{1}, {2}, {1, 2}, {3}, {1, 3}, {2, 3}, {1, 2, 3}};
        assertEquals(expected.length, combi.length);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], combi[i]);
        }
    }

    @Test
    public void knownPuzzleSolvesToItsKnownSolution() {
        NumberPlate plate = plate(new String[] {"53..7....", "6..195...", ".98....6.", "8...6...3",
            "4..8.3..1", "7...2...6", ".6....28.", "...419..5", "....8..79"});
        NumberPlate solution = plate(new String[] {"534678912", "672195348", "198342567", "859761423",
            "426853791", "713924856", "961537284", "287419635", "345286179"});
        NumberRuleNormal rule = new NumberRuleNormal();
        // One solve pass may not finish the plate, so up to 81 passes run, stopping early once it
        // is full.
        for (int i = 0; i < 81 && !plate.isFull(); i++) {
            rule.solve(plate, NumberRuleIF.MODE_DECIDE_ALL);
        }
        for (int i = 0; i < 81; i++) {
            assertArrayEquals(solution.getModels()[i].getNumbers(), plate.getModels()[i].getNumbers());
        }
    }

    @Test
    public void everyModeIsSupportedOnTheNineByNinePlate() {
        int[] modes = {NumberRuleIF.MODE_INIT, NumberRuleIF.MODE_DECIDE_ALL, NumberRuleIF.MODE_DECIDE_ONE,
            NumberRuleIF.MODE_REMOVE_ONE};
        for (int i = 0; i < modes.length; i++) {
            assertTrue(new NumberRuleNormal().isSupported(3, modes[i]));
            assertFalse(new NumberRuleNormal().isSupported(2, modes[i]));
        }
    }
}

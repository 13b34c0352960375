/*
 * Checks that ScoreList reads a written score file back line by line. Each line is date, name,
 * value and level, separated by commas, and a line that fails to parse still adds an entry holding
 * default values.
 */
package jp.fenretor.npp;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Reading score.dat back. */
public class ScoreListTest {

    @Test
    public void malformedLineFallsBackToTheDefaults() throws Exception {
        // The file is created under the target directory, which must already exist.
        File file = File.createTempFile("score", ".dat", new File("target"));
        NppTestSupport.write(file, "2026-01-02 03:04:05,ken,61000,2\nbroken\n");
        ScoreList list = new ScoreList();
        list.load(file.getPath());
        assertEquals(2, list.size());
        assertEquals("ken", list.getScore(0).getName());
        assertEquals(61000L, list.getScore(0).getValue());
        assertEquals(2, list.getScore(0).getLevel());
        assertEquals("2026-01-02 03:04:05", list.getScore(0).getTextDate());
        // The unparsable "broken" line still counts as the second entry, with a default name and
        // zero value, level and time.
        ScoreInfo broken = list.getScore(1);
        assertEquals("no name", broken.getName());
        assertEquals(0L, broken.getValue());
        assertEquals(0, broken.getLevel());
        assertEquals(0L, broken.getTime());
    }
}

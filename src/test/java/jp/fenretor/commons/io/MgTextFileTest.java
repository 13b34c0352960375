/*
 * Checks MgTextFile, a reader of key=value text lines, using instances built from in-memory UTF-8
 * text or from files under target. The tests cover how lines are split, lookups with defaults,
 * replacing and adding keys, removing by key prefix, and saving in the file's own encoding.
 */
package jp.fenretor.commons.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Reading, changing and saving a settings file. */
public class MgTextFileTest {

    static MgTextFile text(String s) throws Exception {
        return new MgTextFile(new ByteArrayInputStream(s.getBytes("UTF-8")), "UTF-8");
    }

    @Test
    public void linesSplitOnLfAndCrlfWithoutBlankLines() throws Exception {
        // Both \r\n and \n end a line and the empty line is dropped, which leaves three lines. The
        // lookup with KEY finds the line written as Key.
        MgTextFile file = text("a=1\r\nKey=値\n\nb\n");
        assertEquals(3, file.getLines().length);
        assertEquals("1", file.getString("a"));
        assertEquals("値", file.getString("KEY"));
        assertEquals("b", file.getLines()[2]);
        // Absent keys fall back to the given default, for strings and ints alike.
        assertEquals("none", file.getString("c", "none"));
        assertEquals(7, file.getInt("x", 7));
    }

    @Test
    public void putReplacesAKeyOrAddsOneAndSaveReadsBack() throws Exception {
        MgTextFile file = text("Key=v\nb=2\n");
        file.put("key", "w");
        file.put("new", "x");
        // The replaced line keeps its original key spelling, Key, with the new value; a key not
        // yet present is appended as the last line.
        assertArrayEquals(new String[] {"Key=w", "b=2", "new=x"}, file.getLines());
        File saved = File.createTempFile("text", ".conf", new File("target"));
        file.save(saved);
        MgTextFile read = new MgTextFile(saved.getPath(), "UTF-8");
        assertArrayEquals(file.getLines(), read.getLines());
    }

    @Test
    public void removeSameTakesKeysWithSpacesAndLinesWithoutAValue() throws Exception {
        // One key has spaces around the '=' and one line has no '=' at all; the prefix removes
        // both, and only other=b stays.
        MgTextFile file = text("tool_1 = a\r\ntool_2\r\nother=b\n");
        file.removeSame("tool_");
        assertArrayEquals(new String[] {"other=b"}, file.getLines());
    }

    @Test
    public void newFileSavesInItsEncodingAndAFailedSaveSaysSo() throws Exception {
        // The unique temp name gets .new appended, so this path does not exist yet when the
        // MgTextFile is made.
        File saved = new File(File.createTempFile("text", ".conf", new File("target")).getPath() + ".new");
        MgTextFile file = new MgTextFile(saved.getPath(), "UTF-16");
        file.put("key", "値");
        assertTrue(file.save());
        // Java's UTF-16 encoder writes a byte-order mark, so the whole file must match key=値 plus
        // \n encoded as one UTF-16 string.
        assertArrayEquals("key=値\n".getBytes("UTF-16"), Files.readAllBytes(saved.toPath()));
        // The parent of this path is a regular file, so the save fails and returns false; the next
        // line shows the earlier save is untouched.
        assertFalse(file.save(new File(saved, "missing/file.conf")));
        assertEquals("値", new MgTextFile(saved.getPath(), "UTF-16").getString("key"));
    }
}

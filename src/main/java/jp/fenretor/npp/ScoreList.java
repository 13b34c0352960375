/*
 * Keeps score records in one list with at most histMax_ entries, ordered so that lower values come
 * first within each level. The records are saved as comma-separated lines and read back through
 * addScore.
 */
package jp.fenretor.npp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.fenretor.commons.io.MgTextFile;

public class ScoreList {
    private List all_ = new ArrayList();
    private File saveFile_;
    
    private int histMax_ = 100;
    
    /**
     * Seeds ten level-1 placeholders with values 1000000 down to 999991.
     */
    public ScoreList() {
        for (int i = 0; i < 10; i++) {
            addScore(i, "----", 1000000 - i, 1);
        }
    }
    
    public ScoreInfo addScore(String name, long value, int level) {
        return addScore(System.currentTimeMillis(), name, value, level);
    }
    
    /**
     * Inserts before the earliest same-level entry with a greater value, otherwise at the end.
     * Level-1 values 10, 20, 30 plus a new 25 give index 2. Equal values go after existing ones.
     * Overflow drops tail entries of any level.
     */
    public ScoreInfo addScore(long time, String name, long value, int level) {
        int idx = all_.size();
        for (int i = all_.size() - 1; i >= 0; i--) {
            if (getScore(i).getLevel() == level && value < getScore(i).getValue()) {
                idx = i;
            }
        }
        ScoreInfo si = new ScoreInfo(time, name, value, level);
        all_.add(idx, si);
        if (all_.size() > histMax_) {
            all_ = all_.subList(0, histMax_);
        }
        return si;
    }
    
    /**
     * Rank is one plus the number of same-level entries that come before the first greater value.
     * For 25 against 10, 20, 30, the rank is 3. When the count reaches histMax_, the result is -1.
     */
    public int getRank(long value, int level) {
        int no = 1;
        for (int i = 0; i < all_.size(); i++) {
            ScoreInfo score = getScore(i);
            if (score.getLevel() == level) {
                if (value < score.getValue()) {
                    return no;
                }
                no++;
                if (no > histMax_) {
                    return -1;
                }
            }
        }
        return no;
    }
    
    public Object[] getScore(String year) {
        List scoreList = new ArrayList();
        for (int i = 0; i < all_.size(); i++) {
            ScoreInfo score = getScore(i);
            if (year == null || score.getTextDate().startsWith(year)) {
                scoreList.add(score);
            }
        }
        // No match gives null, not an empty array.
        if (scoreList.isEmpty()) {
            return null;
        }
        return scoreList.toArray();
    }
    
    
    /*-[ファイル関係]-------------------------------------------------*/
    public void save() {
        if (saveFile_ == null) return;
        String[] scoreText = getScoreText();
        MgTextFile file = new MgTextFile();
        file.setLines(scoreText);
        file.save(saveFile_);
    }
    
    public String[] getScoreText() {
        String[] text = new String[all_.size()];
        for (int i = 0; i < all_.size(); i++) {
            ScoreInfo score = getScore(i);
            text[i] = score.getTextDate() + "," +
            score.getName()  + "," +
            score.getValue() + "," +
            score.getLevel();
        }
        return text;
    }
    
    public ScoreInfo getScore(int index) {
        return (ScoreInfo)all_.get(index);
    }
    
    public int size() {
        return all_.size();
    }
    
    /**
     * Clears the list, placeholders included. Unparsable fields fall back to time 0, "no name",
     * value 0 and level 0.
     */
    public void load(String path) {
        all_.clear();
        MgTextFile file = new MgTextFile(path);
        saveFile_ = file.getFile();
        file.load();
        String[] lines = file.getLines();
        for (int i = 0; i < lines.length; i++) {
            String[] vals = lines[i].split(",");
            long time = 0;
            String name = "no name";
            long val = 0;
            int level = 0;
            try { time = ScoreInfo.SCORE_DATE_FORMAT.parse(vals[0]).getTime();} catch (Exception e) {}
            try { name = vals[1]; } catch (Exception e) {}
            try { val = Long.parseLong(vals[2]);} catch (Exception e) {}
            try { level = Integer.parseInt(vals[3]);} catch (Exception e) {}
            addScore(time, name, val, level);
        }
    }
}

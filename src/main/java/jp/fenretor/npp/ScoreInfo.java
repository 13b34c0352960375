/*
 * Holds one score record: a timestamp, a name, a value and a level. The time is formatted as
 * second-resolution text.
 */
package jp.fenretor.npp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScoreInfo {
    public static final SimpleDateFormat SCORE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private Date date_;
    private String name_ = "-----";
    private long val_ = 0;
    private int level_ = 0;
    
    public ScoreInfo(long time, String name, long val, int level) {
        date_ = new Date(time);
        name_ = name;
        val_ = val;
        level_ = level;
    }
    
    /**
     * Level defaults to 1.
     */
    public ScoreInfo(long time, String name, long val) {
        this(time, name, val, 1);
    }
    
    public long getTime() {
        return date_.getTime();
    }
    
    public Date getDate() {
        return date_;
    }
    
    /**
     * ScoreList saves and reparses this text, and filters records by its prefix.
     */
    public String getTextDate() {
        return SCORE_DATE_FORMAT.format(date_);
    }
    
    public String getName() {
        return name_;
    }
    
    public long getValue() {
        return val_;
    }
    
    public int getLevel() {
        return level_;
    }
}

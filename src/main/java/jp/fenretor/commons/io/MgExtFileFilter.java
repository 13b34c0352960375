/*
 * Accepts a file name only if it ends with one of the suffixes given at construction, for use with
 * File.list or File.listFiles; the match is a case-sensitive endsWith on the name, and the
 * directory argument is never consulted.
 */
package jp.fenretor.commons.io;

import java.io.File;
import java.io.FilenameFilter;

public class MgExtFileFilter implements FilenameFilter{
    /*===========================================================
        内部変数
    ===========================================================*/
    private String[] ext_;
    /*===========================================================
        コンストラクタ
    ===========================================================*/
    /**======================================================================
     * 拡張子を指定します。
     *========================================================================*/
    public MgExtFileFilter(String[] ext) {
        // The array is stored as passed, so later changes to its elements change what is accepted.
        this.ext_ = ext;
    }
    /**======================================================================
     * データ判定
     * @param dir ディレクトリ情報
     * @param name ファイル名
     *========================================================================*/
    public boolean accept(File dir, String name) {
        if (ext_ != null) {
            for(int i=0; i<ext_.length; i++){
                if(ext_[i]!=null){
                    // Example: with {".txt", ".csv"}, "a.txt" is accepted and "a.TXT" is rejected;
                    // null entries are skipped, and an empty array rejects every name.
                    if(name.endsWith(ext_[i])){
                        return true;
                    }
                }
            }
            return false;
        }
        return false;// 拡張子指定がなければ、すべて無効とする。
    }
}

/*
 * Static helpers that turn int arrays into delimited strings and split strings into token arrays.
 * The two methods share no state, and the private constructor keeps the class from being
 * instantiated.
 */
package jp.fenretor.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**============================================================
 * 文字列の操作を行います。
 *============================================================*/
public class MgStringUtilities {
    /**======================================================================
     * インスタンス化はしません。
     *========================================================================*/
    private MgStringUtilities() {
    }
    /**======================================================================
     * 整数の配列を区切り文字でつないだ文字列を返します。
     *@param vals 整数の配列
     *@param separator 区切り文字
     *========================================================================*/
    public static String toString(int[] vals, String separator) {
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<vals.length; i++){
            // Puts the separator only before elements after the first, so {1,2,3} with "," gives
            // "1,2,3", and an empty array gives "".
            if(i>0){ sb.append(separator);}
            sb.append(vals[i]);
        }
        return sb.toString();
    }
    /**======================================================================
     * 文字列を区切り文字で分割します。
     *@param text 文字列
     *@param delimiter 区切り文字
     *========================================================================*/
    public static String[] toStringArray(String text, String delimiter) {
        List list = new ArrayList();
        // Each character of delimiter counts as a delimiter and empty tokens are skipped, so
        // "a,,b" with "," yields {"a","b"}.
        StringTokenizer st = new StringTokenizer(text, delimiter);
        while(st.hasMoreTokens()){
            list.add(st.nextToken());
        }
        // Sizing the array to the list makes toArray fill it, returning a typed String[]; text
        // with no tokens yields a zero-length array.
        return (String[])list.toArray(new String[list.size()]);
    }
}

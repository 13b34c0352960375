/*
 * Holds a text file in memory as a list of lines and reads and writes "key=value" entries in it.
 * Lines come in through a constructor or load(), which all pass through _init and the
 * character-by-character splitter _loadLines; put, remove and removeSame edit the list, and save
 * writes it back through a temporary file. Keys are matched case-insensitively against the trimmed
 * text before the first '=', and a line without '=' acts as its own key and value. setLines,
 * getLines and save are synchronized on the instance, while the key methods are not.
 */
package jp.fenretor.commons.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**============================================================
 * テキストファイルの読み込みと書き込み、行単位でキーによる書き込み読み込み対応
 * メモリに全行読み込みで対応。
 *============================================================*/
public class MgTextFile {
    /*===============================================================================
        コンストラクタ
    ===============================================================================*/
    /**======================================================================
     * フィールドを初期化します。
     *========================================================================*/
    public MgTextFile(){
    }
    /**======================================================================
     * フィールドを初期化します。
     *@param filename ファイル名
     *========================================================================*/
    public MgTextFile(String filename){
        // Passes a null encoding, so reading and later saving use the platform default charset.
        this(filename, null);
    }
    /**======================================================================
     * フィールドを初期化します。
     *@param filename ファイル名
     *@param enc 文字コード
     *========================================================================*/
    public MgTextFile(String filename, String enc) {
        // The encoding is stored before the file is opened, so load and save use it even when the
        // file does not exist yet.
        _enc = enc;
        try{
            _file = new File(filename);
            // A missing file is not an error: the line list stays empty while _file still holds
            // the path, so put followed by save creates the file.
            if (_file.exists()) {
                _init(new FileInputStream(_file), enc);
            }else{
                System.out.println("ファイル["+_file.getAbsolutePath()+"]がありません");
            }
        }catch(Exception e){
            // Any failure is printed and swallowed, and the object keeps whatever lines were read,
            // usually none.
            e.printStackTrace();
        }
    }
    /**======================================================================
     * テキストファイルを作成します。
     *@param is 入力ストリーム
     *@param enc 文字コード
     *========================================================================*/
    public MgTextFile(InputStream is, String enc) {
        // _init closes the stream after reading it, and _file stays null here, so save() without
        // an argument has no target and returns false.
        this._init(is, enc);
    }
    /**======================================================================
     * 初期化します。
     *@param is 入力ストリーム
     *@param enc 文字コード
     *========================================================================*/
    private void _init(InputStream is, String enc) {
        this._enc = enc;
        try{
            // With a null encoding, InputStreamReader falls back to the platform default charset.
            InputStreamReader isr = (enc==null ? new InputStreamReader(new BufferedInputStream(is)) : new InputStreamReader(new BufferedInputStream(is), enc) );
            try{
                setLines(_loadLines(isr));
            }finally{
                // Closing the reader also closes the stream it wraps, so a stream passed to the
                // constructor cannot be reused.
                isr.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**======================================================================
     * ファイルからの初期読み込みするメソッド
     *========================================================================*/
    public void load() {
        try{
            // Re-reads the file and replaces the current lines, discarding any edits that were not
            // saved.
            _init(new FileInputStream(_file), _enc);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /*===============================================================================
        内部変数
    ===============================================================================*/
    private List _lines = new ArrayList();
    /**
     * Target of load() and save(); it is null after the no-argument or stream constructor.
     */
    private File _file;
    private String _enc;// ファイル文字コード
    /*===============================================================================
        ファイル読み込み
    ===============================================================================*/
    /**======================================================================
     * ファイルより文字列の読み込みを行います。
     *@param isr 入力ストリーム
     *========================================================================*/
    private String[] _loadLines(InputStreamReader isr) {
        List lines = new ArrayList();
        StringBuffer sb = new StringBuffer();
        try{
            // A line ends at LF, at end of input, or at the first character after a CR. The CR
            // stays at the end of the line and getString strips it later. Example: "a\r\nb" gives
            // "a\r" and "b"; "a\rb" also gives "a\r" and "b", with the 'b' carried into the new
            // buffer.
            boolean is0d = false;
            int c;
            do {
                c = isr.read();
                if(c!=0x0a && c!=-1 && !is0d){
                    if(c==0x0d){
                        is0d=true;// 0x0dは行に残し、次の文字で行を確定する。
                    }
                    sb.append((char) c);
                }else{
                    // As a result, blank lines vanish: "a\n\nb" loads as two lines, and a later
                    // save writes it back without the blank line.
                    if (sb.length() > 0) {// 文字が1つもなければ見送る。
                        lines.add(sb.toString());
                        sb = new StringBuffer();
                        if(is0d && c!=0x0a && c!=-1){
                            sb.append((char)c);// 0x0dが出てきたが、0x0aじゃなかった場合は次の行の1文字目にする。
                        }
                    }
                    is0d=false;
                }
            } while (c != -1);
        }catch(IOException io){
        }catch(Exception e){
            // After any exception the lines collected so far are returned, and text still in the
            // buffer is dropped.
            e.printStackTrace();
        }
        return (String[])lines.toArray(new String[lines.size()]);
    }
    /**======================================================================
     * 行を設定します。
     *@param lines 行を指定します。
     *========================================================================*/
    public synchronized void setLines(String[] lines) {
        // Replaces the list rather than appending to it; the elements are copied into the list, so
        // reassigning array slots later does not affect it.
        _lines.clear();
        for(int i=0; i<lines.length; i++){
            _lines.add(lines[i]);
        }
    }
    /**======================================================================
     * 行をすべて取得します。
     *========================================================================*/
    public synchronized String[] getLines() {
        // Returns a new array each time, so editing it does not change the stored lines.
        return (String[])_lines.toArray(new String[0]);
    }

    /**======================================================================
     * ファイルを取得します。
     *========================================================================*/
    public File getFile() {
        return _file;
    }
    /**======================================================================
     * ファイル名を取得します。
     *========================================================================*/
    public String getFilename() {
        // Null when the object was not built from a file name.
        return _file!=null ? _file.getName() : null;
    }
    /**======================================================================
     * ファイルの絶対パスを取得します。
     *========================================================================*/
    public String getAbsolutePath() {
        return _file!=null ? _file.getAbsolutePath() : null;
    }
    /*===============================================================================
        ファイル出書き込み
    ===============================================================================*/
    /**======================================================================
     * ファイルに出力します。
     *========================================================================*/
    public boolean save() {
        // When no file name was given, file is null, save(File) catches the resulting
        // NullPointerException and returns false.
        return save(_file);
    }
    /**======================================================================
     * ファイル名を指定し、ファイルに出力します。
     *@param filename ファイル名
     *========================================================================*/
    public boolean save(String filename) {
        return save(new File(filename));
    }
    /**======================================================================
     * ファイルに出力します。一時ファイルに書き終えてから置き換えます。
     *@param file ファイル
     *@return 出力できた場合はtrue
     *========================================================================*/
    public synchronized boolean save(File file) {
        try{
            // The lines are first written to "<path>.tmp" in the same directory, and Files.move
            // with REPLACE_EXISTING then puts it in place, so a failed write leaves the existing
            // file untouched.
            File temp = new File(file.getPath()+".tmp");
            _outputLines(new FileOutputStream(temp), _enc);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }catch(Exception e){
            // Errors are reported only through this print and the false return.
            e.printStackTrace();
            return false;
        }
    }
    /*======================================================================
     * 行を出力します。
     *@param os 出力ストリーム
     *@param enc 文字コード
     *======================================================================*/
    private void _outputLines(OutputStream os, String enc) throws IOException {
        try{
            // Each line is followed by a single LF. Lines loaded from CRLF text still carry their
            // CR and come out as CRLF, while lines written by put end in LF only.
            OutputStreamWriter osw = (enc==null ? new OutputStreamWriter(new BufferedOutputStream(os)) : new OutputStreamWriter(new BufferedOutputStream(os), enc));
            try{
                for(int i=0; i<_lines.size(); i++){
                    osw.write(_lines.get(i)+"\n");
                }
            }finally{
                // Flushing and closing in finally pushes buffered text out even when a write
                // fails; the outer finally also closes os if building the writer fails, for
                // example on an unknown encoding name.
                osw.flush();
                osw.close();
            }
        }finally{
            os.close();
        }
    }
    /*===============================================================================
        値取得書き込みメソッド
    ===============================================================================*/
    /**======================================================================
     * 指定した文字列で始まる行のキーをすべて返します。
     *@param keyHead キー
     *========================================================================*/
    public String[] keys(String keyHead) {
        // The prefix is matched case-insensitively against the whole line, and the returned key
        // keeps its case and is trimmed. Example: "win." with the lines "Win.X = 3" and "win.y"
        // returns "Win.X" and "win.y".
        keyHead = keyHead.toLowerCase();
        List keyList = new ArrayList();
        for(int i=0; i<_lines.size(); i++){
            String line = (String)_lines.get(i);
            if(line.toLowerCase().startsWith(keyHead)){
                int idx = line.indexOf('=');
                if(idx>=0){
                    keyList.add(line.substring(0, idx).trim());
                }else{
                    keyList.add(line.trim());
                }
            }
        }
        return (String[])keyList.toArray(new String[0]);
    }
    /**======================================================================
     * 指定したキーの文字列を取得します。
     *@param key キー
     *========================================================================*/
    public String getString(String key) {
        return getString(key, null);
    }
    /**======================================================================
     * 指定したキーの文字列を取得します。
     *@param key キー
     *@param defval デフォルト値
     *========================================================================*/
    public String getString(String key, String defval) {
        // A negative index means no line has this key.
        int n = _getIndex(key);
        if(n<0){ return defval; /* キーが見つかりませんでした*/ }
        return getString(n);
    }
    /**======================================================================
     * 指定したインデックスの文字列を取得します。
     *@param n インデックス
     *========================================================================*/
    public String getString(int n) {
        if(n>=0 && n<_lines.size()){
            String text = (String)_lines.get(n);
            int from=0;
            int to=text.length();
            // Drops the CR that _loadLines leaves on CRLF lines. Example: for "Width=100\r", to is
            // 9 and from is 6, giving "100". The value is not trimmed, so "Width = 100" returns "
            // 100", and a line without '=' returns the whole line.
            if(text.endsWith("\r")){ to--; }
            int idx = text.indexOf('=');
            if(idx>=0){
                from = idx+1;
            }
            return text.substring(from, to);
        }else{
            return null; // 指定したインデックスに値が存在しませんでした。
        }
    }
    /**======================================================================
     * 指定したキーの整数値を取得します。
     *@param key キー
     *@param def デフォルト値
     *========================================================================*/
    public int getInt(String key, int def) {
        int n = def;
        try{
            String v = getString(key);
            // The value is trimmed before parsing, so " 100" becomes 100; text that cannot be
            // parsed, such as "abc", leaves the default.
            if(v!=null){ n=Integer.parseInt(v.trim()); }// キーがない場合は何もしない。
        }catch(Exception e) {
            // 数値に変換できない場合は、デフォルト値を返す。
        }
        return n;
    }
    /**======================================================================
     * 指定したキーの論理値を取得します。
     *@param key キー
     *@param def デフォルト値
     *========================================================================*/
    public boolean getBoolean(String key, boolean def) {
        boolean b = def;
        try{
            String v = getString(key);
            if(v!=null){
                // new Boolean(String) is true only for "true" in any case, so any other text, such
                // as "yes" or "1", gives false rather than the default; the default applies only
                // when the key is missing.
                b=(new Boolean(v.trim())).booleanValue();
            }// キーがない場合は何もしない。
        }catch(Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    /**======================================================================
     * 指定したキーに一致する最初の行のインデックスを返します。
     *@param key キー
     *========================================================================*/
    private int _getIndex(String key) {
        // Only the line side is trimmed. The argument is lowercased but not trimmed, so "width"
        // matches "Width = 5" and a bare line "WIDTH", but " width" matches nothing. The first
        // matching line wins.
        key = key.toLowerCase();
        for(int i=0; i<_lines.size(); i++){
            String text = (String)_lines.get(i);
            int idx = text.indexOf('=');
            if(idx>=0){ text = text.substring(0, idx);}
            if(text.trim().toLowerCase().equals(key)){
                return i;
            }
        }
        return -1;
    }
    /**======================================================================
     * 指定したキーに文字列を格納します。
     *@param key キー
     *@param val 文字列
     *========================================================================*/
    public void put(String key, String val) {
        int n = _getIndex(key);
        if(n>=0){
            String line = (String)_lines.get(n);
            String head;
            int idx = line.indexOf('=');
            if(idx>=0){
                // The key text before '=' is kept as written, including its case and spacing, and
                // everything after the first '=' is replaced; a bare line "flag" becomes
                // "flag=val", and any trailing CR is dropped with the old value.
                head = line.substring(0, idx);
            }else{
                head = line;
            }
            _lines.set(n, head+"="+val);
        }else{
            // A missing key is appended at the end, spelled exactly as passed.
            _lines.add(key+"="+val);
        }
    }
    /**======================================================================
     * 指定したキーの行をすべて削除します。
     *@param key キー
     *========================================================================*/
    public void remove(String key) {
        // _getIndex returns only the first match, so the loop removes one line per pass until no
        // line with this key is left, which clears duplicates as well.
        while (true){
            int n = _getIndex(key);
            if(n<0){ return; }
            _lines.remove(n);
        }
    }
    /**======================================================================
     * 指定したキー指定から始まる行をすべて削除します。
     *@param keyHead キー
     *========================================================================*/
    public void removeSame(String keyHead) {
        // Keys are collected before removal, so deleting lines cannot shift the scan. When two
        // keys differ only in case, the first remove already clears both, and the second call
        // finds nothing.
        String[] allKey = keys(keyHead);
        for(int i=0; i<allKey.length; i++){
            remove(allKey[i]);
        }
    }
}

/*
 * Holds application-wide objects in static fields: a key-value cache, the main frame, windows
 * owned by that frame, the file chooser, the score list and the player name.
 */
package jp.fenretor.npp.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import jp.fenretor.npp.NppConfig;
import jp.fenretor.npp.ScoreList;

public class NppCache
{
	private static Map cache_ = new HashMap();
	public static String KEY_STAGE = "Stage";
	
	/** スコアリスト */
	private static ScoreList scoreList_ = new ScoreList();
	
	
	/**
	 * キャッシュからオブジェクトを取得する。
	 */
	public static Object get(String key)
	{
		// Returns null for a key that was never added.
		return cache_.get(key);
	}
	
	
	/**
	 * キャッシュへオブジェクトを登録する。
	 */
	public static void add(String key, Object o)
	{
		// An existing entry under the same key is replaced.
		cache_.put(key, o);
	}
	
	
	/** NppFrame を保持する。 */
	private static NppFrame stage_ = new NppFrame();
	/** NppFrame へのアクセサ。*/
	public static NppFrame getStage(){ return stage_; }
	
	private static NppSolveInfo solveInfo_;

	/** 読み込み、保存等に利用するファイルチューザ。 */
	private static JFileChooser fileChooser_;
	/** 読み込み等に利用するファイルチューザを取得する。*/
	public static JFileChooser getFileChooser()
	{
		// Created on first request and then reused, so its state carries over between dialogs.
		if(fileChooser_ == null)fileChooser_ = new JFileChooser();
		return fileChooser_;
	}
	/** 解答経緯を一覧するサブウィンドウを提供する。*/
	public static NppSolveInfo getSolveInfo()
	{
		// Created on first request, with the main frame as its owner.
		if(solveInfo_ == null)solveInfo_ = new NppSolveInfo(getStage());
		return solveInfo_;
	}
	
	
	/** スコアリストを返す。 */
	public static ScoreList getScoreList()
	{
		return scoreList_;
	}
	
	/**
	 * Built during class initialization from getStage(), which works because stage_ is declared,
	 * and so initialized, earlier; moving this above stage_ would pass null.
	 */
	private static NppScoreWindow scoreWindow_ =
		new NppScoreWindow(getStage());
	public static NppScoreWindow getScoreWindow()
	{
		return scoreWindow_;
	}
	
	
	/** プレイヤ名 */
	private static String player_;
	
	/**
	 * プレイヤ名を取得する。指定されていない場合は
	 * 設定から取得しようとする。
	 * @return 名前
	 */
	public static String getPlayerName()
	{
		// Without an explicit name, reads the "player" config entry and falls back to the system
		// user name; the result is not stored, so the lookup repeats on each call.
		if(player_ == null)
		return NppConfig.
			getCustomConfig().
			getString("player",
					System.getProperty("user.name"));
		return player_;
	}
	
	/**
	 * プレイヤ名を変更する。
	 */
	public static void setPlayerName(String name)
	{
		// Passing null makes getPlayerName go back to the config lookup.
		player_ = name;
	}

}

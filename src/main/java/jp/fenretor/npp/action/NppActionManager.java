/*
 * Builds the game's menu actions once from a fixed table, registers them with a shared action
 * manager, and sets default selections and groups. It then hands out that single instance through
 * static accessors. Whichever of getInstance or createInstance runs first fixes the manager behind
 * every later lookup and fired event. So createInstance only has an effect when it runs before
 * anything else touches the instance.
 */
package jp.fenretor.npp.action;

import java.util.Map;

import jp.fenretor.commons.menu.MgAction;
import jp.fenretor.commons.menu.MgActionEvent;
import jp.fenretor.commons.menu.MgActionItemReturnable;
import jp.fenretor.commons.menu.MgActionManager;
import jp.fenretor.commons.menu.MgActionUtilities;

public class NppActionManager implements MgActionItemReturnable
{
	/**
	 * Action ids; the ones used in ACTION_LIST rows are the keys getAction finds actions by once
	 * they are registered.
	 */
	public static final String GAME_START       = "GAME_START";
	public static final String GAME_QUIT        = "GAME_QUIT";
	public static final String GAME_EASY        = "GAME_EASY_RB";
	public static final String GAME_NORMAL      = "GAME_NORMAL_RB";
	public static final String GAME_HARD        = "GAME_HARD_RB";
	public static final String GAME_HISCORE     = "GAME_HISCORE";
	public static final String FILE_OPEN        = "FILE_OPEN";
	public static final String FILE_SAVE        = "FILE_SAVE";
	public static final String FILE_SAVE_RESULT = "FILE_SAVE_RESULT";
	public static final String SIZE_2x2			= "SIZE_2x2_RB";
	public static final String SIZE_3x3			= "SIZE_3x3_RB";
	public static final String SIZE_4x4			= "SIZE_4x4_RB";
	public static final String RULE_NORMAL_RB   = "RULE_NORMAL_RB";
	public static final String RULE_CROSS_RB    = "RULE_CROSS_RB"; 
	public static final String QUESTION_SOLVE_ALL   = "QUESTION_SOLVE_ALL";
	public static final String QUESTION_SOLVE_ONE   = "QUESTION_SOLVE_ONE";
	public static final String QUESTION_REMOVE_ONE  = "QUESTION_REMOVE_ONE";
	public static final String QUESTION_CLEAR   = "QUESTION_CLEAR";
	public static final String QUESTION_RESET   = "QUESTION_RESET";
	public static final String WINDOW_SOLVE_INFO    = "WINDOW_SOLVE_INFO";
	public static final String NUMBER_CHANGED   = "NUMBER_CHANGED";
	public static final String NUMBER_SELECTED  = "NUMBER_SELECTED";
	public static final String CHANGE_STATE     = "CHANGE_STATE";
	
	/*
	 * プレフィックス規則（まだ全然徹底できていないが…）
	 * ・問題系：QUESTION_
	 * */
	
	private static final String[][] ACTION_LIST = {
		{GAME_START, "ゲーム#ゲーム開始", "F2", "game_start-e.gif"},
		{GAME_QUIT, "ゲーム#ゲーム中止", "ctrl Q", "game_quit-e.gif"},
		{"-", "ゲーム#-", "", ""},
		{FILE_OPEN, "ゲーム#問題を読み込む...", "ctrl O", "file_open-e.gif"},
		{FILE_SAVE, "ゲーム#問題を保存...", "ctrl S", "file_save-e.gif"},
		{"-", "ゲーム#-", "", ""},
		{GAME_EASY, "ゲーム#初級", "", ""},
		{GAME_NORMAL, "ゲーム#中級", "", ""},
		{GAME_HARD, "ゲーム#上級", "", ""},
		{"-", "ゲーム#-", "", ""},
		{GAME_HISCORE, "ゲーム#ハイスコア...", "", ""},
		{RULE_NORMAL_RB, "ルール#通常ナンプレ", "", ""},
		{RULE_CROSS_RB, "ルール#対角線ナンプレ", "", ""},
		{QUESTION_REMOVE_ONE, "問題#１ステップだけ進める", "", "question_remove_one-e.gif"},
		{QUESTION_SOLVE_ONE, "問題#１つだけ解く", "", "question_solve_one-e.gif"},
		{QUESTION_SOLVE_ALL, "問題#最後まで解く", "ctrl G", "question_solve_all-e.gif"},
		{QUESTION_RESET, "問題#結果をリセット", "", ""},
		{QUESTION_CLEAR, "問題#問題を含めてクリア", "", ""},
		{WINDOW_SOLVE_INFO, "表示#解いた手順", "", "window_solve_info-e.gif"}
		};
	
	private MgAction[] actions_;
	private Map actionMap_;
	/**
	 * Manager that owns the registered actions; getAction and fireMgAction both go through it.
	 */
	private MgActionManager mam_;
	/**
	 * Single shared instance, set only once by whichever of getInstance or createInstance runs
	 * first.
	 */
	private static NppActionManager this_;
	
	
	private NppActionManager()
	{
		// The no-argument path, used by getInstance, gives the instance its own fresh manager.
		this(new MgActionManager());
	}
	
	
	private NppActionManager(MgActionManager mam)
	{
		// Turns each ACTION_LIST row (id, menu text, key stroke text, icon file name) into an
		// action, with icons looked up under the given image path.
		actions_ = MgActionUtilities.toActions(
				ACTION_LIST, "/resource/img");
		actionMap_ = MgActionUtilities.toActionMap(actions_);
		mam_ = mam;
		
		// Registration has to come before the two getAction calls below, because getAction asks
		// the manager rather than the local map.
		mam_.addActions(getActions());
		// Default selections: the normal rule and the normal difficulty start checked.
		getAction(RULE_NORMAL_RB).getMenuItem().setSelected(true);
		getAction(GAME_NORMAL).getMenuItem().setSelected(true);
		// Each call groups the ids passed together, so the rule pair and the three difficulty ids
		// form separate groups.
		mam_.addGroup(new String[]{RULE_NORMAL_RB, RULE_CROSS_RB});
		mam_.addGroup(new String[]{SIZE_2x2, SIZE_3x3});
		mam_.addGroup(new String[]{GAME_EASY, GAME_NORMAL, GAME_HARD});
	}
	
	
	public static NppActionManager getInstance()
	{
		// Lazily creates the instance with a default manager on first use; every later call
		// returns that same object.
		if(this_ == null)this_ = new NppActionManager();
		return this_;
	}
	
	
	public static void createInstance(MgActionManager mam)
	{
		// Ignored once an instance exists, so a caller supplying its own manager must do so before
		// the first getInstance or fireMgAction.
		if(this_ == null)this_ = new NppActionManager(mam);
	}
	
	
	public MgAction[] getActions()
	{
		return actions_;
	}
	
	
	public MgActionManager getMgActionManager()
	{
		return mam_;
	}
	
	
	public MgAction getAction(String id)
	{
		// Returns whatever the manager has registered under id.
		return mam_.getAction(id);
	}
	
	
	public static void fireMgAction(final MgActionEvent e)
	{
		// Static, so callers need no instance; it still goes through getInstance, creating the
		// default instance if none exists yet.
		getInstance().mam_.fireMgPerformed(e);
	}

}

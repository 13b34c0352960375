/*
 * Holds the puzzle plate, the active rule and the play mode, and turns menu action ids into
 * changes to them. mgActionPerformed routes each action id to a handler; each handler changes
 * plate_, rule_, playMode_ or solveMode_ and then calls _fireStateChanged so the stage window
 * redraws. A game runs from doGameStart to doGameQuit: the play mode and timer_ switch together
 * and updateButtonEnabled swaps which menu items are usable. Cell choices come back through
 * doNumberSelected, which checks the plate and in game mode ends the game with a beep on error or
 * with a ranking on a full plate.
 */
package jp.fenretor.npp.gui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import jp.fenretor.commons.io.MgTextFile;
import jp.fenretor.commons.menu.MgAction;
import jp.fenretor.commons.menu.MgActionEvent;
import jp.fenretor.commons.menu.MgActionListener;
import jp.fenretor.commons.util.MgStringUtilities;
import jp.fenretor.commons.util.MgSystem;
import jp.fenretor.npp.NppGameTimer;
import jp.fenretor.npp.NppMain;
import jp.fenretor.npp.NumberModel;
import jp.fenretor.npp.NumberPlate;
import jp.fenretor.npp.NumberRuleCross;
import jp.fenretor.npp.NumberRuleIF;
import jp.fenretor.npp.NumberRuleNormal;
import jp.fenretor.npp.ScoreInfo;
import jp.fenretor.npp.action.NppActionManager;
import jp.fenretor.npp.action.NumberChangeEvent;

// 処理モデル
public class NppDispModel implements MgActionListener {

	// ゲームプレイ時チェック
	public static final int PLAY_GAME = 1;
	// 作問時チェック
	public static final int PLAY_SOLV = 2;

	/**
	 * Last file used for dialogs; it is only read here, so it stays null and the chooser falls
	 * back to the working directory.
	 */
	private MgTextFile      file_;
	private NumberPlate     plate_;
	private NumberRuleIF    rule_;
	/**
	 * Starts in puzzle-setting mode; only doGameStart sets PLAY_GAME, and doGameQuit always sets
	 * it back.
	 */
	private int             playMode_  = PLAY_SOLV;
	/**
	 * Passed to rule_.solve and read by doSolve's stop tests; the three QUESTION_SOLVE/REMOVE
	 * actions set it just before solving.
	 */
	private int             solveMode_ = NumberRuleIF.MODE_DECIDE_ONE;
	private NppGameTimer    timer_     = new NppGameTimer();

	/**
	 * Starts with a plate of root size 3 under the normal rule and pushes it to the stage at once,
	 * so NppCache.getStage() must already exist when this model is built.
	 */
	public NppDispModel() {
		plate_ = new NumberPlate(3);
		rule_  = new NumberRuleNormal();
		_fireStateChanged();
	}
	
	public NumberPlate getNumberPlate() {
		return plate_;
	}
	public NumberRuleIF getRule() {
		return rule_;
	}

	/**
	 * Ids that match no branch are ignored. The level ids go to setLevel, which leaves rule_ as it
	 * is and only restarts a running game, so the newly ticked level takes effect through
	 * getGameLevel.
	 */
	public void mgActionPerformed(MgActionEvent mae) {

		final  String  id = mae.getID();

		// 新しいゲーム
		if( id.equals("GAME_START") ) {
			doGameStart();

		// ゲーム中断
		} else if( id.equals("GAME_QUIT") ) {
			doGameQuit(false);

		// やさしい
		} else if( id.equals("GAME_EASY_RB") ) {
			setLevel(id);

		// 普通
		} else if( id.equals("GAME_NORMAL_RB") ) {
			setLevel(id);

		// 難しい
		} else if( id.equals("GAME_HARD_RB") ) {
			setLevel(id);

		// 記録表示
		} else if( id.equals("GAME_HISCORE") ) {
			showHiScoreWindow(null);

		// ファイル読込
		} else if( id.equals("FILE_OPEN") ) {
			doFileOpen();

		} else if( id.equals("FILE_SAVE") ) {
			doFileSave();

		// 普通ルール
		} else if( id.equals("RULE_NORMAL_RB") ) {
			setLevel("RULE_NORMAL_RB");

		// クロスルール
		} else if( id.equals("RULE_CROSS_RB") ) {
			setLevel("RULE_CROSS_RB");

		// 問題を解く(全解表示)
		} else if( id.equals("QUESTION_SOLVE_ALL") ) {
			solveMode_ = NumberRuleIF.MODE_DECIDE_ALL;
			doSolve();

		// 問題を解く(解1つ)
		} else if( id.equals("QUESTION_SOLVE_ONE") ) {
			solveMode_ = NumberRuleIF.MODE_DECIDE_ONE;
			doSolve();

		// 問題を削減する
		} else if( id.equals("QUESTION_REMOVE_ONE") ) {
			solveMode_ = NumberRuleIF.MODE_REMOVE_ONE;
			doSolve();

		// 問題をリセット
		} else if( id.equals("QUESTION_RESET") ) {
			doReset();

		// 問題をクリア
		} else if( id.equals("QUESTION_CLEAR") ) {
			resetQuestion();

		// 解析結果ウィンドウ
		} else if( id.equals("WINDOW_SOLVE_INFO") ) {
			doWindowSolveInfo();

		// 該当セルの数値が変更された
		} else if( id.equals("NUMBER_CHANGED") ) {
			doNumberChanged(mae);

		// 該当セルの数値が選択された
		} else if( id.equals("NUMBER_SELECTED") ) {
			doNumberSelected((NumberModel)mae.getParam());
		}
	}
	public void mgActionDone(MgActionEvent mae) {
	}

	// 表示更新イベント
	private void _fireStateChanged() {
		// The plate is the event source; the stage listener treats any source that is not the
		// timer as a NumberPlate.
		NppCache.getStage().stateChanged(new ChangeEvent(plate_));
	}
	// メニューアイテム取得
	private JMenuItem _getMenuItem(String id) {
		return NppActionManager.getInstance().getAction(id).getMenuItem();
	}

	/**
	 * Reads the level from the radio menu items rather than from a field, so it always matches the
	 * menu; if none is selected it falls back to 2.
	 */
	public int getGameLevel() {
		if( _getMenuItem("GAME_EASY_RB").isSelected() ) {
			return 1;
		} else if( _getMenuItem("GAME_NORMAL_RB").isSelected() ) {
			return 2;
		} else if( _getMenuItem("GAME_HARD_RB").isSelected() ) {
			return 3;
		}
		return 2;
	}
	// ゲームスタート
	public void doGameStart() {
		// ルールに基づき、プレイ画面が決まります。
		rule_.fillNewNumber(plate_, getGameLevel());
		// 解析初期化
		NppCache.getSolveInfo().initInfo();
		// ゲーム開始
		playMode_ = PLAY_GAME;
		// Menu state and redraw follow the mode switch so the game items are enabled before play
		// begins.
		updateButtonEnabled();
		_fireStateChanged();
		// The timer starts last, after the new plate has been shown.
		timer_.start();
	}
	// ゲーム中断
	public void doGameQuit(boolean isCompleted) {
		// ゲーム解除
		playMode_ = PLAY_SOLV;
		// isCompleted tells the timer whether the game ended by solving the plate, which the stage
		// uses to keep the time label enabled.
		timer_.stop(isCompleted);
		updateButtonEnabled();
	}
	// Enabled制御(ゲーム中か作問中)
	public void updateButtonEnabled() {
		// Each id in the first list is enabled only in game mode and each id in the second only in
		// setting mode, so the solving tools are locked while a game runs.
		String[] PLAY_GAME_ON = { "GAME_QUIT",
		};
		String[] PLAY_SOLV_ON = { "QUESTION_CLEAR",
		                          "QUESTION_REMOVE_ONE",
		                          "QUESTION_RESET",
		                          "QUESTION_SOLVE_ALL",
		                          "QUESTION_SOLVE_ONE",
		                          "WINDOW_SOLVE_INFO",
		};

		for(int i=0; i<PLAY_GAME_ON.length; i++) {
			_setMenuEnabled( PLAY_GAME_ON[i], playMode_ == PLAY_GAME );
		}
		for(int i=0; i<PLAY_SOLV_ON.length; i++) {
			_setMenuEnabled( PLAY_SOLV_ON[i], playMode_ == PLAY_SOLV );
		}
	}
	private void _setMenuEnabled(String id, boolean b) {
		MgAction action = NppActionManager.getInstance().getAction(id);
		// Ids with no registered action are skipped instead of failing.
		if( action == null ) return;
		action.setEnabled(b);
	}

	// ビープ
	public void playBeep() {
		playSound(getSoundUrl("beep.au"), 1500);
	}
	// クリア音
	public void playClear() {
		playSound(getSoundUrl("clear2.wav"), 1500);
	}
	private URL getSoundUrl(String filename) {
		URL    url    = null;
		try {
			url = this.getClass().getResource("/resource/sound/"+filename);
		} catch( Throwable th ) {
			th.printStackTrace();
			return null;
		}
		return url;
	}
	/**
	 * Each call starts its own thread that plays the clip, sleeps msec and then stops it, so the
	 * GUI thread is never blocked; a null URL from getSoundUrl makes the thread do nothing.
	 */
	private void playSound(final URL url, final long msec) {
		Thread   thread = new Thread() {
			public void run() {
				if( url != null ) {
					AudioClip ac = Applet.newAudioClip(url);
					ac.play();
					MgSystem.sleep(msec);
					ac.stop();
				}
			}
		};
		thread.start();
	}

	// 最高得点ウィンドウ
	public void showHiScoreWindow(ScoreInfo si) {
		JFrame frame = NppCache.getStage();
		Rectangle rect = NppCache.getScoreWindow().getBounds();
		// An x of 0 is taken to mean the window has not been placed yet: it is centred on the
		// stage horizontally and 50 pixels below its top; later calls keep wherever the user moved
		// it.
		if( rect.getX()==0 ) {
			NppCache.getScoreWindow().setLocation( (int)(frame.getX()+frame.getWidth()/2 - rect.getWidth()/2), frame.getY()+50);
		}
		NppCache.getScoreWindow().dispScore(getGameLevel(), si);
		NppCache.getScoreWindow().setVisible(true);
	}

	// ファイル読込
	public void doFileOpen() {
		// Cancelling the dialog or failing to read the file returns with the current plate
		// untouched.
		JFileChooser fileChooser = _getOpenFileChooser(file_);
		int ret = fileChooser.showOpenDialog(NppCache.getStage() );
		if( ret != JFileChooser.APPROVE_OPTION) return;

		MgTextFile    file = null;
		try{
			file = new MgTextFile(fileChooser.getSelectedFile().getAbsolutePath());
		} catch( Exception e ) {
			e.printStackTrace();
		}
		if( file == null ) return;

		// OKなのでクリア
		NumberPlate   plate = new NumberPlate(plate_.getRootSize());
		for(int r=0; r<plate.getNumberSize(); r++) {
			for(int c=0; c<plate.getNumberSize(); c++) {
				if( r < file.getLines().length && file.getLines()[r].length() > c ) {
					String s = file.getLines()[r].substring(c,c+1);
					if( s.equals(" ") ) continue;
					try {
						int n = Integer.parseInt(s);
						// A read digit becomes the only candidate and is marked as a given, so
						// doReset keeps it.
						plate.getCellNumber(r,c).setNumber(n,n);
						plate.getCellNumber(r,c).setFixNumber(n);
					} catch( Exception e ) {
					}
				}
			}
		}

		plate_ = plate;
		NppCache.getSolveInfo().initInfo();
		// Loading always leaves game mode and stops the timer as not completed.
		doGameQuit(false);

		_fireStateChanged();
	}
	// ファイル保存(問題を)
	public void doFileSave() {
		JFileChooser fileChooser = _getSaveFileChooser(file_);
		int ret = fileChooser.showSaveDialog(NppCache.getStage() );
		if( ret != JFileChooser.APPROVE_OPTION) return;

		MgTextFile file = null;
		try{
			file = new MgTextFile();
			file.setLines(_toString(plate_, false));
			if( !file.save(fileChooser.getSelectedFile().getAbsolutePath()) ) {
				JOptionPane.showMessageDialog(NppCache.getStage(), "問題を保存できませんでした。");
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds one string per row. A cell is printed as its first candidate only when locked and,
	 * unless isWithAnswer is set, also a given; other cells become one space per decimal digit of
	 * the number size, e.g. size 9 gives len 9 then 0, one space, and size 16 gives len 16, 1, two
	 * spaces.
	 */
	private String[] _toString(NumberPlate plate, boolean isWithAnswer) {
		String[] texts = new String[plate.getNumberSize()];
		for(int i=0; i<plate.getNumberSize(); i++) {
			StringBuffer sb = new StringBuffer();
			for(int j=0; j<plate.getNumberSize(); j++) {
				NumberModel model = plate.getCellNumber(i, j);
				if( model.isLocked() && (isWithAnswer || model.getFixNumber()!=NumberModel.NOT_FIX) ){
					sb.append( model.getNumbers()[0] );
				} else {
					for(int len = plate.getNumberSize(); len>0; len/=10 ) {
						sb.append(" ");
					}
				}
			}
			texts[i] = sb.toString();
		}
		return texts;
	}
	private JFileChooser _getOpenFileChooser(MgTextFile file) {
		return _getFileChooser(file, "ファイルを開く", JFileChooser.OPEN_DIALOG);
	}
	private JFileChooser _getSaveFileChooser(MgTextFile file) {
		return _getFileChooser(file, "ファイルに保存", JFileChooser.SAVE_DIALOG);
	}
	private JFileChooser _getFileChooser(MgTextFile file, String title, int type) {
		// カレントディレクトリを設定
		File   dir = new File(".");
		// With no previous file the chooser opens on the first entry listed in the working
		// directory.
		if( file==null || file.getFile()==null ) {
			File[] files = dir.listFiles();
			if( files.length > 0 ) {
				dir = files[0];
			}
		} else {
			dir  = file.getFile();
		}

		// The chooser is shared through NppCache, so type, button text and title are reset on
		// every call.
		JFileChooser chooser = NppCache.getFileChooser();
		try{
			chooser.setCurrentDirectory(dir);
			chooser.rescanCurrentDirectory();
			chooser.setDialogType(type);
			chooser.setApproveButtonText(type == JFileChooser.SAVE_DIALOG ? "保存" : "開く");
		} catch( Exception e) {
			e.printStackTrace();
		}
		chooser.setDialogTitle(title);
		return chooser;
	}


	// ゲームルール変更
	public void setLevel(String id) {

		if( id.equals("RULE_NORMAL_RB") ) {
			rule_ = new NumberRuleNormal();

		} else if( id.equals("RULE_CROSS_RB") ) {
			rule_ = new NumberRuleCross();
		}

		// Changing rule or level during a game deals a fresh plate; in setting mode the current
		// plate is kept.
		if( playMode_ == PLAY_GAME ) {
			doGameStart();
		}
	}
	// ゲームレベル変更
	public void setRule(String id) {

		// Only the easy and hard ids change rule_ here; the normal id leaves it as it is.
		if( id.equals("GAME_EASY_RB") ) {
			rule_ = new NumberRuleNormal();

		} else if( id.equals("GAME_NORMAL_RB") ) {
			// 普通はルール変更なし

		} else if( id.equals("GAME_HARD_RB") ) {
			rule_ = new NumberRuleCross();
		}
	}

	// 問題クリア
	public void resetQuestion() {
		NumberModel[]  models = plate_.getModels();
		for(int i=0; i<models.length; i++) {
			// Every cell, givens included, gets the full candidate range 1..number size and loses
			// its given mark, giving an empty puzzle.
			models[i].setNumber(1, plate_.getNumberSize());
			models[i].setFixNumber(NumberModel.NOT_FIX);
		}
		_fireStateChanged();
	}
	// ボタン設定に従った状態で解く
	public void doSolve() {
		// Repeats rule_.solve until a stop test fires: the plate fails check, every cell is
		// decided (81 on a 9×9 plate), decide-one mode gains a decision, remove-one mode drops a
		// candidate, or a pass leaves the candidate count unchanged. The last test stops the loop
		// when no progress is made.
		while(true) {
			int oldNumberCount = plate_.getNumberCount();
			int oldDecisionCount = plate_.getDecisionCount();
			rule_.solve(plate_, solveMode_);
			int  newNumberCount = plate_.getNumberCount();
			int  newDecisionCount = plate_.getDecisionCount();
			if( ! rule_.check(plate_, null) ) {
				NppCache.getSolveInfo().addInfo("・・・正しくない値が入っています");
				break;
			}

			// 答えが完成
			if( newDecisionCount == plate_.getNumberSize()*plate_.getNumberSize() ) {
				if( newDecisionCount != oldNumberCount ) {
					NppCache.getSolveInfo().addInfo("解けました！＼(^O^)／");
				}
				break;
			}
			// 解1つモードの場合
			else if( solveMode_ == NumberRuleIF.MODE_DECIDE_ONE && newDecisionCount>oldDecisionCount ) {
				break;
			}
			// 解削除モードの場合
			else if( solveMode_ == NumberRuleIF.MODE_REMOVE_ONE && newNumberCount<oldNumberCount ) {
				break;
			}
			// 変化ナシの場合
			if( oldNumberCount == newNumberCount ) {
				NppCache.getSolveInfo().addInfo("解けませんでした f(-_-)");
				break;
			}
		}
		_fireStateChanged();
	}
	// リセット(出題時の状態に戻します)
	public void doReset() {
		// Only cells without a given are restored to the full range, so the puzzle goes back to
		// how it was set, and the solve log is cleared.
		for(int r=0; r<plate_.getNumberSize(); r++) {
			for(int c=0; c<plate_.getNumberSize(); c++) {
				NumberModel  model = plate_.getCellNumber(r, c);
				if( model.getFixNumber() == NumberModel.NOT_FIX ) {
					model.setNumber(1, plate_.getNumberSize());
				}
			}
		}
		NppCache.getSolveInfo().initInfo();
		_fireStateChanged();
	}

	// 解析結果表示ウィンドウ
	void doWindowSolveInfo() {
		JFrame frame = NppCache.getStage();
		// The info window is placed just right of the stage, 50 pixels below its top, only while
		// isUnDisp reports it has not been shown; each call then toggles its visibility.
		if(NppCache.getSolveInfo().isUnDisp()) {
			NppCache.getSolveInfo().setLocation( frame.getX()+frame.getWidth(), frame.getY()+50);
		}
		NppCache.getSolveInfo().setVisible( !NppCache.getSolveInfo().isVisible() );
	}

	// マス数値変更
	void doNumberChanged(MgActionEvent mae) {
		NumberChangeEvent  nce = (NumberChangeEvent)mae.getParam();
		StringBuffer sb = new StringBuffer();
		sb.append("マス(").append(nce.getNumberModel().getX()).append(",").append(nce.getNumberModel().getY()).append(")");

		// TYPE_REMOVE reports the values struck from the cell and either the one value left or the
		// remaining candidates; TYPE_OTHER reports that the cell must hold one of the target
		// values, or exactly that value when there is one. Other types add only the cell
		// coordinates.
		switch(nce.getType()) {
		case NumberChangeEvent.TYPE_REMOVE:
			sb.append("には ");
			sb.append(MgStringUtilities.toString(nce.getTarget(),",")).append(" は入りません。→");
			if( nce.getNumberModel().getNumbers().length == 1 ) {
				sb.append("◎").append(nce.getNumberModel().getNumbers()[0]).append("で確定です。");
			} else {
				sb.append("可能性があるのは[");
				sb.append(MgStringUtilities.toString(nce.getNumberModel().getNumbers(),",")).append("]です。");
			}
			break;
		case NumberChangeEvent.TYPE_OTHER:
			sb.append("には ");
			sb.append(MgStringUtilities.toString(nce.getTarget(),",")).append(" ");

			if( nce.getTarget().length > 1 ) {
				sb.append("のいずれかが入るのでそれ以外は除外します。");
			} else {
				sb.append("が入ります。→◎確定です。");
			}
			break;
		}
		NppCache.getSolveInfo().addInfo(sb.toString());
	}

	// マス数値選択
	public void doNumberSelected(NumberModel nm) {
		// check is given the chosen cell, and the error count read below comes from the plate
		// after it.
		rule_.check(plate_, nm);
		NppCache.getStage().getContentPane().repaint();
		_fireStateChanged();
		if( playMode_ == PLAY_GAME ) {
			// In game mode an error ends the game at once with a beep; a full plate without errors
			// ends it as completed, and the elapsed time is offered to the score list, where a
			// rank below 0 means no place.
			if( plate_.getErrorCount() > 0 ) {
				playBeep();
				doGameQuit(false);
			} else if( plate_.isFull() ) {
				playClear();
				doGameQuit(true);

				long val  = timer_.getTime();
				int rank = NppCache.getScoreList().getRank(val, getGameLevel());
				if( rank >= 0 ) {
					_doRankIn(val, rank);
				}
			}
		}
	}

	// ランクイン
	private void _doRankIn(long val, int rank) {
		// A cancelled dialog records nothing. Commas are removed from the name before it is
		// remembered as the default and stored; the list is saved straight away and the score
		// window shows the new entry.
		JLabel  msg = new JLabel();
		msg.setFont( NppMain.COMMON_FONT );
		msg.setText(rank+"位にランクインしました！名前を入力してください。");
		String name = JOptionPane.showInputDialog(NppCache.getStage(),msg,NppCache.getPlayerName());
		// 入力キャンセル時は登録しない
		if( name == null ) return;
		name = name.replaceAll(",","");
		NppCache.setPlayerName(name);
		ScoreInfo si = NppCache.getScoreList().addScore(name, val, getGameLevel());
		NppCache.getScoreList().save();
		showHiScoreWindow(si);
	}
}

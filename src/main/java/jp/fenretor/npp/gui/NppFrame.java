/*
 * Builds the main window: the number grid in the centre, a panel above it with the count of
 * undecided cells and the elapsed time, and a menu bar and toolbar filled from the shared action
 * manager in an order read from the system config. As a ChangeListener it gets events from both
 * the game timer and the plate model and updates either the time display or the grid and remaining
 * count. Window bounds come from config values with fallback defaults.
 */
package jp.fenretor.npp.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.fenretor.commons.io.MgTextFile;
import jp.fenretor.commons.menu.MgMenuManager;
import jp.fenretor.commons.util.MgStringUtilities;
import jp.fenretor.npp.NppConfig;
import jp.fenretor.npp.NppGameTimer;
import jp.fenretor.npp.NumberPlate;
import jp.fenretor.npp.action.NppActionManager;

// ナンバープレースのメインフレーム
public class NppFrame extends JFrame implements ChangeListener {

	public static final Font LABEL_FONT =  new Font("monospaced", Font.BOLD, 18);

	private NumberTable  table_;
	private JMenuBar     menubar_;
	private JToolBar     toolbar_;
	private PlateInfo    plateInfo_;

	public NppFrame() {
		_setFrame();
		_initComponent();
		_setMenuManager();
	}

	// 画面をセットアップ
	private void _setFrame() {
		setTitle("NumberPlaceParty Ver1.0.3");
		// Each of x, y, width and height falls back to 100, 100, 400 and 480 when the config key
		// is missing.
		setBounds(NppConfig.getCustomInt("pos.x", 100), NppConfig.getCustomInt("pos.y", 100), NppConfig.getCustomInt("pos.w", 400), NppConfig.getCustomInt("pos.h", 480));

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		URL        url  = getClass( ).getResource( "/resource/img/npp.gif" );
		ImageIcon  icon = new ImageIcon( url );
		this.setIconImage(icon.getImage());
	}

	// コンポーネントを初期化
	private void _initComponent() {
		table_    = new NumberTable();
		plateInfo_ = new PlateInfo(this);

		JPanel pane = new JPanel( new BorderLayout());
		pane.add(table_,"Center");
		pane.add(plateInfo_, "North");
		getContentPane().add( pane );
	}
	// メニューマネージャ設定
	private void _setMenuManager() {
		menubar_ = new JMenuBar();
		setJMenuBar(menubar_);
		toolbar_ = new JToolBar();
		// The toolbar takes the content pane's north slot, and the panel with the grid and info
		// bar sits in its centre.
		getContentPane().add(toolbar_,"North");

		MgMenuManager   mmm = new MgMenuManager();
		mmm.setMenuBar(menubar_);
		mmm.setToolBar(toolbar_);
		mmm.updateItems( NppActionManager.getInstance().getMgActionManager() );

		_initMenuOrder(mmm,  NppConfig.getSystemConfig());
		_initToolbarOrder(mmm, NppConfig.getSystemConfig());
	}
	// メニューの順序をセット
	private void _initMenuOrder(MgMenuManager mmm, MgTextFile config) {
		// メニュー内容定義
		String orders = config.getString("menu.order", null);
		if( orders != null ) {
			mmm.setMenuOrder( MgStringUtilities.toStringArray(orders, ",") );
		}
	}
	// ツールバーの順序設定
	private void _initToolbarOrder(MgMenuManager mmm, MgTextFile config)  {
		// Toolbar entries come from keys toolbar_1 to toolbar_99 in number order; missing or empty
		// keys are skipped, so gaps in the numbering are allowed.
		List   actionID = new ArrayList();
		for(int i=1; i<100; i++) {
			String id = config.getString("toolbar_"+i);
			if( id != null && id.length() > 0 ) {
				actionID.add(id);
			}
		}
		mmm.setToolbarOrder( (String[])actionID.toArray(new String[0]) );
	}

	// モデルの変更を画面に反映
	public void stateChanged( ChangeEvent e ) {
		// Timer events only refresh the time; any other source must be a NumberPlate, which is
		// pushed to the table along with the undecided count, e.g. 81 cells minus 30 decided shows
		// 51.
		if( e.getSource() instanceof NppGameTimer ) {
			updateTime((NppGameTimer)e.getSource());
			return;
		} else {
			NumberPlate plate = (NumberPlate)e.getSource();
			table_.setNumberPlate(plate) ;
			plateInfo_.setRest((plate.getNumberSize()*plate.getNumberSize())-plate.getDecisionCount());
		}
		table_.validate();
	}

	public void updateTime(NppGameTimer timer) {
		// The time label stays enabled while the game runs and after a solved finish, and is
		// greyed out after a quit.
		boolean  isEnabled = timer.isRunning()||timer.isCompleted();
		plateInfo_.setTime(timer.getTime(), isEnabled);
	}

	// 残り個数・経過時間表示用コンポーネント
	private static class PlateInfo extends JPanel {
		private long           time_;
		private int            rest_;
		JLabel     restLabel_;
		JLabel     timeLabel_;
		DecimalFormat timeFormat;
		DecimalFormat restFormat;
		final NppFrame owner;
		public PlateInfo(NppFrame frame) {
			owner = frame;
			// -1 never equals a real value, so the first setTime and setRest calls always draw the
			// labels.
			time_ = -1;
			rest_ = -1;

			restLabel_ = new InfoLabel(frame,"0");
			timeLabel_ = new InfoLabel(frame,"0");
			timeFormat = new DecimalFormat("00");
			// Pads the count to three digits with a space on each side, e.g. 51 shows as " 051 ".
			restFormat = new DecimalFormat(" 000 ");

			restLabel_.setFont( LABEL_FONT );
			timeLabel_.setFont( LABEL_FONT );
			restLabel_.setToolTipText("残りの個数");
			timeLabel_.setToolTipText("経過時間");
			setBorder( new EmptyBorder(0,5,0,0) );
			setLayout( new BorderLayout() );

			restLabel_.setOpaque(true);
			timeLabel_.setOpaque(true);
			restLabel_.setBackground(new Color(240,240,255));
			timeLabel_.setBackground(new Color(240,240,255));
			restLabel_.setBorder( new BevelBorder(BevelBorder.LOWERED) );
			timeLabel_.setBorder( new BevelBorder(BevelBorder.LOWERED) );

			add(restLabel_,"West");
			add(timeLabel_,"East");

			setTime(0,false);
			setRest(0);
		}

		// 経過時間を表示
		public void setTime(long time, boolean isEnabled) {
			// Enabled state is applied before the early return, so it still updates when the time
			// has not changed.
			timeLabel_.setEnabled(isEnabled);
			if( time == time_ ) return;
			time_ = time;
			// Milliseconds become minutes and seconds, each taken modulo 60, so hours are dropped;
			// e.g. 125000 ms gives 2 and 5, shown as " 02′05″".
			long   min = (time/1000/60)%60;
			long   sec = (time/1000)%60;
			timeLabel_.setText(" "+timeFormat.format(min)+"′"+timeFormat.format(sec)+"″");
		}
		public void setRest(int rest) {
			if( rest == rest_ ) return;
			restLabel_.setText(""+restFormat.format(rest));
		}
	}

	// レンダリング設定(アンチエイリアス)
	static public RenderingHints defaultRenderingHints = new RenderingHints(null);
	static {
		// One shared hint set that turns on antialiasing, added by InfoLabel before it paints its
		// text.
		defaultRenderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	private static class InfoLabel extends JLabel {
		final NppFrame  owner;
		public InfoLabel(NppFrame frame, String text) {
			super(text);
			owner = frame;
		}
		/**
		 * The hints are added to the graphics before the normal label painting, so the large info
		 * digits are drawn smoothed.
		 */
		public void paintComponent(Graphics g) {
			((Graphics2D)g).addRenderingHints(defaultRenderingHints);
			super.paintComponent(g);
		}
		
	}
}

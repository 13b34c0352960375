/*
 * Starts the game: loads the system configuration, resolves the custom configuration file under
 * the rootpath system property or the working directory, wires the display model into the action
 * manager, loads high scores stored beside that file, shows the stage, and registers a shutdown
 * hook that writes the window bounds and player name back to it.
 */
package jp.fenretor.npp;

import java.awt.Font;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jp.fenretor.commons.io.MgTextFile;
import jp.fenretor.commons.menu.MgActionManager;
import jp.fenretor.npp.action.NppActionManager;
import jp.fenretor.npp.gui.NppCache;
import jp.fenretor.npp.gui.NppDispModel;

public class NppMain
{
  public static boolean IS_DEBUG = false;
  public static final String VERSION_TEXT = "1.0.3";
  public static final String INITIAL_END = "INITIAL_END";
  public static final Font COMMON_FONT = new Font("monospaced", Font.PLAIN, 12);
  public static final DateFormat COMMON_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public static final String RESOURCE_ROOT = "/resource"; 
  private static MgActionManager mam_;

  /**
   * _initConfigPath must run first, because getCustomConfig returns null until it has set the
   * custom path.
   */
  public NppMain(String args[])
  {
    _initConfigPath();
    mam_ = new MgActionManager();
    NppActionManager.createInstance(mam_);
    NppDispModel ndm = new NppDispModel();
    mam_.addMgActionPerformer(ndm);
    
    MgTextFile config = NppConfig.getCustomConfig();
    // The score file sits beside the configuration file, e.g. /game/npp.conf gives
    // /game/score.dat.
    String scorePath = config.getFile().getParent() + "/score.dat";
    ScoreList scoreList = NppCache.getScoreList();
    // Scores load only when the configuration file exists, the same case in which _initConfigPath
    // gives no warning.
    if (config.getFile().exists()) {
      scoreList.load(scorePath);
    }

    JFrame frame = NppCache.getStage();
    if (!frame.isVisible())
      frame.setVisible(true); 

    // The hook runs on normal JVM shutdown, so the window bounds and player name are saved however
    // the window is closed.
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run()
      {
        NppMain.this._saveConfig();
      }
    });
  }
  private void _initConfigPath() {
    NppConfig.initSystemConfig("/resource/text/system.conf");
    String rootPath = System.getProperty("rootpath");
    if (rootPath == null) {
      rootPath = ".";
    }
    File file = new File(rootPath);
    // An absolute path gives the custom file a parent directory, which the constructor uses to
    // build the score path.
    rootPath = file.getAbsolutePath();

    String customFilename = NppConfig.getSystemString("custom", "npp.conf");
    NppConfig.initCustomConfig(rootPath + "/" + customFilename);

    MgTextFile customConfig = NppConfig.getCustomConfig();
    // A missing file only brings up a warning dialog; startup continues, and both score loading
    // and _saveConfig skip the file.
    if (!customConfig.getFile().exists()) {
      JLabel msg = new JLabel();

      msg.setFont(COMMON_FONT);
      msg.setText("設定ファイルが見つからないのでハイスコアの保存が出来ません。");
      JOptionPane.showMessageDialog(null, msg);
  }
  }

  final void _saveConfig() { MgTextFile customConfig = NppConfig.getCustomConfig();
    if (customConfig.getFile().exists()) {
      JFrame frame = NppCache.getStage();
      customConfig.put("pos.x", String.valueOf(frame.getX()));
      customConfig.put("pos.y", String.valueOf(frame.getY()));
      customConfig.put("pos.w", String.valueOf(frame.getWidth()));
      customConfig.put("pos.h", String.valueOf(frame.getHeight()));
      customConfig.put("player", NppCache.getPlayerName());
      customConfig.save();
    }
  }

  public static void main(String args[])
  {
    new NppMain(args);
  }
}

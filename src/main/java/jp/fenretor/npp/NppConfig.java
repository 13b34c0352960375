/*
 * Holds two configuration sources in one static instance: a system configuration loaded once from
 * a classpath resource, and a custom file path stored for later lookups. initSystemConfig and
 * initCustomConfig must run before the getters; until they do, the string and int getters return
 * the caller's default.
 */
package jp.fenretor.npp;

import java.io.InputStream;

import jp.fenretor.commons.io.MgTextFile;

public class NppConfig
{
  public static final int SHUFFLE_LOOP = 1000;

  private static NppConfig this_ = new NppConfig();
  private MgTextFile systemConfig_;
  private String customPath_;

  public static void initSystemConfig(String path)
  {
    this_.systemConfig_ = _createFile(path);
  }
  private static MgTextFile _createFile(String path)
  {
    InputStream inStream = NppConfig.class.getResourceAsStream(path);
    return new MgTextFile(inStream, null);
  }
  public static void initCustomConfig(String path) {
    this_.customPath_ = path;
  }

  public static MgTextFile getSystemConfig()
  {
    return this_.systemConfig_;
  }

  public static String getSystemString(String name, String defval)
  {
    return _getConfigString(this_.systemConfig_, name, defval);
  }

  public static int getSystemInt(String name, int defval)
  {
    String val = getSystemString(name, null);
    return this_._toInt(val, defval);
  }

  /**
   * Shared by both int getters. A null value (key absent) gives defval, and so does text
   * Integer.parseInt rejects, after its stack trace is printed; e.g. "12" gives 12, "12a" gives
   * defval.
   */
  private int _toInt(String val, int defval)
  {
    try {
      if (val != null)
        return Integer.parseInt(val);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return defval;
  }

  public static MgTextFile getCustomConfig() {
    // A new MgTextFile is built on every call; the result is null until initCustomConfig has set a
    // path.
    if (this_.customPath_ != null) {
      return new MgTextFile(this_.customPath_);
    }
    return null;
  }

  public static String getCustomString(String name, String defval)
  {
    // Any exception from opening or reading the custom file is swallowed and the default returned.
    try {
      return _getConfigString(getCustomConfig(), name, defval);
    } catch (Exception e) {
    }
    return defval;
  }

  public static int getCustomInt(String name, int defval)
  {
    String val = getCustomString(name, null);
    return this_._toInt(val, defval);
  }

  private static String _getConfigString(MgTextFile config, String name, String defval) {
    if (config != null) {
      return config.getString(name, defval);
    }
    return defval;
  }
}

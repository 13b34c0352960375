package jp.fenretor.npp;

public abstract interface NumberRuleIF
{
  public static final int MODE_INIT = 4;
  public static final int MODE_DECIDE_ALL = 1;
  public static final int MODE_DECIDE_ONE = 2;
  public static final int MODE_REMOVE_ONE = 3;
  public static final int GROUP_ALL = -1;

  public abstract String getName();

  public abstract boolean isSupported(int rootSize, int mode);

  public abstract NumberPlate solve(NumberPlate plate, int mode);

  public abstract boolean check(NumberPlate plate, NumberModel model);

  public abstract boolean fillNewNumber(NumberPlate plate, int count);
}

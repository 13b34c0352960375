/*
 * Contract for a puzzle rule variant: its name, support by root size and mode, solving, checking
 * one cell and filling; GROUP_ALL (-1) selects every index group.
 */
package jp.fenretor.npp;

public interface NumberRuleIF
{
  public static final int MODE_INIT = 4;
  public static final int MODE_DECIDE_ALL = 1;
  public static final int MODE_DECIDE_ONE = 2;
  public static final int MODE_REMOVE_ONE = 3;
  public static final int GROUP_ALL = -1;

  public String getName();

  public boolean isSupported(int rootSize, int mode);

  public NumberPlate solve(NumberPlate plate, int mode);

  public boolean check(NumberPlate plate, NumberModel model);

  public boolean fillNewNumber(NumberPlate plate, int level);
}

/*
 * Small static helpers for linear searches, counting set bits and picking out cells that still
 * have more than one candidate.
 */
package jp.fenretor.npp;

public class NppUtilities
{
  private NppUtilities()
  {
  }

  public static int indexOf(int[] a, int val, int len)
  {
    for (int i = 0; i < len; i++) {
      if (a[i] == val) {
        return i;
      }
    }
    return -1;
  }

  public static int indexOf(Object[] a, Object o)
  {
    for (int i = 0; i < a.length; i++) {
      // Compares by identity (==), not equals.
      if (a[i] == o) {
        return i;
      }
    }
    return -1;
  }

  public static int getBitCount(int n)
  {
    int cnt = 0;
    for (int i = 0; i < 32; i++) {
      // Tests each of the 32 bits, so a negative value also counts its sign bit; e.g. 11 (binary
      // 1011) gives 3.
      if ((n & 1 << i) != 0) {
        cnt++;
      }
    }
    return cnt;
  }

  public static NumberModel[] getNotDecided(NumberModel[] models)
  {
    NumberModel[] temp = new NumberModel[models.length];
    int cnt = 0;
    for (int i = 0; i < models.length; i++) {
      if (models[i].getCount() > 1) {
        temp[cnt++] = models[i];
      }
    }
    NumberModel[] notDecided = new NumberModel[cnt];
    System.arraycopy(temp, 0, notDecided, 0, cnt);
    return notDecided;
  }
}

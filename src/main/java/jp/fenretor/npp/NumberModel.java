/*
 * Candidate set for one cell. nums_ holds the numbers still possible, and a single remaining
 * number means the cell is decided (isLocked). Each setNumber first copies the old set into prev_,
 * the removal methods shrink the set, and the plate supplies the position and the answer through
 * setFixNumber.
 */
package jp.fenretor.npp;

import jp.fenretor.commons.util.MgStringUtilities;

public class NumberModel
{
  public static final int NOT_FIX = -1;
  private int[] nums_;
  private int[] prev_;
  private int posx_ = -1;
  private int posy_ = -1;
  private boolean isError_ = false;
  private int fixNumber_ = NOT_FIX;

  public NumberModel()
  {
    this.nums_ = new int[0];
  }

  public NumberModel(int to)
  {
    setNumber(1, to);
  }

  public NumberModel(int from, int to)
  {
    setNumber(from, to);
  }

  public NumberModel(int[] nums)
  {
    setNumber(nums);
  }

  /**
   * The copy keeps the candidates, position and fix number, but isError starts false and prev_ is
   * empty, because the int[] constructor runs while nums_ is still null.
   */
  public Object clone()
  {
    int[] nums = new int[this.nums_.length];
    System.arraycopy(this.nums_, 0, nums, 0, this.nums_.length);

    NumberModel numberModel = new NumberModel(nums);

    numberModel.setPosition(this.posx_, this.posy_);
    numberModel.setFixNumber(this.fixNumber_);
    return numberModel;
  }

  public void setPosition(int px, int py) {
    this.posx_ = px;
    this.posy_ = py;
  }
  public int getX() {
    return this.posx_;
  }
  public int getY() {
    return this.posy_;
  }
  public boolean isLocked() {
    if (getCount() == 1) {
      return true;
    }
    return false;
  }
  public void setError(boolean b) {
    this.isError_ = b;
  }
  public boolean isError() {
    return this.isError_;
  }

  public void setFixNumber(int n) {
    this.fixNumber_ = n;
  }

  public int getFixNumber() {
    return this.fixNumber_;
  }
  public int getCount() {
    return this.nums_.length;
  }
  public void setNumber(int from, int to) {
    int[] newNums = new int[to - from + 1];
    for (int i = 0; i < newNums.length; i++) {
      newNums[i] = from + i;
    }
    setNumber(newNums);
  }

  public void setNumber(int[] newNums) {
    setPrevNumber(this.nums_);
    this.nums_ = newNums;
  }

  /**
   * Returns the live array, so changes to it alter this model.
   */
  public int[] getNumbers()
  {
    return this.nums_;
  }

  public boolean removeNumber(int n) {
    return removeNumber(new int[] { n });
  }
  /**
   * Marks each found number with -1, then compacts the rest into a new array. The removal is
   * stored before the empty check, so the exception leaves the model with zero candidates.
   */
  public boolean removeNumber(int[] nums) {
    int delCount = 0;
    for (int i = 0; i < nums.length; i++) {
      int idx = NppUtilities.indexOf(this.nums_, nums[i], this.nums_.length);
      if (idx >= 0) {
        delCount++;
        this.nums_[idx] = -1;
      }
    }
    if (delCount > 0) {
      int[] newNums = new int[this.nums_.length - delCount];
      int n = 0;
      for (int i = 0; i < this.nums_.length; i++) {
        if (this.nums_[i] != -1) {
          newNums[n++] = this.nums_[i];
        }
      }
      setNumber(newNums);
    }
    if (getCount() == 0) {
      throw new IllegalStateException("個数が０です");
    }
    if (delCount > 0) {
      return true;
    }
    return false;
  }

  public int[] removeOther(int[] other)
  {
    int removedCount = 0;
    int[] removedNumbers = null;
    // n advances only when a number is kept, because each removal shrinks nums_ and shifts the
    // next number into slot n. E.g. nums {1,2,3,4} with other {2,4} removes 1 and 3, returns {1,3}
    // and leaves {2,4}; null is returned when nothing was removed.
    for (int n = 0; n < this.nums_.length; ) {
      int targetNum = this.nums_[n];
      if (NppUtilities.indexOf(other, targetNum, other.length) == -1) {
        if (removeNumber(targetNum)) {
          if (removedNumbers == null)
            removedNumbers = new int[this.nums_.length + 1];
          removedNumbers[removedCount++] = targetNum;
        }
      }
      else n++;
    }

    if (removedCount > 0) {
      int[] tmp = new int[removedCount];
      System.arraycopy(removedNumbers, 0, tmp, 0, removedCount);
      removedNumbers = tmp;
    }
    return removedNumbers;
  }

  public void setPrevNumber(int[] nums)
  {
    // A null argument leaves an empty prev_ rather than null.
    if (nums != null) {
      this.prev_ = new int[nums.length];
      System.arraycopy(nums, 0, this.prev_, 0, nums.length);
    }
    else {
      this.prev_ = new int[0];
    }
  }

  public boolean contains(int n)
  {
    if (NppUtilities.indexOf(this.nums_, n, this.nums_.length) >= 0) {
      return true;
    }
    return false;
  }

  public boolean containsAll(int[] nums)
  {
    for (int i = 0; i < nums.length; i++) {
      if (!contains(nums[i])) {
        return false;
      }
    }
    return true;
  }

  public boolean containsPart(int[] nums)
  {
    for (int i = 0; i < nums.length; i++) {
      if (contains(nums[i])) {
        return true;
      }
    }
    return false;
  }

  public String toString()
  {
    return MgStringUtilities.toString(this.nums_, ",");
  }
}

/*
 * Square board of N×N cells, where N is rootSize squared (9 for the default root 3), stored
 * row-major at index row*N+column. It supplies index lists for rows, columns and blocks and counts
 * decided and erroneous cells. The shake methods, chosen through shuffle, place the cell
 * references into a new array as flips, transposes or quarter turns.
 */
package jp.fenretor.npp;

public class NumberPlate
{
  private NumberModel[] numModels_;
  private int rootSize_ = 3;

  public NumberPlate(int n) {
    setRootSize(n);
    init();
  }
  public NumberPlate(int n, NumberModel[] nm) {
    setRootSize(n);
    // Uses the given array as it is; clone relies on this to pass in its freshly copied models.
    this.numModels_ = nm;
  }

  public Object clone()
  {
    NumberModel[] nm = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nm.length; i++) {
      nm[i] = ((NumberModel)this.numModels_[i].clone());
    }
    return new NumberPlate(getRootSize(), nm);
  }
  /**
   * Shares the other plate's array rather than copying it, so later changes to the cells are seen
   * by both plates.
   */
  public void set(NumberPlate plate) {
    this.rootSize_ = plate.getRootSize();
    this.numModels_ = plate.getModels();
  }

  private void init() {
    this.numModels_ = new NumberModel[getNumberSize() * getNumberSize()];
    for (int i = 0; i < this.numModels_.length; i++) {
      this.numModels_[i] = new NumberModel(1, getNumberSize());
      // Positions are 1-based, with x as the column and y as the row; e.g. index 10 on a 9×9 board
      // is x 2, y 2.
      this.numModels_[i].setPosition(i % getNumberSize() + 1, i / getNumberSize() + 1);
    }
  }

  public NumberModel[] getModels() {
    return this.numModels_;
  }
  public int getDecisionCount() {
    int cnt = 0;
    for (int i = 0; i < this.numModels_.length; i++) {
      if (this.numModels_[i].getCount() == 1) {
        cnt++;
      }
    }
    return cnt;
  }
  public int getErrorCount()
  {
    int cnt = 0;
    for (int i = 0; i < this.numModels_.length; i++) {
      if (this.numModels_[i].isError()) {
        cnt++;
      }
    }
    return cnt;
  }
  public boolean isFull() {
    // Full when every one of the N×N cells has exactly one candidate, e.g. 81 cells on a 9×9
    // board.
    if (getDecisionCount() == getNumberSize() * getNumberSize()) {
      return true;
    }
    return false;
  }
  public int getNumberCount() {
    int cnt = 0;
    for (int i = 0; i < this.numModels_.length; i++) {
      // Total of the remaining candidates: a fresh 9×9 plate gives 729 and a fully decided one
      // gives 81.
      cnt += this.numModels_[i].getCount();
    }
    return cnt;
  }

  private int _getIndex(int row, int column) {
    return row * getNumberSize() + column;
  }

  public int getRootSize() {
    return this.rootSize_;
  }
  public void setRootSize(int n) {
    this.rootSize_ = n;
  }
  public int getNumberSize() {
    return this.rootSize_ * this.rootSize_;
  }
  public NumberModel[] getRowNumbers(int n) {
    return getNumbers(getRowIndexes(n));
  }
  public NumberModel[] getColumnNumbers(int n) {
    return getNumbers(getColumnIndexes(n));
  }
  public NumberModel getCellNumber(int row, int column) {
    return this.numModels_[_getIndex(row, column)];
  }
  public int[] getRowIndexes(int n) {
    int[] indexes = new int[getNumberSize()];
    for (int i = 0; i < indexes.length; i++) {
      // Row n is a contiguous run, e.g. row 2 on a 9×9 board is 18 through 26.
      indexes[i] = n * getNumberSize() + i;
    }
    return indexes;
  }
  public int[] getColumnIndexes(int n) {
    int[] indexes = new int[getNumberSize()];
    for (int i = 0; i < indexes.length; i++) {
      // Column n steps by N, e.g. column 2 is 2, 11, ..., 74.
      indexes[i] = i * getNumberSize() + n;
    }
    return indexes;
  }
  public NumberModel[] getNumbers(int[] indexes) {
    NumberModel[] nums = new NumberModel[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      nums[i] = this.numModels_[indexes[i]];
    }
    return nums;
  }
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < this.numModels_.length; i++) {
      sb.append("[" + i + "]=" + this.numModels_[i].toString() + "\n");
    }
    return sb.toString();
  }
  public int[] getIndexes(int rowBlock, int columnBlock) {
    int[] indexes = new int[getNumberSize()];

    int n = rowBlock * getRootSize() + columnBlock;

    for (int i = 0; i < indexes.length; i++) {
      // The first two terms locate the block's top-left cell and the last two walk its root×root
      // cells. E.g. root 3, rowBlock 1, columnBlock 2: n = 5, base 27 + 6 = 33 (row 3, column 6),
      // giving 33, 34, 35, 42, 43, 44, 51, 52, 53.
      indexes[i] = n / getRootSize() * getRootSize() * getNumberSize() + n % getRootSize() * getRootSize() + i / getRootSize() * getNumberSize() + i % getRootSize();
    }

    return indexes;
  }

  private static final int SHAKE_UP_TO_DOWN = 1;
  private static final int SHAKE_RIGHT_TO_LEFT = 2;
  private static final int SHAKE_LEFTTOP_TO_RIGHTDOWN = 3;
  private static final int SHAKE_RIGHTTOP_TO_LEFTDOWN = 4;
  private static final int SHAKE_RIGHT_ROTATE = 5;
  private static final int SHAKE_LEFT_ROTATE = 6;
  public static final int[] SHAKE_KIND = { SHAKE_UP_TO_DOWN, 
    SHAKE_RIGHT_TO_LEFT, SHAKE_LEFTTOP_TO_RIGHTDOWN, SHAKE_RIGHTTOP_TO_LEFTDOWN, SHAKE_RIGHT_ROTATE, SHAKE_LEFT_ROTATE };

  public void shuffle(int kind) {
    // kind is an index into SHAKE_KIND (0 to 5), not one of the SHAKE_ constants; a value outside
    // that range throws ArrayIndexOutOfBoundsException.
    switch (SHAKE_KIND[kind])
    {
    case SHAKE_UP_TO_DOWN:
      shakeUpToDown();
      break;
    case SHAKE_RIGHT_TO_LEFT:
      shakeRightToLeft();
      break;
    case SHAKE_LEFTTOP_TO_RIGHTDOWN:
      shakeLeftTopToRightDown();
      break;
    case SHAKE_RIGHTTOP_TO_LEFTDOWN:
      shakeRightTopToLeftDown();
      break;
    case SHAKE_RIGHT_ROTATE:
      shakeRightRotate();
      break;
    case SHAKE_LEFT_ROTATE:
      shakeLeftRotate();
      break;
    default:
      System.out.println("＠＠＠サポート外種別！！[" + SHAKE_KIND[kind] + "]");
    }
  }

  public void shakeUpToDown()
  {
    // Each shake fills a new array, so no cell is overwritten before it is read. Here row y moves
    // to row N-1-y, a vertical flip; e.g. index 4 (row 0, column 4) goes to 76.
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      int dstX = srcX;
      int dstY = getNumberSize() - 1 - srcY;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }

  public void shakeRightToLeft() {
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      // Mirrors left to right: column x moves to column N-1-x.
      int dstX = getNumberSize() - 1 - srcX;
      int dstY = srcY;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }

  public void shakeLeftTopToRightDown() {
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      // Swapping x and y transposes across the top-left to bottom-right diagonal.
      int dstX = srcY;
      int dstY = srcX;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }

  public void shakeRightTopToLeftDown() {
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      // Transposes across the other diagonal: (x, y) goes to (N-1-y, N-1-x), so the top-left
      // corner lands bottom-right.
      int dstX = getNumberSize() - 1 - srcY;
      int dstY = getNumberSize() - 1 - srcX;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }

  public void shakeRightRotate() {
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      // Quarter turn clockwise: the top-left cell (0, 0) moves to the top-right (N-1, 0).
      int dstX = getNumberSize() - 1 - srcY;
      int dstY = srcX;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }

  public void shakeLeftRotate() {
    NumberModel[] nums = new NumberModel[this.numModels_.length];
    for (int i = 0; i < nums.length; i++) {
      int srcX = i % getNumberSize();
      int srcY = i / getNumberSize();
      int dstX = srcY;
      // Quarter turn anticlockwise: the top-left cell moves to the bottom-left (0, N-1).
      int dstY = getNumberSize() - 1 - srcX;
      nums[dstY * getNumberSize() + dstX] = this.numModels_[srcY * getNumberSize() + srcX];
    }
    this.numModels_ = nums;
  }
}

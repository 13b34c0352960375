/*
 * Solves and generates number-place grids under row, column and block uniqueness. solve walks
 * every row, column and block once, and for each candidate subset it removes candidates by
 * naked-subset and hidden-subset rules. After each removal it re-checks the plate for duplicate
 * singles. fillNewNumber builds a puzzle in four steps: a patterned solved grid, random plate
 * shuffles, clearing of cells that solve can still fill at the chosen level, and a random
 * relabelling of digits. The mode argument decides how far solve runs before it stops.
 */
package jp.fenretor.npp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.fenretor.commons.menu.MgActionEvent;
import jp.fenretor.npp.action.NppActionManager;
import jp.fenretor.npp.action.NumberChangeEvent;

/**
 * ナンバーぱずるぷらすの標準ルール解封アルゴリズム。<br>
 * 数独ルールに準拠。（横、縦、ブロック内の重複で唯一解が得られる）<br>
 *
 */
public class NumberRuleNormal implements NumberRuleIF {
	
	public String getName()
	{
		return "通常ルール";
	}

	/**
	 * Only root size 3, meaning 3x3 blocks, is accepted; mode is ignored.
	 */
	public boolean isSupported(int rootSize, int mode)
	{
		if (rootSize == 3) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Makes one pass over rows, columns, then blocks, and skips groups whose cells all hold a
	 * single candidate. The plate is changed in place and the same object is returned, also when a
	 * group stops the pass or an exception is caught.
	 */
	public NumberPlate solve(NumberPlate plate, int mode)
	{
		//横、縦、ブロック　の順番で処理
		int[][] indexesGroup = getIndexesGroup(plate, null, GROUP_ALL);
		for (int i = 0; i < indexesGroup.length; i++) {
			//未解決項目が存在しない場合は、なにもしない
			NumberModel[] models = plate.getNumbers(indexesGroup[i]);
			if (hasUndecided(models)) {
				//未解決項目が存在する場合、ごにょごにょする
				try {
					boolean isStop = _deleteOfCombination(plate, models, plate.getNumberSize(), mode);
					if (isStop) {
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return plate;
				}
			}
				
		}
		return plate;
	}

	public final int GROUP_X = 1;
	public final int GROUP_Y = 2;
	public final int GROUP_BLOCK = 3;
	
	/**
	 * Indexes を格納した２次元配列の取得
	 */
	public int[][] getIndexesGroup(NumberPlate plate, NumberModel nm, int groupNo) {
		// Groups are gathered as rows, then columns, then blocks in row-major order. With nm
		// given, only the row nm.getY() and the column nm.getX() (1-based) qualify, and a block
		// only when its 1-based column and row equal nm's X and Y.
		List indexesList = new ArrayList();
		if (groupNo == GROUP_ALL || groupNo == GROUP_X) {
			for (int i = 0; i < plate.getNumberSize(); i++) {
				if (nm == null || nm.getY() == i + 1) {
					indexesList.add(plate.getRowIndexes(i));
				}
			}
		}
		if (groupNo == GROUP_ALL || groupNo == GROUP_Y) {
			for (int i = 0; i < plate.getNumberSize(); i++) {
				if (nm == null || nm.getX() == i + 1) {
					indexesList.add(plate.getColumnIndexes(i));
				}
			}
		}
		if (groupNo == GROUP_ALL || groupNo == GROUP_BLOCK) {
			for (int r = 0; r < plate.getRootSize(); r++) {
				for (int c = 0; c < plate.getRootSize(); c++) {
					if (nm == null || (nm.getX() == c + 1 && nm.getY() == r + 1)) {
						indexesList.add(plate.getIndexes(r, c));
					}
				}
			}
		}
		return (int[][])indexesList.toArray(new int[0][0]);
	}
	
	/**
	 * Every non-empty subset of the group's candidate values is tried, but only single values in
	 * MODE_INIT. Returns true to stop the caller when a removal leaves duplicate singles or
	 * isSolveQuit fires.
	 */
	private boolean _deleteOfCombination(NumberPlate plate, NumberModel[] models, int numSize, int mode) {
		int[] allnum = getAllNumber(models, numSize);
		int[][] allcombi = getAllCombination(allnum);
		
		for (int i = 0; i < allcombi.length; i++) {
			if ((mode != MODE_INIT) || allcombi[i].length == 1) {
				// 同じもの同士で同値だとそれは消す
				NumberModel[] sames = getSameOf(models, allcombi[i]);
				if (sames.length == allcombi[i].length) {
					for (int j = 0; j < models.length; j++) {
						if (NppUtilities.indexOf(sames, models[j]) == -1) {
							// 同じもの以外なら処理対象！
							int oldCount = models[j].getCount();
							models[j].removeNumber(allcombi[i]);
							int newCount = models[j].getCount();
							if (newCount < oldCount) {
								printRemoveInfo(NumberChangeEvent.TYPE_REMOVE, models[j], allcombi[i]);
								if (!check(plate, models[j])) {
									return true;
								}
							}
							if (isSolveQuit(mode, oldCount, newCount)) {
								return true;
							}
						}
					}
				}
				
				// 組み合わせを全て含むナンバーからは、それ以外の候補を削除する。
				NumberModel[] containsAll = getContainsModel(models, allcombi[i], true);
				if (containsAll != null) {
					// Hidden subset: this needs three things. The cells holding all the values
					// must be the only cells holding any of them, and their count must equal the
					// set size. For example, {2,6} may appear only in two cells that each hold
					// both. Those cells then lose all other candidates.
					NumberModel[] containsPart = getContainsModel(models, allcombi[i], false);
					if (containsAll.length == containsPart.length && containsAll.length == allcombi[i].length) {
						for (int j = 0; j < containsAll.length; j++) {
							int oldCount = containsAll[j].getCount();
							containsAll[j].removeOther(allcombi[i]);
							int newCount = containsAll[j].getCount();
							if (newCount < oldCount) {
								printRemoveInfo(NumberChangeEvent.TYPE_OTHER, containsAll[j], allcombi[i]);
								if (!check(plate, containsAll[j])) {
									return true;
								}
							}
							if (isSolveQuit(mode, oldCount, newCount)) {
								return true;
							}
						}
					}
				}
				
			}
		}
		return false;
	}
	
	/**
	 * models と全く同じ同値のものを探す
	 */
	public static NumberModel[] getSameOf(NumberModel[] models, int[] nums) {
		// A cell matches when it has exactly nums.length candidates and contains all of nums, so
		// its set equals nums.
		List numList = new ArrayList();
		for (int i = 0; i < models.length; i++) {
			if (models[i].getCount() == nums.length && models[i].containsAll(nums)) {
				numList.add(models[i]);
			}
		}
		return (NumberModel[])numList.toArray(new NumberModel[0]);
	}
	
	/**
	 * models と部分指定反映のものを探す
	 */
	public static NumberModel[] getContainsModel(NumberModel[] models, int[] nums, boolean isAll) {
		List numList = new ArrayList();
		for (int i = 0; i < models.length; i++) {
			boolean contains = isAll ? models[i].containsAll(nums) : models[i].containsPart(nums);
			if (contains) {
				numList.add(models[i]);
			}
		}
		return (NumberModel[])numList.toArray(new NumberModel[0]);
	}
	
	
	/**
	 * MODE_DECIDE_ONE stops once a cell drops from several candidates to one. MODE_REMOVE_ONE
	 * stops on any removal. Other modes never stop here.
	 */
	public boolean isSolveQuit(int mode, int oldcnt, int newcnt) {
		switch(mode) {
			case MODE_DECIDE_ONE:
				if (oldcnt > 1 && newcnt == 1) {
					return true;
				} else {
					return false;
				}
				
			case MODE_REMOVE_ONE:
				if (newcnt < oldcnt) {
					return true;
				} else {
					return false;
				}
			
			default:
				return false;
		}
	}
	
	/**
	 * Fires a NUMBER_CHANGED action with the cell, the change type and the removed values, but
	 * only when the custom config value (default 1) is 1.
	 */
	public void printRemoveInfo(int type, NumberModel nm, int[] remove) {
		if (NppConfig.getCustomInt("", 1) == 1) {
			StringBuffer sb = new StringBuffer();
			for (int m = 0; m < remove.length; m++) {
				if (m > 0) sb.append(",");
				sb.append(remove[m]);
			}
			NumberChangeEvent nce = new NumberChangeEvent(nm, type, remove);
			MgActionEvent event = new MgActionEvent(this, "NUMBER_CHANGED", nce);
			NppActionManager.fireMgAction(event);
		}
	}
	private void _print(int[] vals) {
		for (int i = 0; i < vals.length; i++) {
			System.out.print(vals[i]+",");
		}
		System.out.println("");
	}
	
	/**
	 * Cells are renumbered row-major between shaking and clearing: cell i gets x = i % size + 1
	 * and y = i / size + 1, so with size 9 cell 10 sits at (2, 2).
	 */
	public boolean fillNewNumber(NumberPlate plate, int level) {
		setDefaultPlate(plate);
		shakePlate(plate, NppConfig.SHUFFLE_LOOP);
		for (int i = 0; i < plate.getModels().length; i++) {
			plate.getModels()[i].setPosition(i % plate.getNumberSize() + 1, i / plate.getNumberSize() + 1);
		}
		removeCellNumber(plate, level);
		int[] convert = getConvertNumber(plate);
		replaceNumber(plate, convert);
		return true;
	}
	
	/**
	 * Builds a random permutation of 1..size with 10000 random swaps; convert[d-1] is the new
	 * label for value d.
	 */
	protected int[] getConvertNumber(NumberPlate plate) {
		int len = plate.getNumberSize();
		int[] nums = new int[len];
		for (int i = 0; i < len; i++) {
			nums[i] = i+1;
		}
		for (int i = 0; i < 10000; i++) {
			int n1 = (int)(Math.random() * len);
			int n2 = (int)(Math.random() * len);
			int tmp = nums[n1];
			nums[n1] = nums[n2];
			nums[n2] = tmp;
		}
		return nums;
	}
	
	/**
	 * value = ((x / root) + y + x * root) % size + 1. With root 3, the columns at x = 0, 1 and 3
	 * start at 1, 4 and 2. The shifts 0,3,6,1,4,7,2,5,8 are distinct, so each row, column and
	 * block holds each value once.
	 */
	protected void setDefaultPlate(NumberPlate plate) {
		int rowlen = plate.getNumberSize();
		for (int x = 0; x < rowlen; x++) {
			for (int y = 0; y < rowlen; y++) {
				int ybase = y + x * plate.getRootSize();
				int xbase = x / plate.getRootSize();
				int num = (xbase + ybase) % rowlen + 1;
				plate.getCellNumber(y, x).setFixNumber(num);
				plate.getCellNumber(y, x).setNumber(num, num);
				plate.getCellNumber(y, x).setPosition(x, y);
			}
		}
	}
	
	/**
	 * Maps each candidate d to convert[d-1] and re-sorts. With convert starting {4, 1}, 1 becomes
	 * 4 and 2 becomes 1. A fix number other than NOT_FIX is mapped the same way.
	 */
	protected void replaceNumber(NumberPlate plate, int[] convert) {
		int rowlen = plate.getNumberSize();
		for (int x = 0; x < rowlen; x++) {
			for (int y = 0; y < rowlen; y++) {
				NumberModel num = plate.getCellNumber(y, x);
				int[] nums = num.getNumbers();
				for (int i = 0; i < nums.length; i++) {
					nums[i] = convert[nums[i] - 1];
				}
				Arrays.sort(nums);
				if (num.getFixNumber() != NumberModel.NOT_FIX) {
					int fix = convert[num.getFixNumber() - 1];
					num.setFixNumber(fix);
				}
			}
		}
	}
	
	public void shufflePlate(NumberPlate plate, int loop)
	{
		int[][] xgroup = getIndexesGroup(plate, null, GROUP_X);
		int[][] ygroup = getIndexesGroup(plate, null, GROUP_Y);
		int[][] bgroup = getIndexesGroup(plate, null, GROUP_BLOCK);
		for (int i = 0; i < loop; i++) {
			
		}
	}

/**
 * Orders {y, x} positions by the fix number of their cell, ascending. At level 3 this offers cells
 * for clearing grouped by solution value.
 */
private class DeletePositionComparator implements Comparator {
	private NumberPlate plate_;
	public DeletePositionComparator(NumberPlate plate) {
		plate_ = plate;
	}
	public int compare(Object o1, Object o2) {
		int[] pos1 = (int[]) o1;
		int[] pos2 = (int[]) o2;
		int n1 = plate_.getCellNumber(pos1[0], pos1[1]).getFixNumber();
		int n2 = plate_.getCellNumber(pos2[0], pos2[1]).getFixNumber();
		if (n1 == n2) return 0;
		return n1 - n2;
	}		
	public boolean equals(Object obj) {
		return false;
	}
}
	public void shakePlate(NumberPlate plate, int loop)
	{
		for (int i = 0; i < loop; i++) {
			int kind = (int)(Math.random() * NumberPlate.SHAKE_KIND.length);
			plate.shuffle(kind);
		}
	}

	
	// 共通ルールとして
	public int getRemoveCount(int level) {
		// Sets how many cells to clear: 15 for level 1, 30 for level 2 and 50 for level 3; other
		// levels throw.
		switch (level) {
			case 1: return 15;
			case 2: return 30;
			case 3: return 50;
			default:
				throw new IllegalArgumentException("サポート外レベル=[+"+level+"]");
		}
	}
	
	/**
	 * Positions are mixed by random remove-and-reinsert moves. At level 3 or above they are then
	 * sorted by fix number, and the stable object sort keeps the mixed order among equal values. A
	 * clone is cleared one position at a time, each only if canRemove passes with the earlier
	 * clearings in place, up to the level's count. The result is copied back into orgPlate.
	 */
	public void removeCellNumber(NumberPlate orgPlate, int level)
	{
		NumberPlate dstPlate = null;
		int delCount = getRemoveCount(level);
		ArrayList delList = new ArrayList();
		int size = orgPlate.getNumberSize();
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				delList.add(new int[]{y, x});
			}
		}
		for (int i = 0; i < NppConfig.SHUFFLE_LOOP; i++) {
			int srcIdx = (int)(Math.random() * delList.size());
			Object o = delList.remove(srcIdx);
			int dstIdx = (int)(Math.random() * delList.size());
			delList.add(dstIdx, o);
		}
		
		Object[] delCell = delList.toArray();
		if (level >= 3) {
			Comparator delComp = new DeletePositionComparator(orgPlate);
			Arrays.sort(delCell, delComp);
		}

		int cnt = 0;
		while(++cnt <= 100) {
			NumberPlate tmpPlate = (NumberPlate)orgPlate.clone();
			int removed = 0;
			for (int i = 0; i < delCell.length; i++) {
				if (removed == delCount) {
					break;
				}
				int[] delPos = ((int[])delCell[i]);
				if (canRemove(tmpPlate, delPos, level)) {
					NumberModel model = tmpPlate.getCellNumber(delPos[0], delPos[1]);
					model.setNumber(1, tmpPlate.getNumberSize());
					model.setFixNumber(NumberModel.NOT_FIX);
					removed++;
				}
			}
			if (!check(tmpPlate, null)) {
				System.out.println("ルールが壊れた。バグ？["+cnt+"]");
				dstPlate = tmpPlate;
				break;
			} else {
				dstPlate = tmpPlate;
				break;
			}
		}
		if (dstPlate == null) {
			System.out.println("問題作成処理に問題あり★");
		}
		orgPlate.set(dstPlate);
	}
	
	/**
	 * Tests one clearing on a clone. Level 2 or lower solves in MODE_INIT, using single values
	 * only; higher levels use MODE_DECIDE_ALL. The cell is clearable if the plate is full
	 * afterwards.
	 */
	private boolean canRemove(NumberPlate org, int[] pos, int level) {
		NumberPlate plate = (NumberPlate)org.clone();
		NumberModel model = plate.getCellNumber(pos[0], pos[1]);
		model.setNumber(1, plate.getNumberSize());
		model.setFixNumber(NumberModel.NOT_FIX);
		//解く
		if (level <= 2) {
			solve(plate, MODE_INIT);
		} else {
			solve(plate, MODE_DECIDE_ALL);
		}
		return plate.isFull();
	}
	
	/**
	 * 指定した配列の中で組み合わせが利用できうるすべてのパターンの配列
	 */
	public static int[][] getAllCombination(int[] nums) {
		// Returns all 2^n - 1 non-empty subsets; subset i takes nums[j] for each set bit j of i +
		// 1. For {2, 5, 7}, i = 2 (mask 3) gives {2, 5} and i = 6 (mask 7) gives {2, 5, 7}.
		if (nums.length > 32) {
			throw new UnsupportedOperationException("最大要素数は３２です  length=["+nums.length+"]");
		}
		int cnt = ((int)Math.pow(2, nums.length) - 1);
		int[][] combi = new int[cnt][];
		for (int i = 0; i < cnt; i++) {
			combi[i] = new int[NppUtilities.getBitCount(i+1)];
			int n = 0;
			for (int j = 0; j < nums.length; j++) {
				if ((1 << j & (i+1)) != 0) {
					combi[i][n] = nums[j];
					n++;
				}
			}
		}
		return combi;
	}


	public boolean hasUndecided(NumberModel[] models) {
		for (int i = 0; i < models.length; i++) {
			//1個より使用していれば未使用あり！
			if (models[i].getCount() > 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the distinct candidate values, sorted, with room for at most max values. Cells
	 * {1,4}, {4,7}, {2} give {1, 2, 4, 7}.
	 */
	public static int[] getAllNumber(NumberModel[] models, int max) {
		int[] tempnums = new int[max];
		int cnt = 0;
		for (int i = 0; i < models.length; i++) {
			int[] nums = models[i].getNumbers();
			for (int j = 0; j < nums.length; j++) {
				if (NppUtilities.indexOf(tempnums, nums[j], cnt) == -1) {
					tempnums[cnt] = nums[j];
					cnt++;
				}
			}
		}
		int[] allnums = new int[cnt];
		System.arraycopy(tempnums, 0, allnums, 0, cnt);
		Arrays.sort(allnums);
		return allnums;
	}

	/**
	 * 盤面のナンバーがすべてルールに準拠しているか確認する
	 */
	public boolean check(NumberPlate plate, NumberModel nm)
	{
		// First clears every error flag. Then, in each group, every pair of single-candidate cells
		// is compared; an equal pair flags both cells and makes the result false.
		int[][] indexesGroup = getIndexesGroup(plate, null, GROUP_ALL);
		for (int i = 0; i < indexesGroup.length; i++) {
			NumberModel[] models = plate.getNumbers(indexesGroup[i]);
			for (int j = 0; j < models.length; j++) {
				models[j].setError(false);
			}
		}
		boolean noError = true;
		// インデックスグループ単位で共通もの関係ないかチェックする
		// 単一同値が複数あるかどうかを確認するように
		for (int i = 0; i < indexesGroup.length; i++) {
			NumberModel[] models = plate.getNumbers(indexesGroup[i]);
			for (int j = 0; j < models.length; j++) {
				//単一同値チェック
				if (models[j].getNumbers().length == 1) {
					for (int k = j+1; k < models.length; k++) {
						if (models[k].getNumbers().length == 1) {
							// 同じ同値の単一を発見
							boolean isError = (models[k].getNumbers()[0] == models[j].getNumbers()[0]);
							if (isError) {
								models[j].setError(isError);
								models[k].setError(isError);
								noError = false;
							}
						}
					}
				}
			}
		}
		return noError;
	}
}

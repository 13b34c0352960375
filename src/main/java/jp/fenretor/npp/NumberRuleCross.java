/*
 * Variant of the normal rule that places both diagonals ahead of the usual index groups.
 */
package jp.fenretor.npp;

public class NumberRuleCross extends NumberRuleNormal {
	public String getName() {
		return "対角線ナンプレ";
	}
	public final int GROUP_CROSS = 4;

	public int[][] getIndexesGroup(NumberPlate plate, NumberModel nm, int groupNo) {
		int[][] normalIndexes = super.getIndexesGroup(plate, null, groupNo);
		// Any other group number gets the normal groups unchanged; GROUP_ALL or GROUP_CROSS (4)
		// also gets the diagonals.
		if ((groupNo != NumberRuleIF.GROUP_ALL) && (groupNo != GROUP_CROSS)) {
			return normalIndexes;
		}
		int[][] crossIndexes = new int[normalIndexes.length + 2][];
		for (int i = 0; i < 2; i++) {
			crossIndexes[i] = new int[plate.getNumberSize()];
			for (int j = 0; j < plate.getNumberSize(); j++) {
				int n = i == 0 ? j : plate.getNumberSize() - 1 - j;
				// i = 0 gives the main diagonal and i = 1 the anti-diagonal; on a 9×9 board these
				// are 0, 10, ..., 80 and 8, 16, ..., 72.
				crossIndexes[i][j] = j * plate.getNumberSize() + n;
			}
		}
		System.arraycopy(normalIndexes, 0, crossIndexes, 2, normalIndexes.length);
		return crossIndexes;
	}

	/**
	 * 行、列、ブロック、両対角線のどれにも同じ数字が並ばない完成盤を置く。
	 */
	protected void setDefaultPlate(NumberPlate plate) {
		int root = plate.getRootSize();
		for (int r = 0; r < plate.getNumberSize(); r++) {
			for (int c = 0; c < plate.getNumberSize(); c++) {
				// E.g. root 3: cell (0,0) gives 1, (0,3) gives 7 and (1,1) gives 5. setNumber(num,
				// num) leaves that single candidate, so every cell starts decided.
				int num = (r % root + 2 * (c / root)) % root * root + (r / root + c % root) % root + 1;
				plate.getCellNumber(r, c).setFixNumber(num);
				plate.getCellNumber(r, c).setNumber(num, num);
			}
		}
	}

}

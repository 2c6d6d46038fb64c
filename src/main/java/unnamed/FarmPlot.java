/*
 * A 10 by 10 grid field in which each cell holds an amount capped at 32. A tap forwards the local
 * tap point to the Farm entity in board slot 2. setTarget queues an effect and uses splitArea to
 * turn a hit rectangle centred on a point into per-cell shares. update then adds those shares to
 * the grid, at most 8 per cell per tick, until all are spent, and recomputes total on every tick.
 * nearestCell and takeFrom let other code find and remove filled amounts, and the grid bytes are
 * saved in order after the tag 7.
 */
package unnamed;

public class FarmPlot extends Entity {
	
	/**
	 * Indexed grid[x][y], cell column first, then row; update caps each value at 32.
	 */
	public int[][] grid; //semena
	public int cellW = 0;
	public int cellH = 0;
	private int[] sizes = {6,16,16,6};
	private int areaW = 0;
	private int areaH = 0;
	/**
	 * Rows of {cellX, cellY, amount left to add} produced by splitArea; null when nothing is
	 * pending.
	 */
	public int[][] pendingHits = null;
	public int total = 0;
	/**
	 * Half the hit area size, used to centre the area on the target point.
	 */
	private int[] halfTile;
	private GameWorld board;

	public FarmPlot(int id, GameWorld parent, int[] position) {
		this.kind = id;
		this.board = parent;
		this.posX = position[0];
		this.posY = position[1];
		this.sizeW = LayoutConfig.farmPlotWidth;
		this.sizeH = LayoutConfig.farmPlotHeight;
		
		if (GameScreen2.largeLayout == 1) this.sizeH = LayoutConfig.farmPlotHeightLarge;
		
		this.grid = new int[10][10];
		this.init();
	}

	public FarmPlot(GameWorld parent, byte[] buffer) {
		super(buffer);
		this.board = parent;
		this.stream.readUnsignedByte();
		this.grid = new int[10][10];

		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 10; col++) {
				this.grid[row][col] = this.stream.readUnsignedByte();

			}

		}

		this.stream = null;
		this.init();
	}

	private void init() {
		areaW = LayoutConfig.hitAreaWidth;
		areaH = LayoutConfig.hitAreaHeight;
		halfTile = new int[]{areaW >> 1, areaH >> 1};
		// Cell size comes from integer division, so a remainder of under 10 pixels at the right or
		// bottom lies outside every cell.
		cellW = sizeW / 10;
		cellH = sizeH / 10;



		this.stats = new int[10];
		this.stats[0] = 7;
	}

	@Override
	protected byte[] serializeExtra() {
		PacketBuffer buffer = new PacketBuffer(512);
		buffer.writeByte((byte) 7);

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				buffer.writeByte((byte) this.grid[i][j]);
			}
		}

		return buffer.copyBytes();
	}

	@Override
	protected void update(int dt) {
		int plots;
		int index;

		if (this.pendingHits != null) {
			plots = 0;

			for (index = 0; index < this.pendingHits.length; index++) {
				int nextX = this.pendingHits[index][2];
				// Counts shares that were still nonzero before this tick's subtraction.
				if (nextX != 0) plots++;

				// Moves at most 8 per tick, so a share of 32 takes four ticks (8, 8, 8, 8) and a
				// share of 20 takes three (8, 8, 4).
				if (nextX > 8) {
					nextX = 8;
				}

				this.pendingHits[index][2] -= nextX;
				int x = this.pendingHits[index][0];
				int y = this.pendingHits[index][1];

				// Shares that land outside the grid are used up without changing any cell.
				if (x >= 0 && x < 10 && y >= 0 && y < 10) {
					this.grid[x][y] += nextX;

					if (this.grid[x][y] > 32) {
						this.grid[x][y] = 32;
					}
				}
			}

			// Because plots counts amounts from before the subtraction, pendingHits becomes null
			// one tick after the last amount is moved.
			if (plots == 0) {
				this.pendingHits = null;
			}
		}

		this.total = 0;

		for (index = 0; index < 10; index++) {
			for (int y = 0; y < 10; y++) {

				if (this.grid[index][y] != 0) {
					this.total += this.grid[index][y];
				}
			}

		}

	}

	public void setTarget(int x, int y) {
		// Top-left corner of the hit area centred on the point, which the next call shifts further
		// by hitAreaInset.
		int offsetX = x - halfTile[0];
		int offsetY = y - halfTile[1];
		this.board.queueEffect(new int[]{3, this.posX + x - LayoutConfig.effectShiftX, this.posY + y - LayoutConfig.effectShiftY});
		this.pendingHits = this.splitArea(offsetX - LayoutConfig.hitAreaInset, offsetY - LayoutConfig.hitAreaInset);
	}

	public short[] nearestCell(int localX, int localY) {
		// Uses the integer square root of the squared cell distance. A strictly smaller distance
		// is needed to replace the best cell, so ties keep the first cell scanned: from cell
		// (4,4), filled cells (3,6) and (5,4) both give 2, and (3,6) wins. The result is null when
		// no cell is nonzero, because the 1000 start value is never replaced.
		int x = localX / this.cellW;
		int y = localY / this.cellH;
		short[] result = new short[]{0, 0, (short) 1000};

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {

				if (this.grid[i][j] != 0) {
					int deltaX = x - i;
					int deltaY = y - j;
					int distance = LevelRenderer.isqrt((deltaX * deltaX) + (deltaY * deltaY));

					if (distance < 0) {
						distance = -distance;
					}

					if (result[2] > distance) {
						result[0] = (short) i;
						result[1] = (short) j;
						result[2] = (short) distance;
					}
				}
			}
		}

		return (short) result[2] != 1000 ? result : null;
	}

	public int takeFrom(int x, int y, int count) {

		// Returns the amount actually removed: asking for 10 from a cell holding 6 removes 6 and
		// returns 6, leaving 0.
		if (this.grid[x][y] < count) {
			count = this.grid[x][y];

		}

		this.grid[x][y] -= count;
		return count;
	}

	/**
	 * Covers an areaW by areaH rectangle with top-left (localX, localY) using up to 4 columns and
	 * 3 rows of cells. Each entry's amount is 32 times the share of its cell that the rectangle
	 * covers. With cells of 20 by 20, an area of 30 by 20, localX 15 and localY 0, the widths are
	 * 5, 20 and 5 and the height is 20, which gives amounts 8, 32 and 8.
	 */
	private int[][] splitArea(int localX, int localY) {
		int[][] affected = new int[16][3];
		int startX = localX / this.cellW;
		int startY = localY / this.cellH;
		int[] widths = new int[4];
		int colCount = 0;

		for (int i = 0; i < 4; i++) {
			int cellStart = (startX + i) * this.cellW;
			if (cellStart < localX + this.areaW && cellStart < this.sizeW) {
				if (colCount == 0) {
					widths[colCount] = this.cellW - (localX - cellStart);
				} else {
					widths[colCount] = this.cellW;
				}

				colCount++;
			}
		}

		int totalWidth = 0;

		int k;
		for (k = 0; k < colCount - 1; k++) {
			totalWidth += widths[k];
		}

		if (colCount > 0) {
			// The last column takes whatever width is left of areaW, then any width is capped at
			// one cell.
			widths[colCount - 1] = this.areaW - totalWidth;

		}

		for (k = 0; k < colCount; k++) {
			if (widths[k] > this.cellW) {
				widths[k] = this.cellW;

			}
		}

		int[] heights = new int[4];
		int rowCount = 0;

		for (int j = 0; j < 3; j++) {
			int cellStart = (startY + j) * this.cellH;
			if (cellStart < localY + this.areaH && cellStart < this.sizeH) {
				if (rowCount == 0) {
					heights[rowCount] = this.cellH - (localY - cellStart);
				} else {
					heights[rowCount] = this.cellH;

				}

				rowCount++;
			}
		}

		k = 0;

		for (int l = 0; l < rowCount - 1; l++) {
			k += heights[l];

		}

		if (rowCount > 0) {
			heights[rowCount - 1] = this.areaH - k;

		}

		for (int l = 0; l < rowCount; l++) {
			if (heights[l] > this.cellH) {
				heights[l] = this.cellH;

			}
		}

		int areaScale = this.cellW * this.cellH;
		int index = 0;

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				affected[index][0] = startX + col;
				affected[index][1] = startY + row;
				affected[index][2] = (widths[col] * heights[row] * 32) / areaScale;

				// An entry whose column or row is exactly -1 is overwritten by the next one; other
				// out-of-range cells are returned and later skipped by update's bounds check.
				if (affected[index][0] != -1 && affected[index][1] != -1) {
					index++;
				}
			}
		}

		// Copies only the kept entries into an array of exact length.
		int[][] intersections = new int[index][3];

		for (int m = 0; m < intersections.length; m++) {
			intersections[m][0] = affected[m][0];
			intersections[m][1] = affected[m][1];
			intersections[m][2] = affected[m][2];
		}

		return intersections;
	}

	@Override
	protected void onTap() {
		// Expects board slot 2 to hold a Farm and passes the tap in this plot's local coordinates.
		Farm farm = (Farm) this.board.entities[2];
		farm.harvest(this.board.tapX - this.posX, this.board.tapY - this.posY);
	}

	@Override
	protected int[] getStats() {
		return this.stats;
	}
}

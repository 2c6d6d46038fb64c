/*
 * Keeps a 10×10 grid of per-cell amounts over the field's pixel area, each capped at 32 by update.
 * select turns a rectangle around a touch into per-cell shares, which update adds to the grid at
 * most 8 per entry per call, while findNearestCell and takeFromCell let callers find and drain
 * non-empty cells. update also recomputes totalCrops as the grid sum. The grid is saved as a type
 * byte 7 plus 100 bytes in column-major order, the same order the byte[] constructor reads back.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.lang.reflect.Array;

public class CropField extends GameObject {
  public int cellWidth = 0;
  public int cellHeight = 0;
  /**
   * Indexed grid[column][row]; update caps values at 32 and takeFromCell never takes a cell below
   * 0, so each value fits the single byte serialize writes.
   */
  public int[][] grid;
  private int areaWidth = 0;
  private int areaHeight = 0;
  private int[] halfOrigin;
  /**
   * Entries of {column, row, remaining amount}; null when nothing is pending.
   */
  public int[][] pendingHarvests = (int[][])null;
  public int totalCrops = 0;
  private int[] cropSizes = new int[]{6, 16, 16, 6};
  private GameBoard world;

  public CropField(int id, GameBoard world, int[] position) {
    this.id = id;
    this.world = world;
    this.x = position[0];
    this.y = position[1];
    this.width = GameConfig.layoutValue77;
    this.height = GameConfig.layoutValue78;
    // Screen 1 uses a different field height, which also changes cellHeight in init.
    if (GameState.currentScreen == 1) {
      this.height = GameConfig.layoutValue244;
    }

    int[] dims = new int[]{10, 10};
    this.grid = (int[][])Array.newInstance(Integer.TYPE, dims);
    this.init();
  }

  public CropField(GameBoard world, byte[] data) {
    super(data);
    this.world = world;
    // Skips the type byte 7 that serialize writes first.
    this.stream.readByte();
    int[] dims = new int[]{10, 10};
    this.grid = (int[][])Array.newInstance(Integer.TYPE, dims);

    for(int column = 0; column < 10; ++column) {
      for(int row = 0; row < 10; ++row) {
        this.grid[column][row] = this.stream.readByte();
      }
    }

    // The stream is released once every field of this object has been read.
    this.stream = null;
    this.init();
  }

  private void init() {
    this.areaWidth = GameConfig.layoutValue79;
    this.areaHeight = GameConfig.layoutValue80;
    this.halfOrigin = new int[2];
    // Half the target area, used by select to centre the area on the touch.
    this.halfOrigin[0] = this.areaWidth >> 1;
    this.halfOrigin[1] = this.areaHeight >> 1;
    // Cell size is the field size divided by 10 and truncated, so a width of 205 gives cells 20
    // wide.
    this.cellWidth = this.width / 10;
    this.cellHeight = this.height / 10;
    this.renderState = new int[10];
    // Same value as the type byte serialize writes.
    this.renderState[0] = 7;
  }

  @Override
  protected byte[] serialize() {
    ByteWriter writer = new ByteWriter(512);
    writer.writeByte((byte)7);

    for(int column = 0; column < 10; ++column) {
      for(int row = 0; row < 10; ++row) {
        writer.writeByte((byte)this.grid[column][row]);
      }
    }

    return writer.copyBytes();
  }

  @Override
  protected void update(int elapsed) {
    if (this.pendingHarvests != null) {
      int activeCount = 0;

      // Each entry moves at most 8 per call, so an amount of 20 adds 8, 8 and then 4 over three
      // updates.
      for(int index = 0; index < this.pendingHarvests.length; ++index) {
        int amount = this.pendingHarvests[index][2];
        // Counted before the subtraction, so the list is cleared on the first call in which every
        // entry was already 0, one call after the last transfer.
        if (amount != 0) {
          ++activeCount;
        }

        if (amount > 8) {
          amount = 8;
        }

        int[] harvest = this.pendingHarvests[index];
        harvest[2] -= amount;
        int column = this.pendingHarvests[index][0];
        int row = this.pendingHarvests[index][1];
        // An out-of-range cell still has its amount drained, but nothing is added to the grid.
        if (column >= 0 && column < 10 && row >= 0 && row < 10) {
          int[] gridColumn = this.grid[column];
          gridColumn[row] = amount + gridColumn[row];
          // The cap of 32 equals the share computeHarvestCells gives a fully covered cell.
          if (this.grid[column][row] > 32) {
            this.grid[column][row] = 32;
          }
        }
      }

      if (activeCount == 0) {
        this.pendingHarvests = (int[][])null;
      }
    }

    // Recomputed from scratch on each update, so the total also reflects takeFromCell changes made
    // since the last call.
    this.totalCrops = 0;

    for(int column = 0; column < 10; ++column) {
      for(int row = 0; row < 10; ++row) {
        if (this.grid[column][row] != 0) {
          this.totalCrops += this.grid[column][row];
        }
      }
    }

  }

  public void select(int touchX, int touchY) {
    int left = touchX - this.halfOrigin[0];
    int top = touchY - this.halfOrigin[1];
    // The effect is placed at the touch in board coordinates, shifted by two layout offsets.
    this.world.queueEffect(new int[]{3, this.x + touchX - GameConfig.layoutValue85, this.y + touchY - GameConfig.layoutValue86});
    // The area's top-left corner is the touch minus half the area size, moved further left and up
    // by layoutValue300.
    this.pendingHarvests = this.computeHarvestCells(left - GameConfig.layoutValue300, top - GameConfig.layoutValue300);
  }

  /**
   * Divides the pixel position by the cell size to get cell indices. Returns {column, row,
   * distance} for the closest non-empty cell, using LevelMap.isqrt of the squared offsets, or null
   * when every cell is empty, since 1000 marks not found. On a tie the first cell met wins,
   * scanning by column and then by row.
   */
  public short[] findNearestCell(int posX, int posY) {
    posX /= this.cellWidth;
    posY /= this.cellHeight;
    short[] nearest = new short[3];
    nearest[2] = 1000;

    for(int column = 0; column < 10; ++column) {
      for(int row = 0; row < 10; ++row) {
        if (this.grid[column][row] != 0) {
          int dx = posX - column;
          int dy = posY - row;
          int distance = LevelMap.isqrt(dx * dx + dy * dy);
          if (distance < 0) {
            distance = -distance;
          }

          if (nearest[2] > distance) {
            nearest[0] = (short)column;
            nearest[1] = (short)row;
            nearest[2] = (short)distance;
          }
        }
      }
    }

    return nearest[2] != 1000 ? nearest : null;
  }

  /**
   * Takes up to amount from a cell and returns what was taken: a cell holding 5 asked for 8
   * returns 5 and is left at 0. column and row must be 0–9.
   */
  public int takeFromCell(int column, int row, int amount) {
    if (this.grid[column][row] < amount) {
      amount = this.grid[column][row];
    }

    int[] gridColumn = this.grid[column];
    gridColumn[row] -= amount;
    return amount;
  }

  // Splits the area starting at (left, top) into grid cells and the share of each cell it covers.
  private int[][] computeHarvestCells(int left, int top) {
    // At most 4 columns by 3 rows are covered, so no more than 12 of the 16 rows are used.
    int[] dims = new int[]{16, 3};
    int[][] cells = (int[][])Array.newInstance(Integer.TYPE, dims);
    int startColumn = left / this.cellWidth;
    int startRow = top / this.cellHeight;
    int[] widths = new int[4];
    int columnCount = 0;

    for(int i = 0; i < 4; ++i) {
      int cellLeft = (startColumn + i) * this.cellWidth;
      if (cellLeft < this.areaWidth + left && cellLeft < this.width) {
        if (columnCount == 0) {
          // The first column counts only the part at or right of left: with cellWidth 20 and left
          // 30, cellLeft is 20 and the width is 10.
          widths[columnCount] = this.cellWidth - (left - cellLeft);
        } else {
          widths[columnCount] = this.cellWidth;
        }

        ++columnCount;
      }
    }

    int widthSum = 0;

    for(int i = 0; i < columnCount - 1; ++i) {
      widthSum += widths[i];
    }

    if (columnCount > 0) {
      // The last column takes whatever of areaWidth remains: with areaWidth 40 and earlier widths
      // of 10 and 20, it gets 10, so the widths sum to the area.
      widths[columnCount - 1] = this.areaWidth - widthSum;
    }

    for(int i = 0; i < columnCount; ++i) {
      // Clamped so that no share exceeds one whole cell.
      if (widths[i] > this.cellWidth) {
        widths[i] = this.cellWidth;
      }
    }

    int[] heights = new int[4];
    int rowCount = 0;

    // Rows are measured the same way as columns, over at most 3 rows.
    for(int i = 0; i < 3; ++i) {
      int cellTop = (startRow + i) * this.cellHeight;
      if (cellTop < this.areaHeight + top && cellTop < this.height) {
        if (rowCount == 0) {
          heights[rowCount] = this.cellHeight - (top - cellTop);
        } else {
          heights[rowCount] = this.cellHeight;
        }

        ++rowCount;
      }
    }

    int heightSum = 0;

    for(int i = 0; i < rowCount - 1; ++i) {
      heightSum += heights[i];
    }

    if (rowCount > 0) {
      heights[rowCount - 1] = this.areaHeight - heightSum;
    }

    for(int i = 0; i < rowCount; ++i) {
      if (heights[i] > this.cellHeight) {
        heights[i] = this.cellHeight;
      }
    }

    int cellArea = this.cellWidth * this.cellHeight;
    int count = 0;

    for(int row = 0; row < rowCount; ++row) {
      for(int column = 0; column < columnCount; ++column) {
        cells[count][0] = startColumn + column;
        cells[count][1] = startRow + row;
        // The share scales the covered area to 32 per full cell: covering 10×20 of a 20×20 cell
        // gives 10*20*32/400 = 16.
        cells[count][2] = widths[column] * heights[row] * 32 / cellArea;
        // An entry whose column or row is -1 is not counted, and the next entry overwrites its
        // slot.
        if (cells[count][0] != -1 && cells[count][1] != -1) {
          ++count;
        }
      }
    }

    // Copies only the counted entries into a result of exact size.
    int[] resultDims = new int[]{count, 3};
    int[][] result = (int[][])Array.newInstance(Integer.TYPE, resultDims);

    for(int i = 0; i < result.length; ++i) {
      result[i][0] = cells[i][0];
      result[i][1] = cells[i][1];
      result[i][2] = cells[i][2];
    }

    return result;
  }

  /**
   * Forwards the touch, made relative to this field, to objects[2], which must be an AnimalPen.
   */
  @Override
  protected void onTap() {
    ((AnimalPen)this.world.objects[2]).onTap(this.world.touchX - this.x, this.world.touchY - this.y);
  }

  @Override
  protected int[] getRenderState() {
    return this.renderState;
  }
}

/*
 * Plain mutable holder of row, col, cost and a byte flag, with no methods.
 */
package unnamed;

class Cell {
    int row;
    int col;
    int cost;
    byte flag;
 }

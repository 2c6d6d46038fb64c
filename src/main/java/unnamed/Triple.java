/*
 * Plain mutable holder of three ints: x, y and z.
 */
package unnamed;

class Triple {
    int x;
    int y;
    int z;
 }

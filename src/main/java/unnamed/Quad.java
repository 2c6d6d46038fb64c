/*
 * Plain mutable holder of type, index, value and weight, with no methods.
 */
package unnamed;

class Quad {
    int type;
    int index;
    int value;
    int weight;
 }

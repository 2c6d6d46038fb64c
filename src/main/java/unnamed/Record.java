/*
 * Plain holder of kind, timeLeft, x, y, two byte flags, score and level.
 */
package unnamed;

class Record {
    byte kind;
    int timeLeft;
    int x;
    int y;
    byte flagA;
    byte flagB;
    int score;
    byte level;
 }

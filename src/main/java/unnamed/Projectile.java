package unnamed;

/**
 * A plain holder for one shot: its type, position and speed.
 */
class Projectile {
	byte kind; //номер снаряда
	int posX;
	int posY;
	int speed;
}

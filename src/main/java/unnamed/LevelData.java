/*
 * Plain holder for one level's waves, bonus waves, event records and delay values.
 */
package unnamed;

class LevelData {
	Triple[] waves;
	Triple[] bonusWaves;
	Record[] events;
	int[] delays;

}

/*
 * Returns stored sine values for 0 to 90 degrees in steps of 15; any other angle yields 0. Cosine
 * reuses the table, e.g. getCosine(30) = getSine(60) = 0.86603.
 */
package unnamed;

/**
 * 正弦/余弦查询表
 * 
 */
public class SineTable {

	public static float getSine(int angle) {

		float result = 0f;
		switch (angle) {
		case 0:
			result = 0f;
			break;
		case 15:
			result = 0.25882f;
			break;
		case 30:
			result = 0.5f;
			break;
		case 45:
			result = 0.70711f;
			break;
		case 60:
			result = 0.86603f;
			break;
		case 75:
			result = 0.96593f;
			break;
		case 90:
			result = 1f;
			break;
		default:
			break;
		}
		return result;
	}

	public static float getCosine(int angle) {

		return getSine(90 - angle);
	}

}

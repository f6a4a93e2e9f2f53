/*
 * Returns a factor for a server-reported user count that gets smaller as the count grows.
 */
package com.jaltator.mimibox.Util;

public class FakeUserUtil {
	public static double getFakeUserMultiplied(int serverUserCount) {
		double userCountMul = 1;
		// Ranges are inclusive: 80 gives 17, 200 gives 13, 400 gives 9 and 800 gives 7, while 0,
		// negatives and counts above 1000 give 1.
		if (1 <= serverUserCount && serverUserCount <= 100) {
			userCountMul = 17;
		} else if (101 <= serverUserCount && serverUserCount <= 350) {
			userCountMul = 13;
		} else if (351 <= serverUserCount && serverUserCount <= 500) {
			userCountMul = 9;
		} else if (501 <= serverUserCount && serverUserCount <= 1000) {
			userCountMul = 7;
		}
		return userCountMul;
	}
}

/*
 * Maps a numeric anchor level to the drawable resource of its level badge.
 */
package com.jaltator.mimibox.Util;

import tv.fenlera.giraffe.R;

public class UserLevelUtils {

	/**
	 * Levels 1 through 20 map to vj_level_1 through vj_level_20. Any other value, including 0,
	 * negative numbers and levels above 20, falls to the default branch and returns 0. Zero is
	 * never a valid Android resource id, so callers can treat 0 as meaning there is no badge for
	 * that level.
	 */
	public static int getAnchorLevelImg(int level) {
		int LevelViewId = 0;
		switch (level) {
		case 1:
			LevelViewId = R.drawable.vj_level_1;
			break;
		case 2:
			LevelViewId = R.drawable.vj_level_2;
			break;
		case 3:
			LevelViewId = R.drawable.vj_level_3;
			break;
		case 4:
			LevelViewId = R.drawable.vj_level_4;
			break;
		case 5:
			LevelViewId = R.drawable.vj_level_5;
			break;
		case 6:
			LevelViewId = R.drawable.vj_level_6;
			break;
		case 7:
			LevelViewId = R.drawable.vj_level_7;
			break;
		case 8:
			LevelViewId = R.drawable.vj_level_8;
			break;
		case 9:
			LevelViewId = R.drawable.vj_level_9;
			break;
		case 10:
			LevelViewId = R.drawable.vj_level_10;
			break;
		case 11:
			LevelViewId = R.drawable.vj_level_11;
			break;
		case 12:
			LevelViewId = R.drawable.vj_level_12;
			break;
		case 13:
			LevelViewId = R.drawable.vj_level_13;
			break;
		case 14:
			LevelViewId = R.drawable.vj_level_14;
			break;
		case 15:
			LevelViewId = R.drawable.vj_level_15;
			break;
		case 16:
			LevelViewId = R.drawable.vj_level_16;
			break;
		case 17:
			LevelViewId = R.drawable.vj_level_17;
			break;
		case 18:
			LevelViewId = R.drawable.vj_level_18;
			break;
		case 19:
			LevelViewId = R.drawable.vj_level_19;
			break;
		case 20:
			LevelViewId = R.drawable.vj_level_20;
			break;
		default:
			break;
		}
		return LevelViewId;
	}
}

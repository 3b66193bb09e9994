/*
 * Maps a numeric type code to a drawable, a color resource and a label string through three
 * independent switch lookups. Adding a new type means updating all three, because each falls back
 * to its own default for any code outside 1 to 4.
 */
package com.weltator.util;

import com.weltator.R;

public class TypeManager {

	public static int getTypeImg(int type) {
		int img = R.drawable.square_img_other;
		switch (type) {
		case 1:
			img = R.drawable.square_img_item;
			break;
		case 2:
			img = R.drawable.square_img_talent;
			break;
		case 3:
			img = R.drawable.square_img_contacts;
			break;
		case 4:
			img = R.drawable.square_img_channel;
			break;
		default:
			break;
		}
		return img;
	}

	public static int getTypeColor(int type) {
		int color = R.color.other;
		switch (type) {
		case 1:
			color = R.color.zhzxm;
			break;
		case 2:
			color = R.color.zhyrc;
			break;
		case 3:
			color = R.color.zrmgx;
			break;
		case 4:
			color = R.color.zhzqd;
			break;
		default:
			break;
		}
		return color;
	}

	public static String getTypeName(int type) {
		String name = "其他事儿";
		switch (type) {
		case 1:
			name = "找合作项目";
			break;
		case 2:
			name = "找行业人才";
			break;
		case 3:
			name = "找人脉关系";
			break;
		case 4:
			name = "找合作渠道";
			break;
		// Code 5 returns the same label as the default branch, so 5 and any unlisted code such as
		// 0 or -1 give identical text.
		case 5:
			name = "其他事儿";
			break;
		default:
			name = "其他事儿";
			break;
		}
		return name;
	}

}

/*
 * Click callback receiving the clicked child view and its group position.
 */
package com.weltator.view;

import android.view.View;


public interface IListCheckWorkView {
	public void onItemChildClick(View viewchild, int groupPosition);
}

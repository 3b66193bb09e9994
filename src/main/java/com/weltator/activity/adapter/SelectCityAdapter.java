/*
 * Lists City entries with a letter header above the first city of each initial and implements
 * SectionIndexer with first characters as section keys. In normal mode getView shows the header
 * only on the row whose position equals the first index found for its section; in search mode,
 * fixed at construction, headers are always hidden. Headers fall on one row per initial only if
 * cities sharing an initial sit next to each other.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.City;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter implements SectionIndexer{
	private Context mContext = null;
	private List<City> list = null;
	/**
	 * Fixed by the constructor; updateListView does not change it.
	 */
	private boolean bIsSearch=false;

	public SelectCityAdapter(Context mContext, List<City> list,boolean isSearch) {
		this.mContext = mContext;
		this.list = list;
		this.bIsSearch=isSearch;
	}
	
	public void updateListView(List<City> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		final City mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_city, null);
			viewHolder.tvCityName = (TextView) view.findViewById(R.id.tv_cityname);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_letters);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (bIsSearch) {
			viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
		// Example: with letters "B", "B", "C", row 1's section is 'B', whose first position is 0,
		// so only rows 0 and 2 show a header.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getCityLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
        }
		viewHolder.tvCityName.setText(mContent.getCityName());
		
		return view;

	}


	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character's code; getPositionForSection compares upper-cased first
		// characters, so the two agree when letters begin with an upper-case character.
		return list.get(position).getCityLetters().charAt(0);
	}


	@Override
	public int getPositionForSection(int section) {
        // Scans from the start on each call, so every normal-mode bind walks the list; returns -1
        // when no city has that initial.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getCityLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
	}


	@Override
	public Object[] getSections() {
		return null;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvCityName;
	}

}

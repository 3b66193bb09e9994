/*
 * Lists contacts with name, "company | position" and an avatar, and, outside search mode, shows a
 * letter header on the first row of each group. The SectionIndexer methods treat the first char of
 * a row's nameLetters as its section: getSectionForPosition gives that char's code, and
 * getPositionForSection scans for the first row with that char. A header is drawn only where the
 * two meet, so a group reads right only when rows that share a leading char sit next to each
 * other.
 */
package com.weltator.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.Friend;
import com.weltator.util.BitmapOperation;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * True for search results, where letter headers are never shown.
     */
    private boolean bIsSearch;
    /**
     * 数据
     */
    private List<Friend> list = null;


    public ContactsAdapter(Context mContext, List<Friend> list, boolean isSearch) {
        this.mContext = mContext;
        this.list = list;
        this.bIsSearch = isSearch;
    }

    /**
     * 刷新Listview
     *
     * @param list
     */
    public void updateListView(List<Friend> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        Friend mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact,
                    null);

            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvCompanyPlace = (TextView) view.findViewById(R.id.tv_company_place);
            viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_letters);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if(bIsSearch){
            viewHolder.tvLetter.setVisibility(View.GONE);
        }else{
            // Letters "A", "A", "B": row 0 is in section 65 and is first for it, so it shows "A";
            // row 1 maps back to 0 and hides; row 2 shows "B".
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getNameLetters());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
        }

        // The holder keeps the friend id of the row it currently shows, overwritten on each bind.
        viewHolder.id = mContent.getFriend_uid();

        String name = mContent.getName();

        viewHolder.tvName.setText(name);
        viewHolder.tvCompanyPlace.setText(mContent.getCompany() + " | " + mContent.getPosition());

        // Without an avatar address a bitmap is generated from the name; otherwise the image is
        // loaded round from that address.
        if (TextUtils.isEmpty(mContent.getAvatar())) {
            viewHolder.ivPhoto.setImageBitmap(BitmapOperation.genAvatarWithName(name));
        } else {
            BitmapOperation.displayFaceRound(mContext, viewHolder.ivPhoto, mContent.getAvatar());
        }

        return view;
    }

    /**
     * No section objects are offered; sections exist only as char codes.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans every row from the top, once for each row that is bound; -1 when no row starts
        // with that char.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getNameLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The first char is returned as its int code, e.g. 'B' gives 66.
        return list.get(position).getNameLetters().charAt(0);
    }

    static final class ViewHolder {

        TextView tvName;

        TextView tvCompanyPlace;
        /**
         * 头像
         */
        ImageView ivPhoto;

        public int id;

        TextView tvLetter;
    }

}

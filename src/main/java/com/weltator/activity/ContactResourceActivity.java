/*
 * Lets the user edit the resource tags attached to a contact: the tags already held arrive as the
 * "lt" intent extra and are shown as removable chips in ct_contact_tag. The presenter loads a tag
 * catalogue, which fills a parent list and, for the selected parent, a checkbox child list.
 * ltContactRes holds the chosen tags and ltIds mirrors their ids. initResourceView rebuilds both
 * after every add or remove. The second adapter reads ltIds to show checked items. The edited list
 * is returned to the caller through complete.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.adapter.ContactResourceAdapter;
import com.weltator.activity.adapter.ContactResourceAdapter2;
import com.weltator.entity.ChildrenData;
import com.weltator.entity.ContactsRes;
import com.weltator.entity.ParentData;
import com.weltator.presenter.ContactResPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.ContactTagGroup;
import com.weltator.view.IContactResourceView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改联系人的资源标签
 */
@ContentView(R.layout.activity_contact_resource)
public class ContactResourceActivity extends BaseActivity implements TitleBar.OnTitleBarListener,IErrorMsgView,IContactResourceView{
    private TitleBar mTitleBar;
    private ContactResourceAdapter adapter1;
    private ContactResourceAdapter2 adapter2;
    @ViewInject(R.id.lv_contact_resource1)
    ListView lv_contact_resource1;
    @ViewInject(R.id.lv_contact_resource2)
    ListView lv_contact_resource2;
    @ViewInject(R.id.ct_contact_tag)
    ContactTagGroup ct_contact_tag;
    /**
     * May be null if the caller passed no "lt" extra; initResourceView then replaces it with an
     * empty list so later adds work.
     */
    ArrayList<ContactsRes> ltContactRes;//已经有的资源标签
    /**
     * Shared by reference with ContactResourceAdapter2 and returned by getResourceIds, so it is
     * cleared and refilled in place, never reassigned, or those holders would keep a stale list.
     */
    private List<Integer> ltIds;//用于判断是否已经有该标签了
    private ContactResPresenter crp;
    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_contact_resource_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        mTitleBar.setRightText(getString(R.string.str_complete));
        crp = new ContactResPresenter(this,this);
        ltIds = new ArrayList<>();
        ltContactRes = getIntent().getParcelableArrayListExtra("lt");
        // Runs before the catalogue request so ltIds is filled by the time the child adapter is
        // created with it.
        initResourceView();
        crp.getContactResList();//获取标签列表
    }

    /**
     * 初始化已经有的标签
     */
    private void initResourceView(){
        // Rebuilds everything from ltContactRes on each call: old chips are dropped and ltIds is
        // cleared, then one chip and one id are added per tag. In the null branch ltIds stays
        // empty.
        if(ltContactRes!=null) {
            ct_contact_tag.removeAllViews();
            ct_contact_tag.setShowAllView(true);
            ltIds.clear();
            for (int i = 0; i < ltContactRes.size(); i++) {
                final ContactsRes cr = ltContactRes.get(i);
                View view2 = LayoutInflater.from(this).inflate(R.layout.item_contact_tag, null);
                TextView textView = (TextView) view2.findViewById(R.id.tv_contact_tag);
                ImageButton ib = (ImageButton)view2.findViewById(R.id.ib_delete);
                ib.setVisibility(View.VISIBLE);
                // The tag id travels on the delete button so the shared click handler knows which
                // tag to drop.
                ib.setTag(cr.getId());
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only the first tag with this id, then redraws the chips. The
                        // child adapter is refreshed so the matching checkbox becomes unchecked.
                        int contactResId = (int)v.getTag();
                        //从标签id列表中去除
                        for(int i=0;i<ltContactRes.size();i++){
                            ContactsRes cr = ltContactRes.get(i);
                            if(cr.getId()==contactResId){
                                ltContactRes.remove(i);
                                break;
                            }
                        }
                        initResourceView();
                        if(adapter2!=null) {
                            adapter2.notifyDataSetChanged();
                        }
                    }
                });
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // 10 dp of top and right margin spaces the chips apart.
                int px = AppUtil.dip2px(10);
                layoutParams.setMargins(0, px, px, 0);
                textView.setLayoutParams(layoutParams);
                textView.setText(cr.getTitle());

                // Guards ltIds against duplicate ids if ltContactRes holds the same tag twice.
                if(!ltIds.contains(cr.getId())){
                    ltIds.add(cr.getId());
                }
                ct_contact_tag.addView(view2);
            }
        }else{
            ltContactRes = new ArrayList<>();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
        /*
         * Left button click event
         */
    public void onLeftClick(View v){
        finish();
    }
    /*
  * Right button click event
  */
    @Override
    public void onRightClick(View v) {
        crp.saveContactRes();
    }
    /*
     * 更新第二个列表
     * @param ls
     */
    public void updateContactResource2(List<ChildrenData> ls){
        // The first non-null list creates the adapter and its checkbox listener; later lists only
        // swap the adapter's data. A null list is ignored.
        if(ls!=null){
            if(adapter2==null){
                adapter2 = new ContactResourceAdapter2(this,ls,ltIds);
                lv_contact_resource2.setAdapter(adapter2);

                adapter2.setCheckBoxChangeListener(new ContactResourceAdapter2.OnItemClickListener() {
                    @Override
                    public void onCheckBoxChange(View view, boolean isChecked) {
                        ContactResourceAdapter2.ViewHolder viewHolder = (ContactResourceAdapter2.ViewHolder)view.getTag();
                        if(isChecked){
                            // At most 8 tags are allowed. With 8 already chosen, checking a ninth
                            // shows a hint and unchecks the box. That uncheck fires this listener
                            // again with isChecked false, but the id is not in ltIds, so nothing
                            // is removed.
                            if(!ltIds.contains(viewHolder.id)){
                                if(ltIds.size()<8) {
                                    ContactsRes cr = new ContactsRes();
                                    cr.setId(viewHolder.id);
                                    cr.setTitle(viewHolder.name);
                                    ltContactRes.add(cr);
                                    initResourceView();
                                }else{
                                    ToastUtils.showShort(ContactResourceActivity.this,
                                            getString(R.string.str_contact_resource_hint));
                                    ((CheckBox)view).setChecked(false);
                                }
                            }
                        }else{
                            // Unchecking drops the first tag with that id and redraws the chips,
                            // which also removes the id from ltIds.
                            if(ltIds.contains(viewHolder.id)){
                               //从标签id列表中去除
                                for(int i=0;i<ltContactRes.size();i++){
                                    ContactsRes cr = ltContactRes.get(i);
                                    if(cr.getId()==viewHolder.id){
                                        ltContactRes.remove(i);
                                        initResourceView();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });

            }else{
                adapter2.updateListView(ls);
            }
        }
    }

    /**
     * 更新第一个列表
     */
    @Override
    public void updateContactResource(List<ParentData> lt) {
        // Null or empty catalogues are ignored.
        if (lt != null&&lt.size()>0) {
            // Only the first non-empty catalogue wires the click handler and auto-selects; later
            // catalogues just replace the parent data and leave the child list as it was.
            if (adapter1 == null) {
                adapter1 = new ContactResourceAdapter(this,lt);
                lv_contact_resource1.setAdapter(adapter1);
                lv_contact_resource1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Marks the tapped parent as selected, shows its children in the second
                        // list and scrolls that list to the top.
                        ParentData wf = (ParentData) adapter1.getItem(position);
                        adapter1.setSelectedPosition(position);
                        adapter1.notifyDataSetChanged();
                        updateContactResource2(wf.getChildren());
                        lv_contact_resource2.setSelection(0);
                    }
                });
                // Simulates a tap on row 0 with a freshly built view, so the first parent's
                // children show without user action.
                lv_contact_resource1.performItemClick(lv_contact_resource1.getAdapter().getView(0, null, null), 0, lv_contact_resource1
                        .getItemIdAtPosition(0));
            }else{
                adapter1.updateListView(lt);
            }
        }
    }

    @Override
    public List<Integer> getResourceIds() {

        // Returns the live id list, not a copy.
        return ltIds;
    }

    @Override
    public void complete() {
        // Hands the edited tag list back to the caller under "lt" with result code 6.
        Intent it = new Intent();
        it.putParcelableArrayListExtra("lt",ltContactRes);
        setResult(6,it);
        finish();
    }

    @Override
    public void notSelect() {
        ToastUtils.showShort(this,getString(R.string.str_contact_resource_not_select));
    }

    public void showErrorMsg(String msg){
        ToastUtils.showShort(this, msg);
    }
}

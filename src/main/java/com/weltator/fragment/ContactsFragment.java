/*
 * Drives the contacts tab: a ContactsPresenter loads friends into a letter-indexed list, and
 * registered friend events make it load again. The title-bar search feeds each keyword to a second
 * presenter, which is reused while the text only grows and replaced otherwise; its results fill a
 * separate overlay list. A Handler-driven loop compares the last address-book upload time with the
 * configured interval, uploads when due and schedules the next check. onDestroy stops both the
 * loop and the event listening.
 */
package com.weltator.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.AddressListActivity;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.NewFriendListActivity;
import com.weltator.activity.SecretaryDetailActivity;
import com.weltator.activity.adapter.ContactsAdapter;
import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.SetUpManager;
import com.weltator.manager.UpdateTimeManager;
import com.weltator.presenter.ContactsPresenter;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.AppUtil;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IContactsView;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.SideBar;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 人脉 tab: the friend list sorted by letter with a side bar, the title-bar search, and the
 * entries to new friends, phone contacts and the secretary. It also uploads the address book
 * again every "up_contacts_time" seconds while the contacts_status switch is on.
 */
public class ContactsFragment extends BaseFragment implements IContactsView, IErrorMsgView,
        TitleBar.OnSearchBarListener, EventFactory.EventListener {

    /** UpdateTime type of the last address-book upload (type 1 is the friend sync). */
    private static final int UPDATE_TYPE_ADDRESS = 2;

    @ViewInject(R.id.lv_contacts)
    private ListView lv_contacts;
    @ViewInject(R.id.sidrbar)
    private SideBar sbar;
    @ViewInject(R.id.tv_showletters)
    private TextView tv_letters;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.iv_transparent2_bg)
    private ImageView iv_bg;
    @ViewInject(R.id.lv_search_contacts)
    private ListView lv_search_contacts;
    @ViewInject(R.id.ll_noresult)
    private LinearLayout ll_noresult;

    private ContactsPresenter cp;
    private ContactsAdapter adapter;
    private ContactsAdapter searchAdapter;
    /**
     * ContactsPresenter narrows its last hits on every call, so each search that does not extend
     * the previous text runs on a fresh presenter.
     */
    private ContactsPresenter searchPresenter;
    /**
     * Text of the last search; a new keyword that starts with it reuses searchPresenter, and any
     * other keyword gets a new one.
     */
    private String lastSearchText = "";
    /**
     * True while the title-bar search is open; it gates the no-result view and makes receiveKey
     * consume Back.
     */
    private boolean bIsTitleBarSearch;

    private ContactsManager contactsManager;
    private UpdateTimeManager updateTimeManager;
    /**
     * Set in onDestroy; scheduleUpload checks it, so an upload callback that ends later posts
     * nothing.
     */
    private boolean destroyed;
    private Handler uploadHandler = new Handler();
    /**
     * One shared Runnable, so removeCallbacks can drop any pending check before a new one is
     * posted.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadAddressIfDue();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle("人脉");
        // The fragment is both the list view and the error view for the main presenter; friends
        // arrive through the IContactsView callbacks.
        cp = new ContactsPresenter(this, this);
        cp.getFriend();
        // The local list is read again whenever the friend rows change or the first sync ends.
        EventFactory.getInstance().registerListener(this, "action_friend_changed", "action_friend_data_ok");

        // Both managers must exist before uploadAddressIfDue, which reads the last upload time
        // through updateTimeManager.
        contactsManager = new ContactsManager();
        updateTimeManager = new UpdateTimeManager();
        uploadAddressIfDue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the pending check is removed; an upload already in flight still
        // calls back, but its scheduleUpload returns at once.
        destroyed = true;
        EventFactory.getInstance().unregisterListener(this);
        uploadHandler.removeCallbacks(uploadTask);
    }

    @OnClick({R.id.ll_search, R.id.ll_new_friend, R.id.ll_address_list, R.id.ll_secretary})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Swaps the inline search entry for the overlay and hands search input to the
                // title bar, with this fragment as its listener.
                ll_search.setVisibility(View.GONE);
                iv_bg.setVisibility(View.VISIBLE);
                getTitleBar().setSearchBarEnabled(true);
                getTitleBar().setOnSearchBarListener(this);
                bIsTitleBarSearch = true;
                break;
            case R.id.ll_new_friend:
                startActivity(new Intent(getActivity(), NewFriendListActivity.class));
                break;
            case R.id.ll_address_list:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.ll_secretary:
                startActivity(new Intent(getActivity(), SecretaryDetailActivity.class));
                break;
        }
    }

    @Override
    public void updateContactsList(List<Friend> listFriends) {
        // A null list leaves the current rows untouched.
        if (listFriends == null) {
            return;
        }
        // The first list builds the adapter and wires the item click and side bar once; later
        // lists only replace the adapter's data.
        if (adapter == null) {
            adapter = new ContactsAdapter(getActivity(), listFriends, false);
            lv_contacts.setAdapter(adapter);
            lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openContactDetail((Friend) adapter.getItem(position));
                }
            });
            sbar.setTextView(tv_letters);
            sbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // -1: nobody under that letter, the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv_contacts.setSelection(position);
                    }
                }
            });
        } else {
            adapter.updateListView(listFriends);
        }
    }

    @Override
    public void updateSearchContact(List<Friend> listFriends) {
        // Empty or null results hide the list. The no-result view shows only while the search is
        // open with text in it, so a late empty reply after a cancel or a clear stays hidden.
        if (listFriends == null || listFriends.size() == 0) {
            lv_search_contacts.setVisibility(View.GONE);
            if (bIsTitleBarSearch && !TextUtils.isEmpty(lastSearchText)) {
                ll_noresult.setVisibility(View.VISIBLE);
            }
            return;
        }
        ll_noresult.setVisibility(View.GONE);
        // Turns white once results arrive, so the overlay hides the main list; hideSearchView sets
        // transparent2 back.
        iv_bg.setBackgroundColor(getResources().getColor(R.color.white));
        lv_search_contacts.setVisibility(View.VISIBLE);
        if (searchAdapter == null) {
            searchAdapter = new ContactsAdapter(getActivity(), listFriends, true);
            lv_search_contacts.setAdapter(searchAdapter);
            lv_search_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The keyboard is closed before the detail screen opens.
                    AppUtil.hideSoftInputFromWindow(lv_search_contacts);
                    openContactDetail((Friend) searchAdapter.getItem(position));
                }
            });
        } else {
            searchAdapter.updateListView(listFriends);
        }
    }

    @Override
    public void netError() {
        ToastUtils.showShort(getActivity(), getString(R.string.net_not));
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(getActivity(), msg);
    }

    @Override
    public void onSearchTextChanged(String keyWord) {
        // Clearing the text also drops the presenter, so the next keyword starts on a fresh one.
        if (TextUtils.isEmpty(keyWord)) {
            lastSearchText = "";
            searchPresenter = null;
            lv_search_contacts.setVisibility(View.GONE);
            ll_noresult.setVisibility(View.GONE);
            return;
        }
        // Example: after "z", typing "zh" keeps the presenter because "zh" starts with "z". Going
        // back to "z" or typing "x" builds a new one, since the narrowed hits no longer cover the
        // text.
        if (searchPresenter == null || !keyWord.startsWith(lastSearchText)) {
            searchPresenter = newSearchPresenter();
        }
        lastSearchText = keyWord;
        searchPresenter.searchContact(keyWord);
    }

    /**
     * A presenter that holds the current friends for one search; only its search results are
     * shown.
     */
    private ContactsPresenter newSearchPresenter() {
        // Only search results reach the fragment; its list updates and network errors are dropped,
        // while error messages still go to this fragment as the error view.
        ContactsPresenter presenter = new ContactsPresenter(new IContactsView() {
            @Override
            public void updateContactsList(List<Friend> listFriends) {
            }

            @Override
            public void updateSearchContact(List<Friend> listFriends) {
                ContactsFragment.this.updateSearchContact(listFriends);
            }

            @Override
            public void netError() {
            }
        }, this);
        // Friends are requested as soon as the presenter is built, before searchContact is called
        // on it.
        presenter.getFriend();
        return presenter;
    }

    @Override
    public void onCancelClick() {
        hideSearchView();
    }

    /**
     * MainActivity asks on Back while this tab shows: an open search is closed and the key is
     * consumed.
     */
    public boolean receiveKey() {
        // iv_bg is null until the views are injected, so the null check keeps an early Back from
        // failing.
        if (bIsTitleBarSearch || (iv_bg != null && iv_bg.getVisibility() == View.VISIBLE)) {
            hideSearchView();
            return true;
        }
        return false;
    }

    private void hideSearchView() {
        // Resets every search view and restores the inline entry; the search adapter, presenter
        // and last text are kept.
        bIsTitleBarSearch = false;
        getTitleBar().setSearchBarEnabled(false);
        lv_search_contacts.setVisibility(View.GONE);
        iv_bg.setVisibility(View.GONE);
        ll_noresult.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        iv_bg.setBackgroundColor(getResources().getColor(R.color.transparent2));
    }

    private void openContactDetail(Friend fd) {
        // The friend's row goes along as the "user" shown when the card cannot be loaded.
        User user = new User();
        user.setUid(fd.getFriend_uid());
        user.setUsername(fd.getName());
        user.setAvatar(fd.getAvatar());
        user.setCompany(fd.getCompany());
        user.setPosition(fd.getPosition());
        user.setPhone(fd.getPhone());
        Intent it = new Intent(getActivity(), ContactDetailActivity.class);
        // The uid also travels as its own extra beside the prefilled user.
        it.putExtra("uid", fd.getFriend_uid());
        it.putExtra("user", user);
        startActivity(it);
    }

    @Override
    public void onEventResponse(Context context, Intent intent) {
        // Both registered actions, including the one sent after an address upload here, lead to
        // the same reload.
        cp.getFriend();
    }

    /**
     * Uploads the address book when "up_contacts_time" seconds (from /setup/get) have passed since
     * the last upload of this user, and checks again when the next one falls due. Nothing is
     * uploaded while the contacts_status switch (KEY_SET_AUTO_CONTACTS) is off, nor before the
     * interval is known.
     */
    private void uploadAddressIfDue() {
        // A missing or non-positive interval ends the loop: nothing is scheduled until init runs
        // again.
        int interval = SharedPreferencesUtil.get("up_contacts_time", 0);
        if (interval <= 0) {
            return;
        }
        final int uid = SharedPreferencesUtil.getCurrentUserId();
        final int now = (int) (System.currentTimeMillis() / 1000);
        // Seconds left until the upload is due. Example: interval 3600, last upload at 1000 and
        // now 2000 give 1000 + 3600 - 2000 = 2600, so the next check is posted 2600 seconds later.
        int wait = updateTimeManager.getUpdateTime(uid, UPDATE_TYPE_ADDRESS) + interval - now;
        if (wait > 0) {
            scheduleUpload(wait);
            return;
        }
        // With the switch off, the check comes back after one full interval instead of uploading.
        if (!new SetUpManager().getLocSetUp("KEY_SET_AUTO_CONTACTS")) {
            scheduleUpload(interval);
            return;
        }
        final int nextCheck = interval;
        contactsManager.uploadAddressList(new OnFinishListener<List<Contacts>>() {
            @Override
            public void onSuccess(List<Contacts> result) {
                // Saves the time the check began, not the time the upload ended.
                updateTimeManager.saveUpdateTime(uid, UPDATE_TYPE_ADDRESS, now);
                // Sends the same action this fragment listens for, so its own list reloads after
                // each upload.
                EventFactory.getInstance().sendNotification("action_friend_changed");
                scheduleUpload(nextCheck);
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.e("upload address list: " + errorMsg);
                // A failed upload saves no time, so the next check, one interval later, finds it
                // due again.
                scheduleUpload(nextCheck);
            }
        });
    }

    private void scheduleUpload(int seconds) {
        // An upload that ends after the tab is gone schedules nothing.
        if (destroyed) {
            return;
        }
        // Removing first keeps at most one pending check.
        uploadHandler.removeCallbacks(uploadTask);
        // The delay is computed as a long, because in int 3,000,000 seconds times 1000 would
        // overflow.
        uploadHandler.postDelayed(uploadTask, seconds * 1000L);
    }
}

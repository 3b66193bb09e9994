/*
 * Builds the friend list shown by an IContactsView and filters it for search. getFriend loads
 * friends with STATUS_FRIEND from ContactsManager, fills in any missing initial letter, sorts by
 * it and keeps the list in ltFriend. searchContact matches only against that cached list, so a
 * search before any getFriend call finds nothing. The search results live in ltSearch, one list
 * reused across calls.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.app.JYApplication;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.util.PinYin2Abbreviation;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IContactsView;
import com.weltator.view.IErrorMsgView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsPresenter {

	private ContactsManager contactsManager;
	
	private IContactsView iContactsView;
	
	private IErrorMsgView iErrorMsgView;
	
	private List<Friend> ltFriend;
	
	private List<Friend> ltSearch;
	
	public ContactsPresenter(IContactsView iContactsView, IErrorMsgView iErrorMsgView) {
		this.iContactsView =iContactsView;
		this.iErrorMsgView = iErrorMsgView;
		contactsManager = new ContactsManager();
	}
	
	public void getFriend() {
		// With no network only netError is shown; the list below is still read from
		// ContactsManager and sent to the view.
		if (!NetUtils.isNetworkAvailable(JYApplication.getAppContext())) {
			iContactsView.netError();
		}
		
		ltFriend = contactsManager.getFriendListByStatus(ContactsManager.STATUS_FRIEND);
		if (ltFriend != null) {
			for (int i = 0; i < ltFriend.size(); i++) {
				Friend f = ltFriend.get(i);
				String abbr = f.getNameLetters();
				if (TextUtils.isEmpty(abbr)) {
					// A friend without stored letters gets the first character of
					// PinYin2Abbreviation.cn2py of the name, upper-cased, and keeps it for sorting
					// and later calls.
					String zimu = PinYin2Abbreviation.cn2py(f.getName());
					abbr = zimu.substring(0,1).toUpperCase();
					f.setNameLetters(abbr);
				}
			}
			
			// Sorts in place by the letters with String.compareTo, so the order follows character
			// codes, e.g. any digit before 'A' and 'A' before 'B'.
			Collections.sort(ltFriend, new Comparator<Friend>() {

				@Override
				public int compare(Friend lhs, Friend rhs) {
					return lhs.getNameLetters().compareTo(rhs.getNameLetters());
				}
			});
		}
		
		iContactsView.updateContactsList(ltFriend);
	}
	
	/**
	 * 搜索好友
	 * @param searchText
	 */
	public void searchContact(String searchText) {
		if (searchText != null && searchText.length() > 0) {
			// ltSearch is created once and passed to the view on every search, so the view keeps
			// receiving the same instance with new contents.
			if (ltSearch == null) {
				ltSearch = new ArrayList<Friend>();
			}
			if (ltSearch.size() == 0) {
				if (ltFriend != null && ltFriend.size() > 0) {
					for (int i = 0; i < ltFriend.size(); i++) {
						Friend fd = ltFriend.get(i);
						String name = fd.getName();
						String company = fd.getCompany();
						String position = fd.getPosition();
						
						// Matching is case-sensitive contains on the name, then the company, then
						// the position; the else-if chain adds a friend once even when several
						// fields match.
						if (name.contains(searchText)) {
							ltSearch.add(fd);
						}else if (company.contains(searchText)) {
							ltSearch.add(fd);
						}else if (position.contains(searchText)) {
							ltSearch.add(fd);
						}
					}
				}
			}else {
				List<Friend>  ltTemp = new ArrayList<Friend>();
				for (int i = 0; i < ltFriend.size(); i++) {
					Friend fd = ltFriend.get(i);
					String name = fd.getName();
					String company = fd.getCompany();
					String position = fd.getPosition();
					
					if (name.contains(searchText)) {
						ltTemp.add(fd);
					}else if (company.contains(searchText)) {
						ltTemp.add(fd);
					}else if (position.contains(searchText)) {
						ltTemp.add(fd);
					}
				}
				// Results are collected in a temporary list first and then copied into the shared
				// ltSearch.
				ltSearch.clear();
				ltSearch.addAll(ltTemp);
			}
			iContactsView.updateSearchContact(ltSearch);
		}else {
			// Null or empty text sends a new empty list, and ltSearch keeps its last contents.
			iContactsView.updateSearchContact(new ArrayList<Friend>());
		}
	}
}

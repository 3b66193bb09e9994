/*
 * Supplies login name and password, and reports password or phone errors. Routes to follow-up
 * screens and can close a user by login key.
 */
package com.weltator.view;

public interface ILoginView {

	String getLoginName();

	String getPassword();

	void passwordError();

	void phoneError();
	
	void gotoCompleteInfo();

	void gotoHome();

	void showProgress();

	void closeProgress();

	void gotoRecommendContact();

	void closeUser(String loginKey);

}

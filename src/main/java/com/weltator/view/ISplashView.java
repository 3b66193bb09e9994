/*
 * Routes startup to one of several screens and can close a user by login key.
 */
package com.weltator.view;

public interface ISplashView {
    void gotoCompleteInfo();

    void gotoHome();

    void gotoLogin();

	void gotoRecommendContact();

	void gotoWecome();

	void gotoLoginRegister();

	void closeUser(String loginKey);
}

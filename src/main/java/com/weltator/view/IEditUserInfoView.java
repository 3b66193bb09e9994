/*
 * Supplies a photo as Bitmap and Uri, a city, an industry id, a photo URL, and ids of a
 * work-ground and an eduaccess entry to delete. Receives delete results, a new photo URL and
 * progress callbacks.
 */
package com.weltator.view;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IEditUserInfoView {
	Bitmap getPhoto();

	Uri getImgUri();

	String getCity();

	int getIndustryId();

	String getPhotoUrl();

	int getDelWorkGroundId();
	int getDelEduaccessId();

	void delWorkGroundSuccess();

	void delEduccessSuccess();

	void setPhotoImgUrl(String photourl);
	
    void showProgress();

    void closeProgress();
}

/*
 * Feeds the city picker from CityManager: the full list when it opens, and a filtered list for
 * search text.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.entity.City;
import com.weltator.manager.CityManager;
import com.weltator.view.ISelectCityView;

import java.util.ArrayList;
import java.util.List;

public class CityPresenter {

    private ISelectCityView iSelectCityView;

    private CityManager cityManager;

    public CityPresenter(ISelectCityView iSelectCityView) {
        this.iSelectCityView = iSelectCityView;
        cityManager = new CityManager();
    }

    public void getCityList() {
        // A null name asks CityManager for the full list.
        List<City> cityList = cityManager.getCityList(null);
        iSelectCityView.updateCity(cityList);
    }

    public void searchCityList(String cityName) {
        // Empty or null search text clears the results without querying.
        if (TextUtils.isEmpty(cityName)) {
            iSelectCityView.updateSearchCity(new ArrayList<City>());
        } else {
            List<City> cityList = cityManager.getCityList(cityName);
            iSelectCityView.updateSearchCity(cityList);
        }
    }
}

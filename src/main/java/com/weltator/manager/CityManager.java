/*
 * Loads city rows once from the city.json asset into a static list sorted by pinyin, and builds
 * City objects from it on demand. getCityList calls initCityDB itself, so callers need not
 * initialise first. An unreadable file leaves an empty list. Matching checks the trimmed,
 * lower-cased key against the name, the start of the pinyin and the start of the initials.
 */
package com.weltator.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.app.JYApplication;
import com.weltator.entity.City;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 城市数据：启动时从assets/city.json读入内存，按拼音排序
 */
public class CityManager {

    private static final String CITY_FILE = "city.json";

    /**
     * 城市列表（按拼音排序），initCityDB之前为null
     */
    private static List<CityRow> cityRows;

    /**
     * One row of city.json.
     */
    private static class CityRow {
        String name;
        String pinyin;
        String initials;
    }

    /**
     * 初始化城市数据
     */
    public static synchronized void initCityDB() {
        // Loaded only once; synchronized so two first callers cannot read the file twice.
        if (cityRows != null) {
            return;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(JYApplication.getAppContext().getAssets().open(CITY_FILE), "UTF-8");
            List<CityRow> rows = new Gson().fromJson(reader, new TypeToken<List<CityRow>>() {
            }.getType());
            cityRows = rows != null ? rows : new ArrayList<CityRow>();
        } catch (Exception e) {
            LogUtils.e("读取城市数据失败：" + e);
            // Any read or parse failure still sets a list, so later calls return no cities instead
            // of retrying the read.
            cityRows = new ArrayList<CityRow>();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Plain String ordering of the pinyin, so the order follows Unicode values, not locale
        // rules.
        Collections.sort(cityRows, (a, b) -> a.pinyin.compareTo(b.pinyin));
    }

    /**
     * 获取城市列表
     *
     * @param cityName null或空：全部城市（按字母排序）；否则按名称、拼音或拼音首字母查找
     */
    public List<City> getCityList(String cityName) {
        initCityDB();
        List<City> cityList = new ArrayList<City>();
        // Example: " BJ " becomes "bj", which matches a row whose initials start with "bj".
        String key = cityName == null ? "" : cityName.trim().toLowerCase(Locale.US);
        for (CityRow row : cityRows) {
            if (TextUtils.isEmpty(key) || row.name.contains(key)
                    || row.pinyin.startsWith(key) || row.initials.startsWith(key)) {
                City city = new City();
                city.setCityName(row.name);
                // The index letter is the first pinyin character in upper case.
                city.setCityLetters(row.pinyin.substring(0, 1).toUpperCase(Locale.US));
                cityList.add(city);
            }
        }
        return cityList;
    }
}

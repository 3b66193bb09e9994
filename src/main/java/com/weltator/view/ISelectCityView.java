/*
 * Receives the full City list and search results as separate lists.
 */
package com.weltator.view;

import com.weltator.entity.City;

import java.util.List;

public interface ISelectCityView {

	void updateCity(List<City> city);

	void updateSearchCity(List<City> city);
}

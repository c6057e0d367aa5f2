/*
 * Binds the city RecyclerView and the search field into ChooseCityActivity and routes back-button
 * clicks to its onClick. inject runs after setContentView, and reset sets both view fields to
 * null.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ChooseCityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseCityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.city_list, "field 'cityList'");
    target.cityList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.city_search, "field 'etCitySearch'");
    target.etCitySearch = (EditText) view;
    // The activity's onClick ignores which view was clicked and just finishes.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(ChooseCityActivity target) {
    target.cityList = null;
    target.etCitySearch = null;
  }
}

/*
 * Binds the address-map activity's views by resource id and sends clicks on three of them to the
 * activity's one OnClick handler. inject fills six fields and attaches the listeners; reset clears
 * those six fields again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import com.daltevia.ailinggong.R;

public class AddressDetailActivity$$ViewInjector
{
  /**
   * Each findRequiredView call passes a description string that names the field or method it
   * serves; the finder puts it in its error when the id is not in the layout, so the lookup fails
   * at once instead of leaving a null field.
   */
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.AddressDetailActivity target, Object source)
  {
    target.mMapView = ((com.baidu.mapapi.map.MapView) finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'"));
    target.poiRecycleView = ((androidx.recyclerview.widget.RecyclerView) finder.findRequiredView(source, R.id.poi_list, "field 'poiRecycleView'"));
    View view;
    // One lookup serves two needs: the view is stored in addressContainer and also gets a click
    // listener, as its description says.
    view = finder.findRequiredView(source, R.id.address_container, "field 'addressContainer' and method 'OnClick'");
    target.addressContainer = ((android.widget.LinearLayout) view);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    target.curAddress = ((android.widget.TextView) finder.findRequiredView(source, R.id.current_address, "field 'curAddress'"));
    target.poiCheck = ((android.widget.ImageView) finder.findRequiredView(source, R.id.poi_checkbox, "field 'poiCheck'"));
    target.selPosition = ((android.widget.ImageView) finder.findRequiredView(source, R.id.iv_select_position, "field 'selPosition'"));
    // action_return and select_sure get a listener but no field; the local view is reused for
    // them.
    view = finder.findRequiredView(source, R.id.action_return, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.select_sure, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Only the six fields are cleared; the click listeners set in inject stay on the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.AddressDetailActivity target) {
    target.mMapView = null;
    target.poiRecycleView = null;
    target.addressContainer = null;
    target.curAddress = null;
    target.poiCheck = null;
    target.selPosition = null;
  }
}

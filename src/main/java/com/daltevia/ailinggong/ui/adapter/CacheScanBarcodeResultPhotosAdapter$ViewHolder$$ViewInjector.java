/*
 * Binds the five views of a scan result row (container, delete button, image, code text and upload
 * state) to the holder fields by id; reset sets all of them back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CacheScanBarcodeResultPhotosAdapter$ViewHolder$$ViewInjector {
  /**
   * Every field is a required view: if the inflated row lacks any of these ids, binding fails with
   * the quoted field name. The delete button is typed as a TextView and found under tv_delete.
   */
  public static void inject(ButterKnife.Finder finder, final CacheScanBarcodeResultPhotosAdapter.ViewHolder target, Object source) {
    target.ll_result_layout = (LinearLayout) finder.findRequiredView(source, R.id.ll_result_layout, "field 'll_result_layout'");
    target.btn_Delete = (TextView) finder.findRequiredView(source, R.id.tv_delete, "field 'btn_Delete'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.code = (TextView) finder.findRequiredView(source, R.id.tv_scan_result, "field 'code'");
    target.uploadState = (TextView) finder.findRequiredView(source, R.id.upload_state, "field 'uploadState'");
  }

  /**
   * Clearing the references lets the row views be released once the holder no longer needs them.
   */
  public static void reset(CacheScanBarcodeResultPhotosAdapter.ViewHolder target) {
    target.ll_result_layout = null;
    target.btn_Delete = null;
    target.imageView = null;
    target.code = null;
    target.uploadState = null;
  }
}

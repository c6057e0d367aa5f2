/*
 * Callbacks the data-bound dialog layout calls for its two buttons, each receiving the clicked
 * View.
 */
package com.daltevia.ailinggong.montage.ui.dialog;

import android.view.View;

public abstract class DialogViewHandler {
  public abstract void onRightButtonClick(View view);
  public abstract void onLeftButtonClick(View view);
}

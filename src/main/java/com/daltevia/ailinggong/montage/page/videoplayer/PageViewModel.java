/*
 * Empty lifecycle view model that holds no state or behavior of its own.
 */
package com.daltevia.ailinggong.montage.page.videoplayer;

import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {
}

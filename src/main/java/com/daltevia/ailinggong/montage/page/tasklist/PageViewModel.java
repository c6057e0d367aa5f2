/*
 * Empty view model handed to the task list layout and its adapter.
 */
package com.daltevia.ailinggong.montage.page.tasklist;

import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {
}

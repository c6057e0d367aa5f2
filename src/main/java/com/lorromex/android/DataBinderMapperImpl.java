/*
 * Maps view layouts to their binding classes. getDataBinder looks up the layout id in
 * INTERNAL_LAYOUT_ID_LOOKUP to get a local number from 1 to 9, checks the view's tag against the
 * expected "layout/<name>_0" string, and builds the matching binding. getLayoutId works the other
 * way, from tag string to layout id, through InnerLayoutIdLookup. convertBrIdToString turns BR
 * numbers into variable names through InnerBrLookup. The two layout tables both list the same nine
 * layouts; a layout added to only one of them is either never bound or never found by its tag.
 */
package com.lorromex.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.databinding.BindResultItemBindingImpl;
import com.lorromex.android.databinding.BindTaskItemBindingImpl;
import com.lorromex.android.databinding.CameraBindingImpl;
import com.lorromex.android.databinding.CountDownFloatLayoutBindingImpl;
import com.lorromex.android.databinding.DialogTasklistBindingImpl;
import com.lorromex.android.databinding.DisplayBindingImpl;
import com.lorromex.android.databinding.FloatLayoutBindingImpl;
import com.lorromex.android.databinding.ItemSjfEditQuestionBindingImpl;
import com.lorromex.android.databinding.TaskListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BINDRESULTITEM = 1;

  private static final int LAYOUT_BINDTASKITEM = 2;

  private static final int LAYOUT_CAMERA = 3;

  private static final int LAYOUT_COUNTDOWNFLOATLAYOUT = 4;

  private static final int LAYOUT_DIALOGTASKLIST = 5;

  private static final int LAYOUT_DISPLAY = 6;

  private static final int LAYOUT_FLOATLAYOUT = 7;

  private static final int LAYOUT_ITEMSJFEDITQUESTION = 8;

  private static final int LAYOUT_TASKLIST = 9;

  /**
   * Keys are R.layout ids and values are the local constants 1 to 9. SparseIntArray.get returns 0
   * for an absent key, which the > 0 checks below treat as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.bind_result_item, LAYOUT_BINDRESULTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.bind_task_item, LAYOUT_BINDTASKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.camera, LAYOUT_CAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.count_down_float_layout, LAYOUT_COUNTDOWNFLOATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.dialog_tasklist, LAYOUT_DIALOGTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.display, LAYOUT_DISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.float_layout, LAYOUT_FLOATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.item_sjf_edit_question, LAYOUT_ITEMSJFEDITQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorromex.android.R.layout.task_list, LAYOUT_TASKLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip the switch and return null rather than throwing.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A known layout whose view has no tag throws
      // RuntimeException, while a tag naming a different layout throws IllegalArgumentException in
      // its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BINDRESULTITEM: {
          // The match is exact: only layout/bind_result_item_0 is accepted here, so
          // layout/bind_result_item_1 throws. Every case below follows the same pattern.
          if ("layout/bind_result_item_0".equals(tag)) {
            return new BindResultItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_result_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDTASKITEM: {
          if ("layout/bind_task_item_0".equals(tag)) {
            return new BindTaskItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_task_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERA: {
          if ("layout/camera_0".equals(tag)) {
            return new CameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera is invalid. Received: " + tag);
        }
        case  LAYOUT_COUNTDOWNFLOATLAYOUT: {
          if ("layout/count_down_float_layout_0".equals(tag)) {
            return new CountDownFloatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for count_down_float_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTASKLIST: {
          if ("layout/dialog_tasklist_0".equals(tag)) {
            return new DialogTasklistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tasklist is invalid. Received: " + tag);
        }
        case  LAYOUT_DISPLAY: {
          if ("layout/display_0".equals(tag)) {
            return new DisplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for display is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATLAYOUT: {
          if ("layout/float_layout_0".equals(tag)) {
            return new FloatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for float_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSJFEDITQUESTION: {
          if ("layout/item_sjf_edit_question_0".equals(tag)) {
            return new ItemSjfEditQuestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sjf_edit_question is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKLIST: {
          if ("layout/task_list_0".equals(tag)) {
            return new TaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup; otherwise only the tag of the first view
    // is examined.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so 2 gives item, and 4 or -1 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 3 mirror the BR constants and must change together with them.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "handler");
      sKeys.put(2, "item");
      sKeys.put(3, "pageModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the same tag strings that getDataBinder compares against, with R.layout ids as
     * values. It holds the reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys, reached by tag instead of
     * by id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/bind_result_item_0", com.lorromex.android.R.layout.bind_result_item);
      sKeys.put("layout/bind_task_item_0", com.lorromex.android.R.layout.bind_task_item);
      sKeys.put("layout/camera_0", com.lorromex.android.R.layout.camera);
      sKeys.put("layout/count_down_float_layout_0", com.lorromex.android.R.layout.count_down_float_layout);
      sKeys.put("layout/dialog_tasklist_0", com.lorromex.android.R.layout.dialog_tasklist);
      sKeys.put("layout/display_0", com.lorromex.android.R.layout.display);
      sKeys.put("layout/float_layout_0", com.lorromex.android.R.layout.float_layout);
      sKeys.put("layout/item_sjf_edit_question_0", com.lorromex.android.R.layout.item_sjf_edit_question);
      sKeys.put("layout/task_list_0", com.lorromex.android.R.layout.task_list);
    }
  }
}

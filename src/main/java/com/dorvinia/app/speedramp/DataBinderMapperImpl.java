/*
 * Maps Android layout resource ids to data-binding classes for views inflated from those layouts.
 * A static SparseIntArray turns each resource id into a small local case number. The single-view
 * getDataBinder switches on that number, checks the root view's tag against the layout's expected
 * tag string and builds the matching binding around the view. Layouts missing from the table give
 * null. collectDependencies hands back the base-adapters mapper from the data-binding library as
 * this mapper's one dependency.
 */
package com.dorvinia.app.speedramp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityHomeBinding;
import app.databinding.AdPopupDialogBinding;
import app.databinding.ActivitySplashBinding;
import app.databinding.CommonMsgDialogBinding;
import app.databinding.ContentHomeBinding;
import app.databinding.GalleryBindingImpl;
import app.databinding.GalleryAlbumBindingImpl;
import app.databinding.GalleryListBinding;
import app.databinding.ItemHomeVideoPagerBinding;
import app.databinding.ItemMainRecyclerviewTemplateBinding;
import app.databinding.MainActivityBindingImpl;
import app.databinding.MsgDialogBinding;
import app.databinding.SettingItemBinding;
import app.databinding.SettingBinding;
import app.databinding.SaveBindingImpl;
import app.databinding.ToolbarItemHoldersBinding;
import app.databinding.ToolbarTitleItemBinding;
import app.databinding.PreviewBottomSheetBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every lookup reads the shared static table, which only the static
 * initializer below writes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The capacity of 18 fits the eighteen layouts put below. SparseIntArray.get returns 0 for an id
   * it does not hold, so the case numbers start at 1 and 0 stands for an unknown layout.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(18);

  static {
    // Each case number must stay unique and match a case in getDataBinder. A layout added here
    // without a matching case makes getDataBinder return null for it.
    layoutIds.put(R.layout.activity_gallery, 1);
    layoutIds.put(R.layout.activity_gallery_album, 2);
    layoutIds.put(R.layout.activity_home, 3);
    layoutIds.put(R.layout.activity_main, 4);
    layoutIds.put(R.layout.activity_save, 5);
    layoutIds.put(R.layout.activity_setting, 6);
    layoutIds.put(R.layout.activity_splash, 7);
    layoutIds.put(R.layout.ad_popup_dialog, 8);
    layoutIds.put(R.layout.common_msg_dialog, 9);
    layoutIds.put(R.layout.content_gallery, 10);
    layoutIds.put(R.layout.content_home, 11);
    layoutIds.put(R.layout.item_home_video_pager, 12);
    layoutIds.put(R.layout.item_main_recyclerview_template, 13);
    layoutIds.put(R.layout.main_bottom_sheet, 14);
    layoutIds.put(R.layout.msg_dialog, 15);
    layoutIds.put(R.layout.setting_item, 16);
    layoutIds.put(R.layout.toolbar, 17);
    layoutIds.put(R.layout.toolbar_item, 18);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An initial capacity of 1 fits the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because this class has the same simple name, DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_home gives 3 and reaches the third case, while a layout id
    // not in the table gives 0, skips the whole block and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only from the given root view. For a layout in the table, a view with no
      // tag at all is an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns a new binding or throws, so no case falls through into the next
      // one.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the string literal, so a tag that is not this exact String fails
          // the match. It then reaches the exception, which carries the received tag in its
          // message.
          if ("layout/activity_gallery_0".equals(tag)) {
            return new GalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_gallery_album_0".equals(tag)) {
            return new GalleryAlbumBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery_album is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_main_0".equals(tag)) {
            // The binding is picked by the case number alone, so the class built here is whatever
            // this case names, whatever the layout's own name suggests.
            return new PreviewBottomSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_save_0".equals(tag)) {
            return new SaveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_save is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/ad_popup_dialog_0".equals(tag)) {
            return new AdPopupDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ad_popup_dialog is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/common_msg_dialog_0".equals(tag)) {
            return new CommonMsgDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for common_msg_dialog is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/content_gallery_0".equals(tag)) {
            return new GalleryListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_gallery is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/content_home_0".equals(tag)) {
            return new ContentHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_home is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_home_video_pager_0".equals(tag)) {
            return new ItemHomeVideoPagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_home_video_pager is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_main_recyclerview_template_0".equals(tag)) {
            return new ItemMainRecyclerviewTemplateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_main_recyclerview_template is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/main_bottom_sheet_0".equals(tag)) {
            // As in the other cases, the tag must read exactly layout/main_bottom_sheet_0. A tag
            // for another layout, or another suffix, throws instead of trying a different binding.
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_bottom_sheet is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/msg_dialog_0".equals(tag)) {
            return new MsgDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for msg_dialog is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/setting_item_0".equals(tag)) {
            return new SettingItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarItemHoldersBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/toolbar_item_0".equals(tag)) {
            return new ToolbarTitleItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutIds.get found no entry for the layout id. Layouts in the table never get
    // here, because their cases return or throw.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the table is read, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for layouts in the table. A missing tag on
      // it throws, and the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Unknown layouts, and known layouts whose first view has a tag, both end here with null.
    return null;
  }

  /**
   * Layouts are looked up by id here, never by tag name.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * The variable ids are plain numbers here; there is no generated BR class to name them.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for every localId, known or not, so callers get no name for any variable id.
    return null;
  }
}

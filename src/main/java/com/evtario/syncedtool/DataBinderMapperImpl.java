/*
 * Maps this app's layout resources to their generated binding classes for the data binding
 * framework. A layout resource id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. A switch on that number picks the binding class, and the root view's
 * tag must equal the expected "layout/<name>_0" string before the binding is built. getLayoutId
 * does the reverse lookup from tag to resource id, convertBrIdToString turns BR ids into variable
 * names, and collectDependencies adds the library's base adapters mapper. All lookup tables are
 * static and filled once, in static initializers.
 */
package com.evtario.syncedtool;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtario.syncedtool.databinding.ActivityAddRecipientBindingImpl;
import com.evtario.syncedtool.databinding.ActivityHelpWebBindingImpl;
import com.evtario.syncedtool.databinding.ActivityLoginBindingImpl;
import com.evtario.syncedtool.databinding.ActivityRecipientDetailsBindingImpl;
import com.evtario.syncedtool.databinding.ActivityRecipientPermissionBindingImpl;
import com.evtario.syncedtool.databinding.ActivityShareLinkDetailsBindingImpl;
import com.evtario.syncedtool.databinding.ActivityShareLinkRecipientsBindingImpl;
import com.evtario.syncedtool.databinding.ActivityShareLinkTypeBindingImpl;
import com.evtario.syncedtool.databinding.ActivityShareLinksDownloadsBindingImpl;
import com.evtario.syncedtool.databinding.FragmentListContentBindingImpl;
import com.evtario.syncedtool.databinding.FragmentShareLinksBindingImpl;
import com.evtario.syncedtool.databinding.ItemCardViewBindingImpl;
import com.evtario.syncedtool.databinding.ItemListRecipientBindingImpl;
import com.evtario.syncedtool.databinding.ItemListRowBindingImpl;
import com.evtario.syncedtool.databinding.ItemListRowUploadsBindingImpl;
import com.evtario.syncedtool.databinding.ItemShareLinkBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 16 rather than from 0 because SparseIntArray.get returns 0 for a
   * missing key, so 0 can only mean that the layout has no entry here; a new layout needs a new
   * unused positive number.
   */
  private static final int LAYOUT_ACTIVITYADDRECIPIENT = 1;

  private static final int LAYOUT_ACTIVITYHELPWEB = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYRECIPIENTDETAILS = 4;

  private static final int LAYOUT_ACTIVITYRECIPIENTPERMISSION = 5;

  private static final int LAYOUT_ACTIVITYSHARELINKDETAILS = 6;

  private static final int LAYOUT_ACTIVITYSHARELINKRECIPIENTS = 7;

  private static final int LAYOUT_ACTIVITYSHARELINKTYPE = 8;

  private static final int LAYOUT_ACTIVITYSHARELINKSDOWNLOADS = 9;

  private static final int LAYOUT_FRAGMENTLISTCONTENT = 10;

  private static final int LAYOUT_FRAGMENTSHARELINKS = 11;

  private static final int LAYOUT_ITEMCARDVIEW = 12;

  private static final int LAYOUT_ITEMLISTRECIPIENT = 13;

  private static final int LAYOUT_ITEMLISTROW = 14;

  private static final int LAYOUT_ITEMLISTROWUPLOADS = 15;

  private static final int LAYOUT_ITEMSHARELINK = 16;

  /**
   * The capacity of 16 matches the sixteen put calls below, and each R.layout id appears as a key
   * exactly once.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // The order of these puts does not matter, because SparseIntArray keeps its keys sorted for
    // binary search.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_recipient, LAYOUT_ACTIVITYADDRECIPIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_web, LAYOUT_ACTIVITYHELPWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recipient_details, LAYOUT_ACTIVITYRECIPIENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recipient_permission, LAYOUT_ACTIVITYRECIPIENTPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_link_details, LAYOUT_ACTIVITYSHARELINKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_link_recipients, LAYOUT_ACTIVITYSHARELINKRECIPIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_link_type, LAYOUT_ACTIVITYSHARELINKTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_links_downloads, LAYOUT_ACTIVITYSHARELINKSDOWNLOADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list_content, LAYOUT_FRAGMENTLISTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_links, LAYOUT_FRAGMENTSHARELINKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_card_view, LAYOUT_ITEMCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_recipient, LAYOUT_ITEMLISTRECIPIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_row, LAYOUT_ITEMLISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_row_uploads, LAYOUT_ITEMLISTROWUPLOADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_link, LAYOUT_ITEMSHARELINK);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_share_link yields 16 and the LAYOUT_ITEMSHARELINK case runs,
    // while a layout id not listed above yields 0, skips the whole block and returns null, meaning
    // this mapper has no binding for it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts known here, and a known layout whose root view has no tag
      // fails with a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same pattern: one tag literal, one Impl class, and an
      // IllegalArgumentException that names the layout and the tag actually received when the two
      // differ.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDRECIPIENT: {
          // equals is called on the literal, so a tag that is not a String, or a String with
          // another suffix, fails the match and falls through to the exception below.
          if ("layout/activity_add_recipient_0".equals(tag)) {
            return new ActivityAddRecipientBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_recipient is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELPWEB: {
          if ("layout/activity_help_web_0".equals(tag)) {
            return new ActivityHelpWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECIPIENTDETAILS: {
          if ("layout/activity_recipient_details_0".equals(tag)) {
            return new ActivityRecipientDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipient_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECIPIENTPERMISSION: {
          if ("layout/activity_recipient_permission_0".equals(tag)) {
            return new ActivityRecipientPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipient_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARELINKDETAILS: {
          if ("layout/activity_share_link_details_0".equals(tag)) {
            return new ActivityShareLinkDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_link_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARELINKRECIPIENTS: {
          if ("layout/activity_share_link_recipients_0".equals(tag)) {
            return new ActivityShareLinkRecipientsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_link_recipients is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARELINKTYPE: {
          if ("layout/activity_share_link_type_0".equals(tag)) {
            return new ActivityShareLinkTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_link_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARELINKSDOWNLOADS: {
          if ("layout/activity_share_links_downloads_0".equals(tag)) {
            return new ActivityShareLinksDownloadsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_links_downloads is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLISTCONTENT: {
          if ("layout/fragment_list_content_0".equals(tag)) {
            return new FragmentListContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHARELINKS: {
          if ("layout/fragment_share_links_0".equals(tag)) {
            return new FragmentShareLinksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_links is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCARDVIEW: {
          if ("layout/item_card_view_0".equals(tag)) {
            return new ItemCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTRECIPIENT: {
          if ("layout/item_list_recipient_0".equals(tag)) {
            return new ItemListRecipientBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_recipient is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTROW: {
          if ("layout/item_list_row_0".equals(tag)) {
            return new ItemListRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTROWUPLOADS: {
          if ("layout/item_list_row_uploads_0".equals(tag)) {
            return new ItemListRowUploadsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_row_uploads is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHARELINK: {
          if ("layout/item_share_link_0".equals(tag)) {
            return new ItemShareLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_share_link is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout the first view's tag is still checked for null, but no case here builds a
    // binding from several views, so the method returns null whenever that check passes.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, and 0 is also the result for any tag that
    // InnerLayoutIdLookup does not list.
    if (tag == null) {
      return 0;
    }
    // The Integer unboxes to the resource id; for example, "layout/activity_login_0" gives
    // R.layout.activity_login.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 23, so an unknown BR id yields null
    // rather than an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data binding library's base adapters mapper is the only dependency, and each call
    // creates a new instance of it.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class it is initialized when sKeys is first accessed, which is the first
   * convertBrIdToString call, not when DataBinderMapperImpl itself loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // Keys and names mirror BR field for field; for example, 14 maps to "loginVM", matching
      // BR.loginVM = 14.
      sKeys.put(0, "_all");
      sKeys.put(1, "callback");
      sKeys.put(2, "canDelete");
      sKeys.put(3, "canModify");
      sKeys.put(4, "downloadLimit");
      sKeys.put(5, "email");
      sKeys.put(6, "host");
      sKeys.put(7, "isLoading");
      sKeys.put(8, "isSecure");
      sKeys.put(9, "isSharedFile");
      sKeys.put(10, "itemCardView");
      sKeys.put(11, "itemListView");
      sKeys.put(12, "itemRecipient");
      sKeys.put(13, "itemShareLink");
      sKeys.put(14, "loginVM");
      sKeys.put(15, "message");
      sKeys.put(16, "name");
      sKeys.put(17, "password");
      sKeys.put(18, "recipient");
      sKeys.put(19, "recipientVM");
      sKeys.put(20, "shareLink");
      sKeys.put(21, "totalDownloads");
      sKeys.put(22, "type");
      sKeys.put(23, "unlimited");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder: keys are the exact tag strings compared there
   * and values are the R.layout ids. The map is built only on the first getLayoutId call with a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_add_recipient_0", R.layout.activity_add_recipient);
      sKeys.put("layout/activity_help_web_0", R.layout.activity_help_web);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_recipient_details_0", R.layout.activity_recipient_details);
      sKeys.put("layout/activity_recipient_permission_0", R.layout.activity_recipient_permission);
      sKeys.put("layout/activity_share_link_details_0", R.layout.activity_share_link_details);
      sKeys.put("layout/activity_share_link_recipients_0", R.layout.activity_share_link_recipients);
      sKeys.put("layout/activity_share_link_type_0", R.layout.activity_share_link_type);
      sKeys.put("layout/activity_share_links_downloads_0", R.layout.activity_share_links_downloads);
      sKeys.put("layout/fragment_list_content_0", R.layout.fragment_list_content);
      sKeys.put("layout/fragment_share_links_0", R.layout.fragment_share_links);
      sKeys.put("layout/item_card_view_0", R.layout.item_card_view);
      sKeys.put("layout/item_list_recipient_0", R.layout.item_list_recipient);
      sKeys.put("layout/item_list_row_0", R.layout.item_list_row);
      sKeys.put("layout/item_list_row_uploads_0", R.layout.item_list_row_uploads);
      sKeys.put("layout/item_share_link_0", R.layout.item_share_link);
    }
  }
}

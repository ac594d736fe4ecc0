/*
 * Resolves data binding objects for this module's layouts. A resource layout id is first mapped
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant, and then the root view's tag picks
 * the binding class, with separate classes for the default and "layout-sw600dp" variants of
 * several item layouts. getLayoutId works the other way, turning a tag string into a resource id,
 * and convertBrIdToString turns a binding variable id into its name. All lookups use static tables
 * that are filled once, when the class loads. collectDependencies returns further mappers, so
 * layouts from other modules are resolved as well.
 */
package com.cylerex.master;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ContainerBindingImpl;
import app.binding.ConversationActivityBinding;
import app.binding.EmptyStateBindingImpl;
import app.binding.FaceCardAltBindingImpl;
import app.binding.FaceCardBindingImpl;
import app.binding.FaceDialogBindingImpl;
import app.binding.FaceIconsAltBinding;
import app.binding.FaceIconsBinding;
import app.binding.FaceTextConstraintBinding;
import app.binding.FaceTextFrameBinding;
import app.binding.FaceTextFrameLinearBinding;
import app.binding.FaceTextLinearBinding;
import app.binding.HistoryActivityBinding;
import app.binding.LanguageItemBindingImpl;
import app.binding.ResultPanelAltBindingImpl;
import app.binding.ResultPanelBindingImpl;
import app.binding.RootBindingImpl;
import app.binding.StarMarkActivityBinding;
import app.binding.TextTranslateDialogBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For a layout id or tag it does not know, each lookup method returns null or 0 instead of
 * throwing, so another mapper can be tried. A known layout whose view has an unexpected tag throws
 * instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * These local constants must stay positive and distinct, because getDataBinder reads 0 as "not
   * found". The values need not be contiguous; they only have to be unique among the switch cases.
   */
  private static final int LAYOUT_MOLACTIVITYCONVERSATIONV2 = 1;

  private static final int LAYOUT_MOLACTIVITYHISTORY = 2;

  private static final int LAYOUT_MOLACTIVITYSTARMARK = 3;

  private static final int LAYOUT_MOLDIALOGTEXTTRANSLATE = 4;

  private static final int LAYOUT_MOLFRAGMENTTRANSLATERESULT = 9;

  private static final int LAYOUT_MOLITEMCHOICELANGUAGE = 10;

  private static final int LAYOUT_MOLITEMCONVERSATIONLEFTSAYING = 11;

  private static final int LAYOUT_MOLITEMCONVERSATIONLEFTTEXT = 12;

  private static final int LAYOUT_MOLITEMCONVERSATIONRIGHTSAYING = 13;

  private static final int LAYOUT_MOLITEMCONVERSATIONRIGHTTEXT = 14;

  private static final int LAYOUT_MOLITEMCONVERSATIONUNKNOWN = 15;

  private static final int LAYOUT_MOLITEMHISTORY = 16;

  private static final int LAYOUT_MOLITEMHISTORYEMPTY = 17;

  private static final int LAYOUT_MOLITEMLANGUAGEUNKNOWN = 18;

  // Maps resource layout ids to the local layout constants above.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each of the 14 layouts is registered once. A layout with an sw600dp variant still has only
    // one resource id here, and the variant is told apart later by its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_activity_conversation_v2, LAYOUT_MOLACTIVITYCONVERSATIONV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_activity_history, LAYOUT_MOLACTIVITYHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_activity_star_mark, LAYOUT_MOLACTIVITYSTARMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_dialog_text_translate, LAYOUT_MOLDIALOGTEXTTRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_fragment_translate_result, LAYOUT_MOLFRAGMENTTRANSLATERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_choice_language, LAYOUT_MOLITEMCHOICELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_conversation_left_saying, LAYOUT_MOLITEMCONVERSATIONLEFTSAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_conversation_left_text, LAYOUT_MOLITEMCONVERSATIONLEFTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_conversation_right_saying, LAYOUT_MOLITEMCONVERSATIONRIGHTSAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_conversation_right_text, LAYOUT_MOLITEMCONVERSATIONRIGHTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_conversation_unknown, LAYOUT_MOLITEMCONVERSATIONUNKNOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_history, LAYOUT_MOLITEMHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_history_empty, LAYOUT_MOLITEMHISTORYEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mol_item_language_unknown, LAYOUT_MOLITEMLANGUAGEUNKNOWN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. A layout id from another module therefore
    // gives 0, skips the switch and reaches the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the string set on the layout's root view, in the form "<folder>/<layout
      // name>_0". It is needed because one resource id can be inflated from more than one layout
      // folder.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with no tag cannot be matched to a binding class, so it fails with a
        // RuntimeException instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MOLACTIVITYCONVERSATIONV2: {
          if ("layout/mol_activity_conversation_v2_0".equals(tag)) {
            return new ConversationActivityBinding(component, view);
          }
          // A tag from another layout or folder, for example
          // "layout-sw600dp/mol_activity_conversation_v2_0", ends here, because this layout has
          // only the plain "layout/" variant.
          throw new IllegalArgumentException("The tag for mol_activity_conversation_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLACTIVITYHISTORY: {
          if ("layout/mol_activity_history_0".equals(tag)) {
            return new HistoryActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_activity_history is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLACTIVITYSTARMARK: {
          if ("layout/mol_activity_star_mark_0".equals(tag)) {
            return new StarMarkActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_activity_star_mark is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLDIALOGTEXTTRANSLATE: {
          if ("layout/mol_dialog_text_translate_0".equals(tag)) {
            return new TextTranslateDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_dialog_text_translate is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLFRAGMENTTRANSLATERESULT: {
          if ("layout/mol_fragment_translate_result_0".equals(tag)) {
            return new FaceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_fragment_translate_result is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCHOICELANGUAGE: {
          if ("layout/mol_item_choice_language_0".equals(tag)) {
            return new LanguageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_choice_language is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCONVERSATIONLEFTSAYING: {
          // Two folders share this layout id. A view inflated from the sw600dp folder carries the
          // "layout-sw600dp/" tag and gets FaceTextLinearBinding. The plain "layout/" tag gives
          // FaceTextConstraintBinding, and any other tag reaches the throw below.
          if ("layout-sw600dp/mol_item_conversation_left_saying_0".equals(tag)) {
            return new FaceTextLinearBinding(component, view);
          }
          if ("layout/mol_item_conversation_left_saying_0".equals(tag)) {
            return new FaceTextConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_conversation_left_saying is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCONVERSATIONLEFTTEXT: {
          // Here the plain folder is tested first; each tag matches only one string, so the order
          // of the two checks does not change the result.
          if ("layout/mol_item_conversation_left_text_0".equals(tag)) {
            return new FaceIconsBinding(component, view);
          }
          if ("layout-sw600dp/mol_item_conversation_left_text_0".equals(tag)) {
            return new FaceIconsAltBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_conversation_left_text is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCONVERSATIONRIGHTSAYING: {
          if ("layout-sw600dp/mol_item_conversation_right_saying_0".equals(tag)) {
            return new FaceTextFrameLinearBinding(component, view);
          }
          if ("layout/mol_item_conversation_right_saying_0".equals(tag)) {
            return new FaceTextFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_conversation_right_saying is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCONVERSATIONRIGHTTEXT: {
          if ("layout-sw600dp/mol_item_conversation_right_text_0".equals(tag)) {
            return new FaceCardAltBindingImpl(component, view);
          }
          if ("layout/mol_item_conversation_right_text_0".equals(tag)) {
            return new FaceCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_conversation_right_text is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMCONVERSATIONUNKNOWN: {
          if ("layout/mol_item_conversation_unknown_0".equals(tag)) {
            return new ContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_conversation_unknown is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMHISTORY: {
          if ("layout-sw600dp/mol_item_history_0".equals(tag)) {
            return new ResultPanelAltBindingImpl(component, view);
          }
          if ("layout/mol_item_history_0".equals(tag)) {
            return new ResultPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_history is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMHISTORYEMPTY: {
          if ("layout/mol_item_history_empty_0".equals(tag)) {
            return new EmptyStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_history_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_MOLITEMLANGUAGEUNKNOWN: {
          if ("layout/mol_item_language_unknown_0".equals(tag)) {
            return new RootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mol_item_language_unknown is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP. Every mapped constant
    // has a case that either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any table lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // No merge layouts here; only the tag of the first view is validated.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A known layout whose first view has no tag throws;
      // every other path ends at the null return below.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag or one not in the table. For example,
    // "layout-sw600dp/mol_item_history_0" and "layout/mol_item_history_0" both give
    // R.layout.mol_item_history.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before the value is unboxed to int, because unboxing a missing entry
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id outside 0 to 6 gives null.
    // For example, 5 gives "viewModel" and 7 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the two mappers added below. Each call creates new mapper instances, so
    // callers should not expect the same objects from one call to the next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cylerex.lib.language.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against, 19 in all, so both places
   * must be changed together. Several tags map to the same resource id, which is why the map has
   * more keys than this module has layouts.
   */
  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/mol_activity_conversation_v2_0", R.layout.mol_activity_conversation_v2);
      sKeys.put("layout/mol_activity_history_0", R.layout.mol_activity_history);
      sKeys.put("layout/mol_activity_star_mark_0", R.layout.mol_activity_star_mark);
      sKeys.put("layout/mol_dialog_text_translate_0", R.layout.mol_dialog_text_translate);
      sKeys.put("layout/mol_fragment_translate_result_0", R.layout.mol_fragment_translate_result);
      sKeys.put("layout/mol_item_choice_language_0", R.layout.mol_item_choice_language);
      sKeys.put("layout-sw600dp/mol_item_conversation_left_saying_0", R.layout.mol_item_conversation_left_saying);
      sKeys.put("layout/mol_item_conversation_left_saying_0", R.layout.mol_item_conversation_left_saying);
      sKeys.put("layout/mol_item_conversation_left_text_0", R.layout.mol_item_conversation_left_text);
      sKeys.put("layout-sw600dp/mol_item_conversation_left_text_0", R.layout.mol_item_conversation_left_text);
      sKeys.put("layout-sw600dp/mol_item_conversation_right_saying_0", R.layout.mol_item_conversation_right_saying);
      sKeys.put("layout/mol_item_conversation_right_saying_0", R.layout.mol_item_conversation_right_saying);
      sKeys.put("layout-sw600dp/mol_item_conversation_right_text_0", R.layout.mol_item_conversation_right_text);
      sKeys.put("layout/mol_item_conversation_right_text_0", R.layout.mol_item_conversation_right_text);
      sKeys.put("layout/mol_item_conversation_unknown_0", R.layout.mol_item_conversation_unknown);
      sKeys.put("layout-sw600dp/mol_item_history_0", R.layout.mol_item_history);
      sKeys.put("layout/mol_item_history_0", R.layout.mol_item_history);
      sKeys.put("layout/mol_item_history_empty_0", R.layout.mol_item_history_empty);
      sKeys.put("layout/mol_item_language_unknown_0", R.layout.mol_item_language_unknown);
    }
  }

  public static final class InnerBrLookup {
    /**
     * Holds the 7 binding variable names in ascending id order from 0 to 6. Id 0 is "_all", and
     * the rest are the variable names used by this module's layouts.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "key");
      sKeys.put(2, "language");
      sKeys.put(3, "mItemCheckClickListener");
      sKeys.put(4, "mItemClickListener");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "vm");
    }
  }
}

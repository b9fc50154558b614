/*
 * Each constant names an Android widget and holds its fully qualified class name as a string,
 * which getElementClass returns, so these class strings are kept in one place.
 */
package com.normeria.testautomation.runtime.mobile.enums;

public enum AndroidElements {

  /**
   * For example, BUTTON gives "android.widget.Button" and EDIT_TEXT gives
   * "android.widget.EditText".
   */
  BUTTON("android.widget.Button"),
  EDIT_TEXT("android.widget.EditText"),
  TEXT_VIEW("android.widget.TextView"),
  SPINNER("android.widget.Spinner"),
  CHECK_BOX("android.widget.CheckBox"),
  RADIO_BUTTON("android.widget.RadioButton"),
  SWITCH("android.widget.Switch"),
  TOGGLE_BUTTON("android.widget.ToggleButton"),
  SEEK_BAR("android.widget.SeekBar"),
  RATING_BAR("android.widget.RatingBar"),
  IMAGE_BUTTON("android.widget.ImageButton"),
  EXPANDABLE_LIST_VIEW("android.widget.ExpandableListView"),
  LIST_POPUP_WINDOW("android.widget.ListPopupWindow"),
  TEXT_SWITCHER("android.widget.TextSwitcher"),
  DATE_PICKER("android.widget.DatePicker"),
  TIME_PICKER("android.widget.TimePicker"),
  IMAGE_SWITCHER("android.widget.ImageSwitcher"),
  ABS_LIST_VIEW("android.widget.AbsListView"),
  ABS_SEEK_BAR("android.widget.AbsSeekBar"),
  ABS_SPINNER("android.widget.AbsSpinner"),
  ACTION_MENU_VIEW("android.widget.ActionMenuView"),
  AUTO_COMPLETE_TEXT_VIEW("android.widget.AutoCompleteTextView"),
  BASE_EXPANDABLE_LIST_ADAPTER("android.widget.BaseExpandableListAdapter"),
  CALENDAR_VIEW("android.widget.CalendarView"),
  CHECKED_TEXT_VIEW("android.widget.CheckedTextView"),
  COMPOUND_BUTTON("android.widget.CompoundButton"),
  /**
   * The nested type is written with a dot, as in its source name.
   */
  EXPANDABLE_LIST_VIEW_EXPANDABLE_LIST_CONTEXT_MENU_INFO(
      "android.widget.ExpandableListView.ExpandableListContextMenuInfo"),
  GALLERY("android.widget.Gallery"),
  GRID_VIEW("android.widget.GridView"),
  IMAGE_VIEW("android.widget.ImageView"),
  LIST_VIEW("android.widget.ListView"),
  MULTI_AUTO_COMPLETE_TEXT_VIEW("android.widget.MultiAutoCompleteTextView"),
  NUMBER_PICKER("android.widget.NumberPicker"),
  POPUP_MENU("android.widget.PopupMenu"),
  RADIO_GROUP("android.widget.RadioGroup"),
  SEARCH_VIEW("android.widget.SearchView"),
  ZOOM_BUTTON("android.widget.ZoomButton"),
  ZOOM_BUTTONS_CONTROLLER("android.widget.ZoomButtonsController"),
  SCROLLER("android.widget.Scroller"),
  SCROLL_VIEW("android.widget.ScrollView"),
  QUICK_CONTACT_BADGE("android.widget.QuickContactBadge"),
  IMAGE("android.widget.Image");

  /**
   * Fixed at construction and never changed afterwards.
   */
  private final String elementClass;

  AndroidElements(String elementClass) {
    this.elementClass = elementClass;
  }

  /**
   * Returns the exact class string for matching, with no trimming or case change.
   */
  public String getElementClass() {
    return elementClass;
  }
}

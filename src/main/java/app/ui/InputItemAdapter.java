/*
 * Base list adapter that reads the SpidInput's item list again on every call, so the count and the
 * items follow that list without keeping a copy; subclasses supply the views.
 */
package app.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class InputItemAdapter extends BaseAdapter {
  private final SpidInput inputSource;

  public InputItemAdapter(SpidInput inputSource) {
    super();
    Checks.checkParameter(inputSource, "");
    this.inputSource = inputSource;
  }

  @Override
  public Object getItem(int position) {
    return this.getInputItem(position);
  }

  @Override
  public int getCount() {
    ArrayList items = this.inputSource.getInputItems();
    return items != null ? items.size() : 0;
  }

  public ListPickerEntry getInputItem(int position) {
    ArrayList items = this.inputSource.getInputItems();
    // A null list gives null, while a position outside a non-null list throws from get.
    return items != null ? (ListPickerEntry)items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so an entry's id changes when it moves.
    return (long)position;
  }
}

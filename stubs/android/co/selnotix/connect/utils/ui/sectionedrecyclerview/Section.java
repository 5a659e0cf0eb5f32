/*
 * Stand-in for the sectioned RecyclerView library that the SDK's older accounts screen was written against
 * (a repackaged third-party library that the Maven registry reached here does not serve). Only the members
 * that the SDK calls, written from its callers.
 */
package co.selnotix.connect.utils.ui.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A run of rows in a SectionedRecyclerViewAdapterV2Compat: an optional header, then its items. */
public abstract class Section {

  final SectionParameters parameters;

  protected Section(SectionParameters parameters) {
    this.parameters = parameters;
  }

  public abstract int getContentItemsTotal();

  public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

  /** position is the item's index in this section, the header not counted. */
  public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

  public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
    throw new UnsupportedOperationException("This section has no header view holder");
  }

  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
  }

  public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
  }

  public final boolean hasHeader() {
    return parameters.headerResourceId != null;
  }

  public final int getItemResourceId() {
    return parameters.itemResourceId;
  }

  public final int getHeaderResourceId() {
    return parameters.headerResourceId;
  }

  /** Rows this section takes in the adapter: its items and its header. */
  public final int getSectionItemsTotal() {
    // Counts no footer row, as this stub takes no footer layout; the library's Section adds one
    // when a footer is set.
    return getContentItemsTotal() + (hasHeader() ? 1 : 0);
  }
}

/*
 * Stand-in for the sectioned RecyclerView library that the SDK's older accounts screen was written against
 * (a repackaged third-party library that the Maven registry reached here does not serve). Only the members
 * that the SDK calls, written from its callers.
 */
package co.selnotix.connect.utils.ui.sectionedrecyclerview;

import androidx.annotation.LayoutRes;

/** The layouts of a section: one per item and, where given, one for the header. */
public final class SectionParameters {

  /**
   * Only item and header layouts are kept here; the library's SectionParameters also holds footer,
   * loading, failed and empty layouts.
   */
  final int itemResourceId;
  final Integer headerResourceId;

  private SectionParameters(Builder builder) {
    itemResourceId = builder.itemResourceId;
    headerResourceId = builder.headerResourceId;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int itemResourceId;
    private Integer headerResourceId;

    public Builder itemResourceId(@LayoutRes int itemResourceId) {
      this.itemResourceId = itemResourceId;
      return this;
    }

    public Builder headerResourceId(@LayoutRes int headerResourceId) {
      this.headerResourceId = headerResourceId;
      return this;
    }

    public SectionParameters build() {
      return new SectionParameters(this);
    }
  }
}

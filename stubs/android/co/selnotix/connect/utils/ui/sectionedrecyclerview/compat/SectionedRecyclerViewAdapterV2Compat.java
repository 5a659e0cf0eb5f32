/*
 * Stand-in for the sectioned RecyclerView library that the SDK's older accounts screen was written against
 * (a repackaged third-party library that the Maven registry reached here does not serve). Only the members
 * that the SDK calls, written from its callers.
 */
package co.selnotix.connect.utils.ui.sectionedrecyclerview.compat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.selnotix.connect.utils.ui.sectionedrecyclerview.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A RecyclerView adapter whose rows are the sections' rows, one section after another in the order added. */
public class SectionedRecyclerViewAdapterV2Compat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int HEADER = 0;
  private static final int ITEM = 1;

  private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

  /** Adds the section after the others and returns the tag it is kept under. */
  public String addSection(Section section) {
    String tag = UUID.randomUUID().toString();
    sections.put(tag, section);
    return tag;
  }

  public void removeAllSections() {
    sections.clear();
  }

  /** A copy of the sections by tag, in their order. */
  public Map<String, Section> getCopyOfSectionsMap() {
    return new LinkedHashMap<>(sections);
  }

  /** The adapter position of the section's first row (its header, where it has one); -1 when not added. */
  public int getSectionIndex(Section section) {
    int position = 0;
    for (Section each : sections.values()) {
      if (each == section) {
        return position;
      }
      position += each.getSectionItemsTotal();
    }
    return -1;
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (Section section : sections.values()) {
      count += section.getSectionItemsTotal();
    }
    return count;
  }

  /** Two view types a section: its index times two, plus one for an item row. */
  @Override
  public int getItemViewType(int position) {
    List<Section> list = new ArrayList<>(sections.values());
    for (int index = 0; index < list.size(); index++) {
      Section section = list.get(index);
      int rows = section.getSectionItemsTotal();
      if (position < rows) {
        boolean header = section.hasHeader() && position == 0;
        // This stub gives each section only two view types, header and item; the public sectioned
        // RecyclerView library reserves more per section, for footer rows and for loading, failed
        // and empty section states, which this stub never produces.
        return index * 2 + (header ? HEADER : ITEM);
      }
      position -= rows;
    }
    throw new IndexOutOfBoundsException("No row at this position");
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Section section = new ArrayList<>(sections.values()).get(viewType / 2);
    boolean header = viewType % 2 == HEADER;
    View view = LayoutInflater.from(parent.getContext())
        .inflate(header ? section.getHeaderResourceId() : section.getItemResourceId(), parent, false);
    return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    for (Section section : sections.values()) {
      int rows = section.getSectionItemsTotal();
      if (position < rows) {
        if (section.hasHeader()) {
          if (position == 0) {
            section.onBindHeaderViewHolder(holder);
          } else {
            section.onBindItemViewHolder(holder, position - 1);
          }
        } else {
          section.onBindItemViewHolder(holder, position);
        }
        return;
      }
      position -= rows;
    }
  }
}

/*
 * Stand-in for AndroidX's viewbinding runtime (androidx.databinding:viewbinding), which the Maven registry
 * reached here does not serve. Only what the SDK's hand-written binding classes call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
  /** The root view of the layout. */
  @NonNull
  View getRoot();
}

/*
 * Stand-in for the ViewPager dots indicator that the SDK's older MFA screen was written against (a repackaged
 * third-party library; com.tbuonomo:dotsindicator is on Maven Central, but its POM imports a Compose BOM that the
 * registry reached here does not serve, so Maven cannot resolve it). Only what the SDK calls: one dot a page,
 * the current page's dot drawn solid.
 */
package co.selnotix.connect.utils.ui.vpdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class WormDotsIndicator extends LinearLayout {

  public WormDotsIndicator(Context context) {
    this(context, null);
  }

  public WormDotsIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  /** Shows one dot for each page of the pager's adapter and follows the pager's current page. */
  public void setViewPager(ViewPager viewPager) {
    removeAllViews();
    int pages = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    // This stub draws fixed 8dp gray dots without any animation; the public WormDotsIndicator
    // animates a worm between the dots and reads dot size, spacing and colors from XML attributes.
    int size = Math.round(8 * getResources().getDisplayMetrics().density);
    for (int i = 0; i < pages; i++) {
      View dot = new View(getContext());
      LayoutParams params = new LayoutParams(size, size);
      params.setMargins(size / 2, 0, size / 2, 0);
      addView(dot, params);
    }
    select(viewPager.getCurrentItem());
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        select(position);
      }
    });
  }

  private void select(int position) {
    for (int i = 0; i < getChildCount(); i++) {
      GradientDrawable dot = new GradientDrawable();
      dot.setShape(GradientDrawable.OVAL);
      dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
      getChildAt(i).setBackground(dot);
    }
  }
}

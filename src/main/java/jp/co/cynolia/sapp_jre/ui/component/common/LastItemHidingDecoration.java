package jp.co.cynolia.sapp_jre.ui.component.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The last item gets an empty rect, so no space is reserved after it. Every other item keeps the
 * offsets DividerItemDecoration computes.
 */
public class LastItemHidingDecoration extends DividerItemDecoration {

    public LastItemHidingDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // last item, no divider: set the rect offset to 0 on all sides
            outRect.setEmpty();
        } else {
            // for all other items, parent class will calculate appropriate decoration
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}

/*
 * Checks the offsets that GridSpacingItemDecoration gives each cell of a laid-out three-column
 * grid with spacing 12. offsets fills a RecyclerView with plain 50-pixel-high views, lays it out
 * at 300 by 1000 so every position has a holder, and then asks the decoration for each position's
 * Rect. Results are compared as "left,top,right,bottom" strings, once with edges and one header,
 * once without.
 */
package com.zenbedex.quizcash;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.quizcash.HelperClasses.GridSpacingItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Grid offsets of a real 3-column RecyclerView, spacing 12, with and without edges. */
@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** Lays out a grid of the given size and returns each position's offsets as "left,top,right,bottom". */
    private static String[] offsets(boolean includeEdge, int headerNum, int items) {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Layout is required because findViewHolderForAdapterPosition returns null for positions
        // that have not been laid out. A height of 1000 fits every row used here.
        rv.layout(0, 0, 300, 1000);
        // The column count 3 matches the GridLayoutManager. headerNum is the number of leading
        // positions treated as headers.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 12, includeEdge, headerNum);
        String[] result = new String[items];
        for (int i = 0; i < items; i++) {
            Rect r = new Rect();
            // The position is not passed in; the decoration gets only the item view and the
            // laid-out RecyclerView.
            decoration.getItemOffsets(r, rv.findViewHolderForAdapterPosition(i).itemView, rv, new RecyclerView.State());
            result[i] = r.left + "," + r.top + "," + r.right + "," + r.bottom;
        }
        return result;
    }

    @Test
    public void withEdgesHeadersGetNothingAndFirstRowGetsTopSpacing() {
        String[] o = offsets(true, 1, 5);
        assertEquals("0,0,0,0", o[0]); // header
        // With edges, each cell gets left plus right of 16 and each gap between columns adds up to
        // 12. For example, column 0's right 4 plus column 1's left 8 gives 12, and column 0 gets
        // 12 + 4 = 16.
        assertEquals("12,12,4,12", o[1]);
        assertEquals("8,12,8,12", o[2]);
        assertEquals("4,12,12,12", o[3]);
        assertEquals("12,0,4,12", o[4]); // second row: no top
    }

    @Test
    public void withoutEdgesOuterSidesAndFirstRowGetNothing() {
        String[] o = offsets(false, 0, 4);
        // Without edges, the outer sides get 0, each cell's sides add up to 8, and the inner gaps
        // still sum to 12 (8 + 4).
        assertEquals("0,0,8,0", o[0]);
        assertEquals("4,0,4,0", o[1]);
        assertEquals("8,0,0,0", o[2]);
        assertEquals("0,12,8,0", o[3]); // second row: top spacing
    }
}

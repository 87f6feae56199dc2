/*
 * Holds a mutable left/top pair with a fixed kind. capture copies a recycler item view's top-left
 * corner, and toPoint turns the pair into a ResultPoint. Preset reuses it as a count (left) and
 * size (top) for block groups.
 */
package app.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.google.zxing.ResultPoint;

public final class Position {
   public final int kind;
   public int left;
   public int top;

   public Position(int left, int top, int kind) {
      super();
      this.kind = kind;
      this.left = left;
      this.top = top;
   }

   public Position(int kind) {
      super();
      this.kind = kind;
   }

   public void capture(ViewHolder viewHolder) {
      View itemView = viewHolder.itemView;
      int left = itemView.getLeft();
      int top = itemView.getTop();
      // Right and bottom are read but not kept.
      itemView.getRight();
      itemView.getBottom();
      this.left = left;
      this.top = top;
   }

   public final ResultPoint toPoint() {
      return new ResultPoint(this.left, this.top);
   }

   @Override
   public String toString() {
      // Only kind 5 prints coordinates, e.g. left 3, top 7 gives <3 7>.
      switch (this.kind) {
         case 5:
            int left = this.left;
            int top = this.top;
            return "<" + left + ' ' + top + '>';
         default:
            return super.toString();
      }
   }
}

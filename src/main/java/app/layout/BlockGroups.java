package app.layout;

/**
 * A preset's block groups: each Position holds a group's block count (left) and data size (top);
 * overhead is the size every block adds on top of its data.
 */
public final class BlockGroups {
   public final int overhead;
   public final Position[] blocks;

   public BlockGroups(int overhead, Position... blocks) {
      this.overhead = overhead;
      this.blocks = blocks;
   }
}

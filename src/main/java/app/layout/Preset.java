/*
 * Defines a fixed table of thirty layout presets, each with an id, width, height, margin, inset
 * and a BlockGroups pattern. The static block builds every entry in id order, and the constructor
 * derives totalCells from the pattern's blocks and overhead. Callers read PRESETS, and toString
 * prints just the id.
 */
package app.layout;

public final class Preset {
   /**
    * Ids 1 to 24 are square with margin equal to inset; ids 25 to 30 have width less than height.
    */
   public static final Preset[] PRESETS;
   public final int id;
   public final int width;
   public final int height;
   public final int margin;
   public final int inset;
   public final BlockGroups pattern;
   /**
    * Sum over the pattern's blocks of left times (top + overhead), fixed at construction.
    */
   public final int totalCells;

   static {
      // Entry i holds id i + 1, so PRESETS[id - 1] looks a preset up by its id; every pattern here
      // uses kind 0 positions.
      Preset[] presets = new Preset[30];
      Preset preset = new Preset(1, 10, 10, 8, 8, new BlockGroups(5, new Position(1, 3, 0)));
      presets[0] = preset;
      preset = new Preset(2, 12, 12, 10, 10, new BlockGroups(7, new Position(1, 5, 0)));
      presets[1] = preset;
      preset = new Preset(3, 14, 14, 12, 12, new BlockGroups(10, new Position(1, 8, 0)));
      presets[2] = preset;
      preset = new Preset(4, 16, 16, 14, 14, new BlockGroups(12, new Position(1, 12, 0)));
      presets[3] = preset;
      preset = new Preset(5, 18, 18, 16, 16, new BlockGroups(14, new Position(1, 18, 0)));
      presets[4] = preset;
      preset = new Preset(6, 20, 20, 18, 18, new BlockGroups(18, new Position(1, 22, 0)));
      presets[5] = preset;
      preset = new Preset(7, 22, 22, 20, 20, new BlockGroups(20, new Position(1, 30, 0)));
      presets[6] = preset;
      preset = new Preset(8, 24, 24, 22, 22, new BlockGroups(24, new Position(1, 36, 0)));
      presets[7] = preset;
      preset = new Preset(9, 26, 26, 24, 24, new BlockGroups(28, new Position(1, 44, 0)));
      presets[8] = preset;
      preset = new Preset(10, 32, 32, 14, 14, new BlockGroups(36, new Position(1, 62, 0)));
      presets[9] = preset;
      preset = new Preset(11, 36, 36, 16, 16, new BlockGroups(42, new Position(1, 86, 0)));
      presets[10] = preset;
      preset = new Preset(12, 40, 40, 18, 18, new BlockGroups(48, new Position(1, 114, 0)));
      presets[11] = preset;
      preset = new Preset(13, 44, 44, 20, 20, new BlockGroups(56, new Position(1, 144, 0)));
      presets[12] = preset;
      preset = new Preset(14, 48, 48, 22, 22, new BlockGroups(68, new Position(1, 174, 0)));
      presets[13] = preset;
      preset = new Preset(15, 52, 52, 24, 24, new BlockGroups(42, new Position(2, 102, 0)));
      presets[14] = preset;
      preset = new Preset(16, 64, 64, 14, 14, new BlockGroups(56, new Position(2, 140, 0)));
      presets[15] = preset;
      preset = new Preset(17, 72, 72, 16, 16, new BlockGroups(36, new Position(4, 92, 0)));
      presets[16] = preset;
      preset = new Preset(18, 80, 80, 18, 18, new BlockGroups(48, new Position(4, 114, 0)));
      presets[17] = preset;
      preset = new Preset(19, 88, 88, 20, 20, new BlockGroups(56, new Position(4, 144, 0)));
      presets[18] = preset;
      preset = new Preset(20, 96, 96, 22, 22, new BlockGroups(68, new Position(4, 174, 0)));
      presets[19] = preset;
      preset = new Preset(21, 104, 104, 24, 24, new BlockGroups(56, new Position(6, 136, 0)));
      presets[20] = preset;
      preset = new Preset(22, 120, 120, 18, 18, new BlockGroups(68, new Position(6, 175, 0)));
      presets[21] = preset;
      preset = new Preset(23, 132, 132, 20, 20, new BlockGroups(62, new Position(8, 163, 0)));
      presets[22] = preset;
      // The only entry with two block groups: eight of size 156 and two of size 155, each counted
      // separately in totalCells.
      preset = new Preset(24, 144, 144, 22, 22, new BlockGroups(62, new Position(8, 156, 0), new Position(2, 155, 0)));
      presets[23] = preset;
      preset = new Preset(25, 8, 18, 6, 16, new BlockGroups(7, new Position(1, 5, 0)));
      presets[24] = preset;
      preset = new Preset(26, 8, 32, 6, 14, new BlockGroups(11, new Position(1, 10, 0)));
      presets[25] = preset;
      preset = new Preset(27, 12, 26, 10, 24, new BlockGroups(14, new Position(1, 16, 0)));
      presets[26] = preset;
      preset = new Preset(28, 12, 36, 10, 16, new BlockGroups(18, new Position(1, 22, 0)));
      presets[27] = preset;
      preset = new Preset(29, 16, 36, 14, 16, new BlockGroups(24, new Position(1, 32, 0)));
      presets[28] = preset;
      preset = new Preset(30, 16, 48, 14, 22, new BlockGroups(28, new Position(1, 49, 0)));
      presets[29] = preset;
      PRESETS = presets;
   }

   /**
    * Values are stored as given with no range checks, and pattern must be non-null because its
    * overhead and blocks are read at once.
    */
   public Preset(int id, int width, int height, int margin, int inset, BlockGroups pattern) {
      super();
      this.id = id;
      this.width = width;
      this.height = height;
      this.margin = margin;
      this.inset = inset;
      this.pattern = pattern;
      // Read once and added to every group's size, so it is counted once per block rather than
      // once per group.
      int overhead = pattern.overhead;
      int total = 0;

      // Each block group adds its count times (its size plus the shared overhead).
      for(Position block : (Position[])pattern.blocks) {
         // E.g. with overhead 5, a block of left 2, top 10 adds (10 + 5) * 2 = 30; an empty blocks
         // array leaves total at 0.
         total += (block.top + overhead) * block.left;
      }

      this.totalCells = total;
   }

   @Override
   public final String toString() {
      // Only the id, so preset 24 prints as 24.
      return String.valueOf(this.id);
   }
}

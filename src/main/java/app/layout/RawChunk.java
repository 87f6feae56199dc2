/*
 * Pairs an integer type tag with a raw byte array.
 */
package app.layout;

public final class RawChunk {
   public final int type;
   public final byte[] bytes;

   public RawChunk(int type, byte[] bytes) {
      this.type = type;
      this.bytes = bytes;
   }
}

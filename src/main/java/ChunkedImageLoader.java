/*
 * Reads numbered chunks from one resource and turns a chunk into an Image by wrapping it between a
 * fixed 16-byte header and a fixed 12-byte trailer. The resource is one flag byte followed by
 * records: a little-endian 16-bit size, a 16-bit id and size - 2 data bytes. readChunk scans these
 * records from a freshly opened stream, or from the in-memory copy once loadCache has run.
 * loadImage builds on readChunk, and the flag read by the constructor decides how many leading
 * chunk bytes it drops.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ChunkedImageLoader {
  private String resourcePath;
  private byte formatFlag;
  private static final byte[] pngHeader;
  private static final byte[] pngTrailer;
  private byte[] cache = null;

  static {
    pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};
    pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
  }

  public ChunkedImageLoader(String path) throws Exception {

    this.resourcePath = path;
    DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));
    // Only the first byte is read here; until loadCache runs, the stream is reopened for every
    // chunk lookup.
    this.formatFlag = stream.readByte();
    stream.close();
  }

  public final byte[] readChunk(int chunkId) throws Exception {
    DataInputStream stream;
    byte[] buffer;
    byte[] data;
    if (this.cache == null) {
      stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));
      // skip format flag
      stream.skip(1L);
      buffer = new byte[2];
      stream.read(buffer, 0, buffer.length);
      // chunk size, little endian
      short size = (short) ((buffer[1] << 8) | (buffer[0] & 0x000000FF));

      stream.read(buffer, 0, buffer.length);

      short id = (short) (buffer[1] << 8 | buffer[0] & 0x000000FF);

      while (id != chunkId) {
        // Size counts the two id bytes plus the data, so a record with the wrong id is passed over
        // by skipping size - 2 bytes.
        stream.skip(size - 2);
        int count = stream.read(buffer, 0, buffer.length);

        // Running out of records before a matching id yields null.
        if (count < 2) {
          stream.close();
          return null;
        }

        size = (short) ((buffer[1] << 8) | (buffer[0] & 0x000000FF));
        stream.read(buffer, 0, buffer.length);
        id = (short) (buffer[1] << 8 | buffer[0] & 0x000000FF);
      }

      data = new byte[(short) (size - 2)];
      stream.readFully(data, 0, (short) (size - 2));
      stream.close();
      return data;
    } else {
      int offset = 1;
      short size = (short) ((this.cache[2] << 8) | (this.cache[1] & 0x000000FF));
      data = this.cache;
      short id = (short) ((data[3 + offset] << 8) | (data[2 + offset] & 0x000000FF));

      while (id != chunkId) {
        // Each record takes 2 size bytes plus size more. For a record at offset 1 with size 10,
        // the id is at 3 and 4, the 8 data bytes at 5 to 12, and the next record at 13.
        offset += 2 + size;
        if (offset >= this.cache.length) {
          return null;
        }

        size = (short) ((this.cache[offset + 1] << 8) | (this.cache[offset] & 0x000000FF));
        data = this.cache;
        id = (short) ((data[3 + offset] << 8) | (data[2 + offset] & 0x000000FF));
      }

      buffer = new byte[(short) (size - 2)];
      System.arraycopy(this.cache, offset + 4, buffer, 0, (short) (size - 2));
      return buffer;
    }
  }

  public final Image loadImage(int chunkId) throws Exception {
    byte[] chunk = this.readChunk(chunkId);
    int start = 0;

    byte[] png;
    int dataOffset;
    int total;

    if (chunk == null) {
      return null;
    } else {
      // The body copied is total - 28 bytes. For a 100-byte chunk, flag 1 gives a 126-byte image
      // holding chunk bytes 2 to 99; any other flag gives a 128-byte image holding all 100.
      if (this.formatFlag == 1) {
        dataOffset = start + 2; // chunk data offset
        total = chunk.length + 26;
      } else {
        dataOffset = start; // chunk data offset
        total = chunk.length + 28;
      }

      png = new byte[total];
      System.arraycopy(pngHeader, 0, png, 0, pngHeader.length);
      System.arraycopy(chunk, dataOffset, png, pngHeader.length, total - (12 + pngHeader.length));
      System.arraycopy(pngTrailer, 0, png, total - pngTrailer.length, pngTrailer.length);
      return Image.createImage(png, start, png.length);
    }
  }

  /**
   * Does nothing once the cache exists; after that, readChunk serves every lookup from memory
   * instead of reopening the resource.
   */
  public final void loadCache() throws Exception {
    if (this.cache != null) {
      return;
    } else {
      int count;
      int read;
      byte[] block;
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

      Vector blocks = new Vector();
      do {
        block = new byte[1024];
        // A block is read until it is full or the stream ends, so only the last one is short.
        for (count = 0; count < 1024 && (read = stream.read(block, count, 1024 - count)) > 0; count += read) {
        }
        blocks.addElement(block);
      }
      while (count == 1024);

      int length = (blocks.size() - 1) * 1024;
      // count is 0 when the resource length is a multiple of 1024, leaving the last block empty.
      length += count;
      this.cache = new byte[length];

      // Every block but the last is full and copied whole; the last contributes only count bytes.
      for (int blockIndex = 0; blockIndex < blocks.size() - 1; ++blockIndex) {
        block = (byte[]) blocks.elementAt(blockIndex);
        System.arraycopy(block, 0, this.cache, blockIndex * 1024, 1024);
      }

      block = (byte[]) blocks.lastElement();
      System.arraycopy(block, 0, this.cache, (blocks.size() - 1) * 1024, count);

      stream.close();
      blocks.removeAllElements();
      // save memory
      System.gc();
      return;
    }
  }
}

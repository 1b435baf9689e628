/*
 * A ByteArrayOutputStream whose arrays are borrowed from a BytePool, with at least 256 bytes
 * requested at first. Growth goes through ensureCapacity, which hands each outgrown array back to
 * the pool.
 */
package valnorel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayStream extends ByteArrayOutputStream {
  private final BytePool pool;

  public PooledByteArrayStream(BytePool pool, int size) {
    this.pool = pool;
    buf = this.pool.get(Math.max(size, 256));
  }

  @Override public void close() throws IOException {
    pool.put(buf);
    buf = null;
    super.close();
  }

  @Override public void finalize() {
    pool.put(buf);
  }

  private void ensureCapacity(int extra) {
    if (count + extra <= buf.length) return;
    // Requests twice the needed size: with count 250 and a 10-byte write, a 520-byte array is
    // requested and 250 bytes are copied over.
    byte[] newBuffer = pool.get((count + extra) * 2);
    System.arraycopy(buf, 0, newBuffer, 0, count);
    pool.put(buf);
    buf = newBuffer;
  }

  @Override public synchronized void write(byte[] buffer, int offset, int len) {
    ensureCapacity(len);
    super.write(buffer, offset, len);
  }

  @Override public synchronized void write(int oneByte) {
    ensureCapacity(1);
    super.write(oneByte);
  }
}

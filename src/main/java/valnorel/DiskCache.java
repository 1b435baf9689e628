package valnorel;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cache kept as one file per entry in a directory, limited to 5 MiB by dropping the least
 * recently used entries. The index of keys and file sizes is rebuilt from the files in
 * initialize, so entries survive a restart.
 */
public class DiskCache implements Cache {

    private static final String TAG = "DiskCache";
    private static final int MAX_SIZE_BYTES = 5 * 1024 * 1024;
    /** Marks a file written by this class, in this format. */
    private static final int CACHE_MAGIC = 0x44434131;

    private final File rootDirectory;
    /** Key to file size, in access order: the eldest is the least recently used. */
    private final LinkedHashMap<String, Long> entrySizes =
            new LinkedHashMap<String, Long>(16, .75f, true);
    private long totalSize = 0;

    public DiskCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized CacheEntry get(String key) {
        Long size = entrySizes.get(key);
        if (size == null) {
            return null;
        }
        File file = getFileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF())) {
                // Another key with the same file name has overwritten this entry.
                forget(key);
                return null;
            }
            return readEntry(in);
        } catch (IOException e) {
            Log.d(TAG, "get failed for " + file.getAbsolutePath() + ": " + e);
            forget(key);
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            writeEntry(out, entry);
            out.close();
            out = null;
        } catch (IOException e) {
            Log.d(TAG, "put failed for " + file.getAbsolutePath() + ": " + e);
            closeQuietly(out);
            forget(key);
            file.delete();
            return;
        }
        Long oldSize = entrySizes.put(key, file.length());
        totalSize += file.length() - (oldSize == null ? 0 : oldSize);
        pruneIfNeeded();
    }

    /**
     * Creates the directory if needed and indexes the files already in it. Unreadable files are
     * deleted.
     */
    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists()) {
            if (!rootDirectory.mkdirs()) {
                Log.e(TAG, "Unable to create cache dir " + rootDirectory.getAbsolutePath());
            }
            return;
        }
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != CACHE_MAGIC) {
                    throw new IOException("not a cache file");
                }
                String key = in.readUTF();
                Long oldSize = entrySizes.put(key, file.length());
                totalSize += file.length() - (oldSize == null ? 0 : oldSize);
            } catch (IOException e) {
                file.delete();
            } finally {
                closeQuietly(in);
            }
        }
    }

    @Override
    public synchronized void clear() {
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entrySizes.clear();
        totalSize = 0;
    }

    private void forget(String key) {
        Long size = entrySizes.remove(key);
        if (size != null) {
            totalSize -= size;
        }
    }

    private void pruneIfNeeded() {
        Iterator<Map.Entry<String, Long>> iterator = entrySizes.entrySet().iterator();
        while (totalSize > MAX_SIZE_BYTES && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            getFileForKey(eldest.getKey()).delete();
            totalSize -= eldest.getValue();
            iterator.remove();
        }
    }

    /**
     * The name comes from the key's hash and length; the key itself is stored in the file and
     * checked on read.
     */
    private File getFileForKey(String key) {
        return new File(rootDirectory,
                Integer.toHexString(key.hashCode()) + "-" + Integer.toHexString(key.length()));
    }

    private static void writeEntry(DataOutputStream out, CacheEntry entry) throws IOException {
        out.writeBoolean(entry.etag != null);
        if (entry.etag != null) {
            out.writeUTF(entry.etag);
        }
        out.writeLong(entry.serverDate);
        out.writeLong(entry.lastModified);
        out.writeLong(entry.ttl);
        out.writeLong(entry.softTtl);
        Map<String, String> headers = entry.responseHeaders;
        out.writeInt(headers == null ? 0 : headers.size());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
        }
        out.writeInt(entry.data == null ? -1 : entry.data.length);
        if (entry.data != null) {
            out.write(entry.data);
        }
    }

    private static CacheEntry readEntry(DataInputStream in) throws IOException {
        CacheEntry entry = new CacheEntry();
        entry.etag = in.readBoolean() ? in.readUTF() : null;
        entry.serverDate = in.readLong();
        entry.lastModified = in.readLong();
        entry.ttl = in.readLong();
        entry.softTtl = in.readLong();
        int headerCount = in.readInt();
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headerCount; i++) {
            headers.put(in.readUTF(), in.readUTF());
        }
        entry.responseHeaders = headers;
        int length = in.readInt();
        if (length >= 0) {
            entry.data = new byte[length];
            in.readFully(entry.data);
        }
        return entry;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

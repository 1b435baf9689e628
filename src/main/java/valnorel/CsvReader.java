/*
 * Closeable holder of a BufferedReader; close() closes the reader when one is set and does nothing
 * when it is null.
 */
package valnorel;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

public class CsvReader implements Closeable {

    private BufferedReader reader;

    @Override
    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }
}

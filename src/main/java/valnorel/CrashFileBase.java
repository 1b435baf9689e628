package valnorel;

import java.io.File;

/**
 * A crash file on disk, named by its key: "abc.dmp" and "abc.json" both have the key "abc".
 */
abstract class CrashFileBase {
  private final File file;

  CrashFileBase(final File file) {
    this.file = file;
  }

  File getFile() {
    return file;
  }

  /**
   * The file name without its last extension; a name without a dot is its own key.
   */
  String getKey() {
    final String name = file.getName();
    final int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }
}

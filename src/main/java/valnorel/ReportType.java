/*
 * Report kinds, each rendered by toString as the file extension used in stored file names.
 * fromExtension maps an extension back to its kind with an exact, case-sensitive match that
 * includes the leading dot, such as ".log".
 */
package valnorel;

enum ReportType {
  JAVA_CRASH {
    @Override public String toString() {
      return ".javacrash";
    }
  },
  NATIVE_CRASH {
    @Override public String toString() {
      return ".nativecrash";
    }
  },
  EXCEPTION {
    @Override public String toString() {
      return ".exception";
    }
  },
  LOG {
    @Override public String toString() {
      return ".log";
    }
  };

  public static ReportType fromExtension(final String extension) {
    if (extension.equals(JAVA_CRASH.toString())) return JAVA_CRASH;
    if (extension.equals(NATIVE_CRASH.toString())) return NATIVE_CRASH;
    if (extension.equals(EXCEPTION.toString())) return EXCEPTION;
    if (extension.equals(LOG.toString())) return LOG;

    // Any other extension, including ".LOG" or "log" without the dot, throws
    // IllegalArgumentException.
    throw new IllegalArgumentException();
  }
}

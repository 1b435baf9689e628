/*
 * Holds an error code with an optional description, detail code and sub code, none of which change
 * after construction. Detail and sub codes are -1 unless a constructor sets them, and the
 * code-only constructor leaves the description null.
 */
package valnorel;

public final class ErrorInfo {
  private int code;
  private int detailCode = -1;
  private CharSequence description;
  private int subCode = -1;

  public ErrorInfo(int code) {
      this.code = code;
  }

  public ErrorInfo(int code, CharSequence description, int detailCode) {
      this.code = code;
      this.description = description;
      this.detailCode = detailCode;
  }

  public ErrorInfo(int code, String description, int detailCode, int subCode) {
    this.code = code;
    this.description = description;
    this.detailCode = detailCode;
    this.subCode = subCode;
}

    public int getSubCode() {
      return this.subCode;
    }

    public int getDetailCode() {
      return this.detailCode;
  }

  public CharSequence getDescription() {
      return this.description;
  }

  public int getCode() {
      return this.code;
  }
}

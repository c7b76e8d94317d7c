/*
 * An immutable anchor, handle and closed flag set up through a Builder. build passes only the
 * anchor and always gives closed as false.
 */
package app.ui;

public final class Options {
  public final Anchor anchor;
  public final Handle handle;
  public final boolean closed;

  private Options(Anchor anchor, Handle handle, boolean closed) {
    this.anchor = anchor;
    this.handle = handle;
    this.closed = closed;
  }

  public static final class Builder {


    private Anchor anchor;
    private Handle handle;
    private boolean closed = false;

    public Builder setAnchor(Anchor anchor) {
      this.anchor = anchor;
      return this;
    }

    public Options build() {
      return new Options(anchor, handle, false);
    }
  }
}

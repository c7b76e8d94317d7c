/*
 * Action listener that also accepts a BaseDialog item.
 */
package app.ui;

public interface ValueSink extends ActionListener2 {
  void accept(BaseDialog item);
}

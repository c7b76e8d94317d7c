/*
 * Named content node that receives the nodes placed before and after it.
 */
package app.ui;

import java.util.List;

public interface ContentNode {
    void appendTo(List<ContentNode> before, List<ContentNode> after);

    String getName();
}

/*
 * Decides whether a form element's condition holds together with the conditions of items linked to
 * it in the fragment's view. The constructor builds a root evaluator from the host's item. From
 * the view's collected conditions it adds one evaluator per linked input whose name equals a
 * condition's left side. allMatched then looks up each evaluator's form host in the fragment,
 * reads its current item value and requires every linked evaluator, and then the root, to match.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

public final class SpidItemResolver {
    private final FormElement host;
    private final SpidFormFragment source;
    private final ConditionEvaluator rootItem;
    /**
     * Filled only by the constructor and never cleared; stays empty when the fragment has no view
     * or no conditions.
     */
    private final ArrayList<ConditionEvaluator> matchedItems;

    public SpidItemResolver(FormElement host, SpidFormFragment source) {
        Intrinsics.checkNotNullParameter((Object)host, "");
        Intrinsics.checkNotNullParameter((Object)source, "");
        this.host = host;
        this.source = source;
        this.rootItem = new ConditionEvaluator(this.host.getItem());
        this.matchedItems = new ArrayList<>();
        SpidView spidView = this.source.getView3();
        this.collectMatches(spidView != null ? spidView.getAllSpidItemsWithMappedSubItems() : null);
    }

    /**
     * Host lookup for the root evaluator; when it returns null, allMatched tests the root against
     * null.
     */
    private final FormItemHost buildState() {
        return BundleHelper.findHost(this.source, this.rootItem);
    }

    // Adds one condition per input of a linked item whose name equals the condition's left side.
    private final void collectMatches(List<? extends SpidItem> list) {
        SpidView spidView = this.source.getView3();
        if (spidView != null) {
            List<ConditionEvaluator> conditions = BundleHelper.collectConditions(spidView);
            if (conditions != null) {
                for (ConditionEvaluator conditionEvaluator : conditions) {
                    ArrayList<SpidInput> arrayList = conditionEvaluator.getLink().getInputs();
                    if (arrayList == null) continue;
                    List<SpidInput> matchingInputs = new ArrayList<>();
                    for (SpidInput spidInput : arrayList) {
                        if (Intrinsics.areEqual((Object)spidInput.getName(), (Object)conditionEvaluator.getLeft())) {
                            matchingInputs.add(spidInput);
                        }
                    }
                    for (SpidInput spidInput : matchingInputs) {
                        // One evaluator is added per matching input, each over the same link, so
                        // two inputs whose names equal the left side add two identical evaluators.
                        this.matchedItems.add(new ConditionEvaluator(conditionEvaluator.getLink()));
                    }
                }
            }
        }
    }

    public final boolean allMatched() {
        boolean linkedAllMatch = true;
        for (ConditionEvaluator conditionEvaluator : this.matchedItems) {
            // Each evaluator is given the value of the host found for it, as the root is below, and
            // the first failure stops the loop so the root is never checked.
            FormItemHost linked = BundleHelper.findHost(this.source, conditionEvaluator);
            if (!conditionEvaluator.matches(linked != null && linked.getItem2() != null ? linked.getItem2().getValue() : null)) {
                linkedAllMatch = false;
                break;
            }
        }
        // With no linked evaluators the loop does nothing and the result rests on the root alone.
        if (linkedAllMatch) {
            ConditionEvaluator conditionEvaluator = this.rootItem;
            FormItemHost formItemHost = this.buildState();
            Object object = null;
            if (formItemHost != null) {
                FormItem<?, ?> formItem = formItemHost.getItem2();
                if (formItem != null) {
                    object = formItem.getValue();
                }
            }
            if (conditionEvaluator.matches(object)) {
                return true;
            }
        }
        return false;
    }
}

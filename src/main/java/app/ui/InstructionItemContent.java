/*
 * Value holder for an optional instruction string, whose equality, hash and text form depend only
 * on that string.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class InstructionItemContent {

    /**
     * Null when built with the no-argument constructor; equals treats two null instructions as
     * equal, and hashCode maps null to 0.
     */
    private String instruction;

    public InstructionItemContent() {
    }

    public InstructionItemContent(String instruction) {
        this.instruction = instruction;
    }

    public final String getInstruction() {
        return instruction;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof InstructionItemContent)) {
            return false;
        }
        InstructionItemContent value = (InstructionItemContent) object;
        if (!Intrinsics.areEqual(instruction, value.instruction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.instruction == null ? 0 : this.instruction.hashCode();
    }

    @Override
    public String toString() {
        return "InstructionListItemContent(instruction=" + this.instruction + ")";
    }
}

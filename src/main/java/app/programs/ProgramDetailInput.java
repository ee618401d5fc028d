/*
 * Immutable value that pairs a refresh flag with a program id. Equality, hashing and the text form
 * all use both fields.
 */
package app.programs;

public final class ProgramDetailInput {
    public final boolean refreshData;
    public final int programId;

    public ProgramDetailInput(boolean refreshData, int programId) {
        this.refreshData = refreshData;
        this.programId = programId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProgramDetailInput)) {
            return false;
        }
        ProgramDetailInput programDetailInput = (ProgramDetailInput) other;
        boolean otherRefresh = programDetailInput.refreshData;
        boolean ownRefresh = this.refreshData;
        // Two inputs are equal only when both the flag and the id match, so the same program
        // requested with and without refresh counts as two different inputs.
        if (ownRefresh != otherRefresh) {
            return false;
        }
        return this.programId == programDetailInput.programId;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. For example,
        // refreshData=true with programId=5 gives 1231*31+5 = 38166, while false gives 38352.
        int flagHash = 1231;
        boolean refresh = this.refreshData;
        if (!refresh) {
            flagHash = 1237;
        }
        return (flagHash * 31) + this.programId;
    }

    @Override
    public final String toString() {
        return "GetProgramDetailInput(refreshData=" + this.refreshData + ", programId=" + this.programId + ")";
    }
}

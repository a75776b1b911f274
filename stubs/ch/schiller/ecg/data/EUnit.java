/*
 * Stand-in for the platform's units of measurement: the units that the test tools print.
 */
package ch.schiller.ecg.data;

public enum EUnit {
    VOLT("V"),
    SECOND("s");

    private final String acronym;

    EUnit(String acronym) {
        this.acronym = acronym;
    }

    public String getAcronym() {
        return acronym;
    }
}

package com.dornenix.workinukraine.model;

/**
 * The minimum salary chosen in the search parameters: the amount, its index in R.array.min_salary
 * (0 = not chosen) and whether vacancies without a salary are shown too.
 */
public class SalaryFilter {
    private int minSalary;
    private int minSalaryIndex;
    private boolean showNoSalaryVacancies;

    public SalaryFilter(int minSalary, int minSalaryIndex, boolean showNoSalaryVacancies) {
        this.minSalary = minSalary;
        this.minSalaryIndex = minSalaryIndex;
        this.showNoSalaryVacancies = showNoSalaryVacancies;
    }

    public int getMinSalary() {
        return minSalary;
    }

    public int getMinSalaryIndex() {
        return minSalaryIndex;
    }

    public boolean isShowNoSalaryVacancies() {
        return showNoSalaryVacancies;
    }
}

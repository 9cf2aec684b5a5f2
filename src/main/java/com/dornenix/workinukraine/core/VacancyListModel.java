/*
 * Keeps two lists of Comment items: every item ever received, and the subset shown. An item whose
 * employer id equals another item's id is treated as that item's child. An item with a null id is
 * a placeholder marking where children load. Changes go through setVacancies, restoreVacancy and
 * removeVacancy, and each of them ends by calling the listener. Subclasses react to a restored
 * placeholder through onVacancyChanged.
 */
package com.dornenix.workinukraine.core;

import com.dornenix.workinukraine.model.Employer;
import com.dornenix.workinukraine.model.Comment;

import java.util.ArrayList;
import java.util.List;

public abstract class VacancyListModel {

    private List allVacancies;
    private List visibleVacancies;
    private ChangeListener listener;

    public VacancyListModel(ChangeListener listener) {
        this.listener = listener;
        allVacancies = new ArrayList();
        visibleVacancies = new ArrayList();
    }

    public List getVisibleVacancies() {
        return visibleVacancies;
    }

    public void setVacancies(List vacancies) {
        // Integer.MAX_VALUE marks that no placeholder was found.
        int insertIndex = Integer.MAX_VALUE;
        // An entry without id is a placeholder; new items take its place
        for (int i = 0; i < visibleVacancies.size(); i++) {
            if (((Comment) visibleVacancies.get(i)).getId() == null) {
                allVacancies.remove(visibleVacancies.get(i));
                visibleVacancies.remove(i);
                insertIndex = i;
                // When a placeholder is removed the listener fires here and again at the end of
                // the method.
                listener.onChange();
                break;
            }
        }

        for (Object o : vacancies) {
            Comment vacancy = (Comment) o;
            // Without a placeholder only top-level items (no employer) are shown, appended at the
            // end. With one, only child items are shown, at its position. Example: placeholder at
            // 3 and input [C1, T, C2] put C1 at 3 and C2 at 4 and leave T hidden.
            if (vacancy.getId() != null && (vacancy.getEmployer() == null) == (insertIndex == Integer.MAX_VALUE)) {
                if (insertIndex == Integer.MAX_VALUE) {
                    visibleVacancies.add(vacancy);
                } else {
                    // Each item goes after the one before, so they keep their order. For
                    // example, A then B gives [...,A,B,...].
                    visibleVacancies.add(insertIndex++, vacancy);
                }
            }
        }

        // Every input item is kept here, including hidden ones and placeholders, so later restores
        // can find them.
        allVacancies.addAll(vacancies);

        listener.onChange();
    }

    public void restoreVacancy(Comment vacancy) {
        String employerId = vacancy.getId();
        // If the item is not shown the index is -1, so restored children start at position 0.
        int index = visibleVacancies.indexOf(vacancy);
        for (Object o : allVacancies) {
            Comment vac = (Comment) o;
            Employer employer = vac.getEmployer();
            if (employer == null) {
                continue;
            }

            if (employerId.equals(employer.getId())) {
                // Children are inserted right after the item and after one another, in the order
                // of allVacancies.
                visibleVacancies.add(++index, vac);
                // Restoring stops at the first child placeholder, and the subclass is told about
                // the parent item.
                if (vac.getId() == null) {
                    onVacancyChanged(vacancy);
                    break;
                }
            }
        }

        listener.onChange();
    }

    /**
     * Hides the given item's children but keeps the item itself and leaves allVacancies unchanged.
     */
    public void removeVacancy(Comment vacancyToRemove) {
        List employerIds = new ArrayList();
        employerIds.add(vacancyToRemove.getId());

        // The walk runs from the end. Each hidden child's id is added as it goes, so items at
        // lower positions whose employer is an already hidden child are hidden too.
        for (int i = allVacancies.size() - 1; i >= 0; i--) {
            Comment vacancy = (Comment) allVacancies.get(i);
            Employer employer = vacancy.getEmployer();
            if (employer == null) {
                continue;
            }

            if (employerIds.contains(employer.getId())) {
                visibleVacancies.remove(vacancy);
                employerIds.add(vacancy.getId());
            }
        }

        listener.onChange();
    }

    public boolean containsInAll(Comment vacancy) {
        return containsEmployer(vacancy, allVacancies);
    }

    public boolean isVisible(Comment vacancy) {
        return containsEmployer(vacancy, visibleVacancies);
    }

    /**
     * True when some item in the list has an employer whose id equals this item's id, that is,
     * when the item has children there.
     */
    private boolean containsEmployer(Comment vacancy, List list) {
        String employerId = vacancy.getId();
        for (Object o : list) {
            Comment vac = (Comment) o;
            Employer employer = vac.getEmployer();
            if (employer == null) {
                continue;
            }

            if (employerId.equals(employer.getId())) {
                return true;
            }
        }

        return false;
    }

    public abstract void onVacancyChanged(Comment vacancy);
}

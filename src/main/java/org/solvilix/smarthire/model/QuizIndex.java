/*
 * Holds one course section: its two numeric ids, its name, summary and date-time text, and the
 * list of quiz modules shown under it, all as plain fields behind setters and getters.
 */
package org.solvilix.smarthire.model;

import java.util.List;

/**
 * One section of a course, with the quiz modules it holds.
 */
public class QuizIndex {
    private int indexId;
    private int id;
    private String indexName;
    private String indexSummary;
    private String indexDateTime;
    /**
     * Null until setSubItems runs; the getter hands back this same list object, so changes made
     * through it show here.
     */
    private List<QuizModules> subItems;

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setIndexSummary(String indexSummary) {
        this.indexSummary = indexSummary;
    }

    public void setIndexDateTime(String indexDateTime) {
        this.indexDateTime = indexDateTime;
    }

    public List<QuizModules> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<QuizModules> subItems) {
        this.subItems = subItems;
    }
}

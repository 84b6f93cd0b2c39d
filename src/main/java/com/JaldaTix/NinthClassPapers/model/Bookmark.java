/*
 * Holds one bookmark: the subject name and a page number, filled in before the database stores it;
 * the id can be set but has no getter here.
 */
package com.JaldaTix.NinthClassPapers.model;

/**
 * One row of fav_table: a bookmarked page (1-based) of a subject.
 */
public class Bookmark {
    private String id;
    private String subjectName;
    /**
     * The tests bookmark page 3 for pager item 2, so this is the item plus one.
     */
    private int pageNumber;

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}

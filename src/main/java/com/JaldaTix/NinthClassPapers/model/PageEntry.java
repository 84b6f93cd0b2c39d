/*
 * Carries one page-index row from a subject's table to ContentActivity's list: an id, the content
 * name shown and the page number, all as strings.
 */
package com.JaldaTix.NinthClassPapers.model;

/**
 * One row of a subject's page table: id, content name and page number.
 */
public class PageEntry {
    private String id;
    private String contentName;
    /**
     * Kept as text; the index test reads "2" as the second row's page number.
     */
    private String pageNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}

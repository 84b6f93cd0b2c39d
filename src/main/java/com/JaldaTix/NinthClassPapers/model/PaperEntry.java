/*
 * Carries one subject row from the database to MainActivity's list and on to ContentActivity. The
 * table name and total pages travel on as intent extras, and the status decides whether the row
 * shows the downloaded image.
 */
package com.JaldaTix.NinthClassPapers.model;

/**
 * One row of the subjects table: id, subject name, status ("0" until downloaded), the name of the
 * subject's page table and its total pages.
 */
public class PaperEntry {
    private String id;
    private String subjectName;
    /**
     * A string, not a flag; Start compares it with "0", and after a download the tests read "1".
     */
    private String status;
    private String tableName;
    /**
     * Text, not a number; it is passed unchanged as the Total_Pages extra, "4" for English.
     */
    private String totalPages;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}

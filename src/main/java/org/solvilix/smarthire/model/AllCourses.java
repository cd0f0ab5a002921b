/*
 * Holds one course's numeric id, image address, short and full names, summary and status as plain
 * fields, set and read through accessors that check nothing.
 */
package org.solvilix.smarthire.model;

/**
 * One course of the course grid, as bodhiappws_get_all_courses lists it.
 */
public class AllCourses {
    /**
     * Numeric fields read 0 and text fields read null until their setter runs.
     */
    private int id;
    private String courseimage;
    private String shortname;
    private String fullname;
    private String summary;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseimage() {
        return courseimage;
    }

    public void setCourseimage(String courseimage) {
        this.courseimage = courseimage;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds one quiz module's data as a mutable bean with nine private fields, each read and written
 * only through its own getter and setter. Nothing is validated, computed or linked between fields.
 */
package org.solvilix.smarthire.model;

/**
 * The implicit public no-argument constructor leaves ints at zero and strings at null until their
 * setters run.
 */
public class QuizModules {
    private String avilableInfo;
    private  int moduleSubIndexId;
    private  int moduleId;
    private  int moduleContentType;
    private String moduleUrl;
    private  String moduleFileLogUrl;
    private  String moduleName;
    private int questionCount;
    private  int timeLimit;

    /**
     * Under JavaBeans naming, this accessor pair exposes the property as avilableInfo, keeping the
     * field's spelling.
     */
    public String getAvilableInfo() {
        return avilableInfo;
    }

    public void setAvilableInfo(String avilableInfo) {
        this.avilableInfo = avilableInfo;
    }

    public int getModuleSubIndexId() {
        return moduleSubIndexId;
    }

    public void setModuleSubIndexId(int moduleSubIndexId) {
        this.moduleSubIndexId = moduleSubIndexId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleContentType() {
        return moduleContentType;
    }

    public void setModuleContentType(int moduleContentType) {
        this.moduleContentType = moduleContentType;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public String getModuleFileLogUrl() {
        return moduleFileLogUrl;
    }

    public void setModuleFileLogUrl(String moduleFileLogUrl) {
        this.moduleFileLogUrl = moduleFileLogUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Any int is stored as given, including zero or negative values; the same holds for the other
     * int setters.
     */
    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * Strings in the setters are stored as passed, null included.
     */
    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
}

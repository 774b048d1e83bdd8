/*
 * Plain holder for one case record belonging to a store, with getters and setters only and no
 * Serializable marker. It keeps ids and area as ints, names, style, image and detail as Strings,
 * and four fields as Object.
 */
package com.zaldator.flexiblespace.bean;

public class FenzhanCaseBean {

    private String caseDetail;
    private String mainImage;
    /**
     * `sharedescription`, `sortNum`, `pcDetail` and `pcImg` are Object. Their runtime type is not
     * fixed by this class and they may be null, so callers check or cast before use.
     */
    private Object sharedescription;
    /**
     * `sortNum` is an Object here, whereas BannerBean's `sortNum` is an int. Sorting code cannot
     * assume a number without checking.
     */
    private Object sortNum;
    /**
     * `createtime` is an unparsed String. Any date comparison or ordering has to parse it first.
     */
    private String createtime;
    /**
     * `area`, `caseId` and `communityStoreId` are primitive ints. When never set they read as 0
     * rather than null, so an unset value cannot be told apart from a real 0.
     */
    private int area;
    private String areaName;
    private int caseId;
    private Object pcDetail;
    private int communityStoreId;
    private Object pcImg;
    private String areaModel;
    private String caseName;
    private String caseStyle;

    public String getCaseDetail() {
        return caseDetail;
    }

    public void setCaseDetail(String caseDetail) {
        this.caseDetail = caseDetail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public Object getSharedescription() {
        return sharedescription;
    }

    public void setSharedescription(Object sharedescription) {
        this.sharedescription = sharedescription;
    }

    public Object getSortNum() {
        return sortNum;
    }

    public void setSortNum(Object sortNum) {
        this.sortNum = sortNum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public Object getPcDetail() {
        return pcDetail;
    }

    public void setPcDetail(Object pcDetail) {
        this.pcDetail = pcDetail;
    }

    public int getCommunityStoreId() {
        return communityStoreId;
    }

    public void setCommunityStoreId(int communityStoreId) {
        this.communityStoreId = communityStoreId;
    }

    public Object getPcImg() {
        return pcImg;
    }

    public void setPcImg(Object pcImg) {
        this.pcImg = pcImg;
    }

    public String getAreaModel() {
        return areaModel;
    }

    public void setAreaModel(String areaModel) {
        this.areaModel = areaModel;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseStyle() {
        return caseStyle;
    }

    public void setCaseStyle(String caseStyle) {
        this.caseStyle = caseStyle;
    }
}

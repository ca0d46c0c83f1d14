package com.dorvinor.dishanv3.model;

/**
 * One served city. url is the service address of that city's backend, so the current city decides
 * where every request goes (UrlConfig.getServiceUrl).
 */
public class CityItemModel {

    private String id;
    private String type;
    private String status;
    //区域ID
    private String disid;
    //省份
    private String province;
    //城市名称
    private String cityname;
    //服务地址
    private String url;

    public CityItemModel() {
    }

    public CityItemModel(String id, String type, String status, String disid, String province,
            String cityname, String url) {
        this.id = id;
        this.type = type;
        this.status = status;
        this.disid = disid;
        this.province = province;
        this.cityname = cityname;
        this.url = url;
    }

    public String getDisid() {
        return disid;
    }

    public void setDisid(String disid) {
        this.disid = disid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.dorvinor.dishanv3.model;

import java.io.Serializable;

/**
 * Reply of the version check. versionid is compared as a number with the installed version code;
 * url is where the new package is downloaded.
 */
public class VersionModel extends ResponseModel implements Serializable {

    private static final long serialVersionUID = 4621873905218756431L;

    //最新版本号
    private String versionid;
    //下载地址
    private String url;
    //更新说明
    private String description;

    public String getVersionid() {
        return versionid;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

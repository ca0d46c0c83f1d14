package com.quaterio.chianc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GuanzhubuluoModel extends BaseModel implements java.io.Serializable {

    private boolean is_seckill_open;
    private int totalpage;
    private int totalsize;
    private List<Tribe_list> tribe_list;
    private String url_seckill_enter;

    public int getTotalpage() {
        return totalpage;
    }

    public int getTotalsize() {
        return totalsize;
    }

    public List<Tribe_list> getTribe_list() {
        return tribe_list;
    }

    public String getUrl_seckill_enter() {
        return url_seckill_enter;
    }


    public boolean is_seckill_open() {
        return is_seckill_open;
    }

    public void setIs_seckill_open(boolean is_seckill_open) {
        this.is_seckill_open = is_seckill_open;
    }


    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public void setTribe_list(List<Tribe_list> tribe_list) {
        this.tribe_list = tribe_list;
    }

    public void setUrl_seckill_enter(String url_seckill_enter) {
        this.url_seckill_enter = url_seckill_enter;
    }


    public static class Tribe_list extends BaseListItem implements Parcelable, Serializable, Comparable<Tribe_list> {
        public static final String IS_MY_YES = "1";

        private String boxname;
        private String boxid;//报箱id

        private String index;
        private String boxpic;//报箱图片
        private String distance;
        private String isrunning;
        private String selected;
        private String windowid;

        private String tribeid;//部落id
        private String remark;
        private String termid;//订餐值餐期id
        private int bill_type;//订单类型
        private String orderdate;
        private String weekdate;
        private String ismy;

        private String tip;
        private String showkill;
        private String ispresale;
        private String windowname;
        private String killurl;


        private boolean isFirst = false;
        private boolean isMore = false;

        private String picture;//取餐图片
        private String longitude;//经度
        private String latitude;//纬度
        private String cfid; //取餐ID
        private String districtid;
        private String termname;//取餐时间
        private String restcnt;//剩余

        public Tribe_list() {

        }

        protected Tribe_list(Parcel in) {
            this.distance = in.readString();
            this.isrunning = in.readString();
            this.selected = in.readString();
            this.tribeid = in.readString();
            this.remark = in.readString();
            this.termid = in.readString();
            this.bill_type = in.readInt();
            this.isFirst = in.readByte() != 0;
            this.isMore = in.readByte() != 0;
            this.picture = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.cfid = in.readString();
            this.districtid = in.readString();
            this.termname = in.readString();
            this.restcnt = in.readString();
            this.boxname = in.readString();
            this.boxid = in.readString();
            this.index = in.readString();
            this.boxpic = in.readString();
            this.windowid = in.readString();
            this.orderdate = in.readString();
            this.weekdate = in.readString();
            this.ismy = in.readString();
            this.tip = in.readString();
            this.showkill = in.readString();
            this.ispresale = in.readString();
            this.windowname = in.readString();
            this.killurl = in.readString();
        }

        public int getBill_type() {
            return bill_type;
        }

        public String getBoxid() {
            return boxid;
        }

        public String getBoxname() {
            return boxname;
        }

        public String getBoxpic() {
            return boxpic;
        }

        public String getCfid() {
            return cfid;
        }

        public String getDistance() {
            return distance;
        }

        public String getDistrictid() {
            return districtid;
        }

        public String getIndex() {
            return index;
        }

        public String getIsmy() {
            return ismy;
        }

        public String getIspresale() {
            return ispresale;
        }

        public String getIsrunning() {
            return isrunning;
        }

        public String getKillurl() {
            return killurl;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public String getPicture() {
            return picture;
        }

        public String getRemark() {
            return remark;
        }

        public String getRestcnt() {
            return restcnt;
        }

        public String getSelected() {
            return selected;
        }

        public String getShowkill() {
            return showkill;
        }

        public String getTermid() {
            return termid;
        }

        public String getTermname() {
            return termname;
        }

        public String getTip() {
            return tip;
        }

        public String getTribeid() {
            return tribeid;
        }

        public String getWeekdate() {
            return weekdate;
        }

        public String getWindowid() {
            return windowid;
        }

        public String getWindowname() {
            return windowname;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public boolean isMore() {
            return isMore;
        }

        public void setBill_type(int bill_type) {
            this.bill_type = bill_type;
        }

        public void setBoxid(String boxid) {
            this.boxid = boxid;
        }

        public void setBoxname(String boxname) {
            this.boxname = boxname;
        }

        public void setBoxpic(String boxpic) {
            this.boxpic = boxpic;
        }

        public void setCfid(String cfid) {
            this.cfid = cfid;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDistrictid(String districtid) {
            this.districtid = districtid;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setIsFirst(boolean is) {
            this.isFirst = is;
        }

        public void setIsMore(boolean is) {
            this.isMore = is;
        }

        public void setIsmy(String ismy) {
            this.ismy = ismy;
        }

        public void setIspresale(String ispresale) {
            this.ispresale = ispresale;
        }

        public void setIsrunning(String isrunning) {
            this.isrunning = isrunning;
        }

        public void setKillurl(String killurl) {
            this.killurl = killurl;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRestcnt(String restcnt) {
            this.restcnt = restcnt;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public void setShowkill(String showkill) {
            this.showkill = showkill;
        }

        public void setTermid(String termid) {
            this.termid = termid;
        }

        public void setTermname(String termname) {
            this.termname = termname;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTribeid(String tribeid) {
            this.tribeid = tribeid;
        }

        public void setWeekdate(String weekdate) {
            this.weekdate = weekdate;
        }

        public void setWindowid(String windowid) {
            this.windowid = windowid;
        }

        public void setWindowname(String windowname) {
            this.windowname = windowname;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.distance);
            dest.writeString(this.isrunning);
            dest.writeString(this.selected);
            dest.writeString(this.tribeid);
            dest.writeString(this.remark);
            dest.writeString(this.termid);
            dest.writeInt(this.bill_type);
            dest.writeByte(isFirst ? (byte) 1 : (byte) 0);
            dest.writeByte(isMore ? (byte) 1 : (byte) 0);
            dest.writeString(this.picture);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.cfid);
            dest.writeString(this.districtid);
            dest.writeString(this.termname);
            dest.writeString(this.restcnt);
            dest.writeString(this.boxname);
            dest.writeString(this.boxid);
            dest.writeString(this.index);
            dest.writeString(this.boxpic);
            dest.writeString(this.windowid);
            dest.writeString(this.orderdate);
            dest.writeString(this.weekdate);
            dest.writeString(this.ismy);
            dest.writeString(this.tip);
            dest.writeString(this.showkill);
            dest.writeString(this.ispresale);
            dest.writeString(this.windowname);
            dest.writeString(this.killurl);
        }

        public static final Parcelable.Creator<Tribe_list> CREATOR = new TribeListCreator();

        @Override
        public int compareTo(Tribe_list another) {

            int li = Integer.parseInt(getSelected());
            int ai = Integer.parseInt(another.getSelected());

            return li < ai ? 1 : getSelected().equals(another.getSelected()) ? 0
                    : -1;
        }

    }

}

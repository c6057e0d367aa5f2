/*
 * Holds one banquet record as a flat set of mutable properties, each read and written through a
 * plain getter and setter pair with no validation, conversion or side effect. Values enter only
 * through the setters and leave only through the getters, and no method reads any field but its
 * own. Setters can therefore run in any order and any number of times, and the last call wins.
 * Dates, times, coordinates and phone numbers are kept as raw Strings, counts and codes as ints,
 * and two properties as untyped Object. On a fresh instance every int is 0 and every String and
 * Object is null until its setter runs.
 */
package com.daltevia.ailinggong.net.model.sjf;

/**
 * Has only the implicit no-argument constructor and does not override equals, hashCode or
 * toString. Two instances holding identical values therefore still compare unequal with equals,
 * and printing one shows the class name and a hash rather than its contents.
 */
public class SjfBanquet {

    /**
     * A primitive int rather than Integer, so it can never be null; an instance whose id was never
     * set reports 0.
     */
    private int id;
    private int status;
    /**
     * Declared as Object, so a value of any type can be stored here; a reader must check the
     * runtime type with instanceof before casting, or a ClassCastException follows.
     */
    private Object dispatch_usertype;
    /**
     * Untyped in the same way as dispatch_usertype; nothing in the class limits what this value
     * holds.
     */
    private Object sj_task_params_source;
    private int sj_task_status;
    private int push_state;
    /**
     * An int used in place of a boolean; the class sets no range, so any int, including a negative
     * one, is accepted and returned unchanged.
     */
    private int is_canceled;
    private int sjf_banquet_yxh_snapshot_id;
    private int sjf_banquet_belong;
    private int sj_taskid;
    private int sj_orderid;
    private String sj_task_address;
    /**
     * A timestamp kept as unparsed text; no format is checked, so a malformed string is stored and
     * returned exactly as given.
     */
    private String pushed_at;
    /**
     * The fields prefixed yxh__ form a separate group from the sj and push fields above. The
     * double underscore is part of each name, and every accessor keeps it verbatim, as in
     * getYxh__areaName.
     */
    private String yxh__applicantDate;
    private String yxh__areaName;
    private int yxh__banquetBelong;
    private String yxh__banquetProvinceName;
    private String yxh__banquetCityName;
    private String yxh__banquetDistrictName;
    private String yxh__banquetAddress;
    private String yxh__banquetAddressDetail;
    private String yxh__banquetDate;
    private int yxh__banquetCategory;
    private int yxh__banquetType;
    /**
     * tableNum and wineNum are independent ints; no method relates one to the other or rejects a
     * negative count.
     */
    private int yxh__tableNum;
    private int yxh__wineNum;
    private String yxh__productName;
    private String yxh__customerName;
    private int yxh__hasPushOrder;
    private int yxh__hasValueAdded;
    private String yxh__supplierName;
    /**
     * Kept as a String, so leading zeros and symbols survive, which an int could not hold.
     */
    private String yxh__supplierPhone;
    /**
     * Latitude and longitude are Strings, so a caller must parse them before any arithmetic.
     * Double.parseDouble, for instance, throws NumberFormatException on non-numeric text and
     * NullPointerException when the field is still null.
     */
    private String yxh__latitude;
    private String yxh__longitude;
    private String yxh__terminalCode;
    private String yxh__terminalName;
    private String yxh__storeAreaName;
    private String yxh__provinceName;
    private String yxh__cityName;
    private String yxh__districtName;
    private String yxh__saleMan;
    private String yxh__saleManPhone;
    /**
     * Typed as String, not boolean, so it can be null or hold any text; compare its content
     * instead of treating it as a true or false flag.
     */
    private String yxh__bool;
    private String yxh__unit;
    private String yxh__remark;
    private int yxh__balcony;
    /**
     * A modification time stored as text; the class never updates it on its own when other setters
     * run.
     */
    private String yxh__modifyTime;
    private int yxh__banquetAddressType;
    private String yxh__subDistrictName;
    private String yxh__buildingName;
    private String yxh__banquetRoomName;
    private String yxh__buName;
    /**
     * request_received_at, created_at and updated_at are never written by the class itself, so
     * they change only when their setters are called.
     */
    private String request_received_at;
    private String created_at;
    private String updated_at;

    /**
     * Returns the last value passed to setYxh__banquetType, or 0 if that setter was never called.
     */
    public int getYxh__banquetType() {
        return yxh__banquetType;
    }

    public void setYxh__banquetType(int yxh__banquetType) {
        this.yxh__banquetType = yxh__banquetType;
    }

    /**
     * Declared after the first accessor pair instead of with the other fields. No field here has
     * an initializer, so its position changes nothing, and like the other Strings it starts as
     * null.
     */
    private String yxh__orderCode;

    /**
     * Can return null on a fresh instance, so callers that compare or concatenate it should check
     * for null first.
     */
    public String getYxh__orderCode() {
        return yxh__orderCode;
    }

    public void setYxh__orderCode(String yxh__orderCode) {
        this.yxh__orderCode = yxh__orderCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored reference itself, so mutating a mutable object obtained here also changes
     * what later calls see.
     */
    public Object getDispatch_usertype() {
        return dispatch_usertype;
    }

    /**
     * Stores the argument reference without copying it; passing null clears the value.
     */
    public void setDispatch_usertype(Object dispatch_usertype) {
        this.dispatch_usertype = dispatch_usertype;
    }

    public Object getSj_task_params_source() {
        return sj_task_params_source;
    }

    public void setSj_task_params_source(Object sj_task_params_source) {
        this.sj_task_params_source = sj_task_params_source;
    }

    public int getSj_task_status() {
        return sj_task_status;
    }

    public void setSj_task_status(int sj_task_status) {
        this.sj_task_status = sj_task_status;
    }

    public int getPush_state() {
        return push_state;
    }

    public void setPush_state(int push_state) {
        this.push_state = push_state;
    }

    /**
     * Returns the stored int as is. The class gives no meaning to 0, 1 or any other value, so how
     * each value is read is up to the caller.
     */
    public int getIs_canceled() {
        return is_canceled;
    }

    public void setIs_canceled(int is_canceled) {
        this.is_canceled = is_canceled;
    }

    public int getSjf_banquet_yxh_snapshot_id() {
        return sjf_banquet_yxh_snapshot_id;
    }

    public void setSjf_banquet_yxh_snapshot_id(int sjf_banquet_yxh_snapshot_id) {
        this.sjf_banquet_yxh_snapshot_id = sjf_banquet_yxh_snapshot_id;
    }

    public int getSjf_banquet_belong() {
        return sjf_banquet_belong;
    }

    public void setSjf_banquet_belong(int sjf_banquet_belong) {
        this.sjf_banquet_belong = sjf_banquet_belong;
    }

    public int getSj_taskid() {
        return sj_taskid;
    }

    public void setSj_taskid(int sj_taskid) {
        this.sj_taskid = sj_taskid;
    }

    public int getSj_orderid() {
        return sj_orderid;
    }

    public void setSj_orderid(int sj_orderid) {
        this.sj_orderid = sj_orderid;
    }

    public String getSj_task_address() {
        return sj_task_address;
    }

    public void setSj_task_address(String sj_task_address) {
        this.sj_task_address = sj_task_address;
    }

    public String getPushed_at() {
        return pushed_at;
    }

    public void setPushed_at(String pushed_at) {
        this.pushed_at = pushed_at;
    }

    public String getYxh__applicantDate() {
        return yxh__applicantDate;
    }

    public void setYxh__applicantDate(String yxh__applicantDate) {
        this.yxh__applicantDate = yxh__applicantDate;
    }

    public String getYxh__areaName() {
        return yxh__areaName;
    }

    public void setYxh__areaName(String yxh__areaName) {
        this.yxh__areaName = yxh__areaName;
    }

    public int getYxh__banquetBelong() {
        return yxh__banquetBelong;
    }

    public void setYxh__banquetBelong(int yxh__banquetBelong) {
        this.yxh__banquetBelong = yxh__banquetBelong;
    }

    public String getYxh__banquetProvinceName() {
        return yxh__banquetProvinceName;
    }

    public void setYxh__banquetProvinceName(String yxh__banquetProvinceName) {
        this.yxh__banquetProvinceName = yxh__banquetProvinceName;
    }

    public String getYxh__banquetCityName() {
        return yxh__banquetCityName;
    }

    public void setYxh__banquetCityName(String yxh__banquetCityName) {
        this.yxh__banquetCityName = yxh__banquetCityName;
    }

    public String getYxh__banquetDistrictName() {
        return yxh__banquetDistrictName;
    }

    public void setYxh__banquetDistrictName(String yxh__banquetDistrictName) {
        this.yxh__banquetDistrictName = yxh__banquetDistrictName;
    }

    public String getYxh__banquetAddress() {
        return yxh__banquetAddress;
    }

    public void setYxh__banquetAddress(String yxh__banquetAddress) {
        this.yxh__banquetAddress = yxh__banquetAddress;
    }

    public String getYxh__banquetAddressDetail() {
        return yxh__banquetAddressDetail;
    }

    public void setYxh__banquetAddressDetail(String yxh__banquetAddressDetail) {
        this.yxh__banquetAddressDetail = yxh__banquetAddressDetail;
    }

    public String getYxh__banquetDate() {
        return yxh__banquetDate;
    }

    public void setYxh__banquetDate(String yxh__banquetDate) {
        this.yxh__banquetDate = yxh__banquetDate;
    }

    public int getYxh__banquetCategory() {
        return yxh__banquetCategory;
    }

    public void setYxh__banquetCategory(int yxh__banquetCategory) {
        this.yxh__banquetCategory = yxh__banquetCategory;
    }

    /**
     * Returns 0 both when no table count was ever set and when zero was set on purpose; this
     * object cannot tell the two cases apart.
     */
    public int getYxh__tableNum() {
        return yxh__tableNum;
    }

    public void setYxh__tableNum(int yxh__tableNum) {
        this.yxh__tableNum = yxh__tableNum;
    }

    public int getYxh__wineNum() {
        return yxh__wineNum;
    }

    public void setYxh__wineNum(int yxh__wineNum) {
        this.yxh__wineNum = yxh__wineNum;
    }

    public String getYxh__productName() {
        return yxh__productName;
    }

    public void setYxh__productName(String yxh__productName) {
        this.yxh__productName = yxh__productName;
    }

    public String getYxh__customerName() {
        return yxh__customerName;
    }

    public void setYxh__customerName(String yxh__customerName) {
        this.yxh__customerName = yxh__customerName;
    }

    public int getYxh__hasPushOrder() {
        return yxh__hasPushOrder;
    }

    public void setYxh__hasPushOrder(int yxh__hasPushOrder) {
        this.yxh__hasPushOrder = yxh__hasPushOrder;
    }

    public int getYxh__hasValueAdded() {
        return yxh__hasValueAdded;
    }

    public void setYxh__hasValueAdded(int yxh__hasValueAdded) {
        this.yxh__hasValueAdded = yxh__hasValueAdded;
    }

    public String getYxh__supplierName() {
        return yxh__supplierName;
    }

    public void setYxh__supplierName(String yxh__supplierName) {
        this.yxh__supplierName = yxh__supplierName;
    }

    public String getYxh__supplierPhone() {
        return yxh__supplierPhone;
    }

    public void setYxh__supplierPhone(String yxh__supplierPhone) {
        this.yxh__supplierPhone = yxh__supplierPhone;
    }

    public String getYxh__latitude() {
        return yxh__latitude;
    }

    /**
     * Accepts any text, including an empty string or a value outside the usual coordinate range,
     * and does no trimming or checking.
     */
    public void setYxh__latitude(String yxh__latitude) {
        this.yxh__latitude = yxh__latitude;
    }

    public String getYxh__longitude() {
        return yxh__longitude;
    }

    public void setYxh__longitude(String yxh__longitude) {
        this.yxh__longitude = yxh__longitude;
    }

    public String getYxh__terminalCode() {
        return yxh__terminalCode;
    }

    public void setYxh__terminalCode(String yxh__terminalCode) {
        this.yxh__terminalCode = yxh__terminalCode;
    }

    public String getYxh__terminalName() {
        return yxh__terminalName;
    }

    public void setYxh__terminalName(String yxh__terminalName) {
        this.yxh__terminalName = yxh__terminalName;
    }

    public String getYxh__storeAreaName() {
        return yxh__storeAreaName;
    }

    public void setYxh__storeAreaName(String yxh__storeAreaName) {
        this.yxh__storeAreaName = yxh__storeAreaName;
    }

    public String getYxh__provinceName() {
        return yxh__provinceName;
    }

    public void setYxh__provinceName(String yxh__provinceName) {
        this.yxh__provinceName = yxh__provinceName;
    }

    public String getYxh__cityName() {
        return yxh__cityName;
    }

    public void setYxh__cityName(String yxh__cityName) {
        this.yxh__cityName = yxh__cityName;
    }

    public String getYxh__districtName() {
        return yxh__districtName;
    }

    public void setYxh__districtName(String yxh__districtName) {
        this.yxh__districtName = yxh__districtName;
    }

    public String getYxh__saleMan() {
        return yxh__saleMan;
    }

    public void setYxh__saleMan(String yxh__saleMan) {
        this.yxh__saleMan = yxh__saleMan;
    }

    public String getYxh__saleManPhone() {
        return yxh__saleManPhone;
    }

    public void setYxh__saleManPhone(String yxh__saleManPhone) {
        this.yxh__saleManPhone = yxh__saleManPhone;
    }

    public String getYxh__bool() {
        return yxh__bool;
    }

    /**
     * Stores the given text unchanged; values such as "true", "1" or "yes" are all kept as
     * distinct strings and never normalised.
     */
    public void setYxh__bool(String yxh__bool) {
        this.yxh__bool = yxh__bool;
    }

    public String getYxh__unit() {
        return yxh__unit;
    }

    public void setYxh__unit(String yxh__unit) {
        this.yxh__unit = yxh__unit;
    }

    public String getYxh__remark() {
        return yxh__remark;
    }

    public void setYxh__remark(String yxh__remark) {
        this.yxh__remark = yxh__remark;
    }

    /**
     * Another int flag with no range check; any value set is returned unchanged by the getter.
     */
    public int getYxh__balcony() {
        return yxh__balcony;
    }

    public void setYxh__balcony(int yxh__balcony) {
        this.yxh__balcony = yxh__balcony;
    }

    public String getYxh__modifyTime() {
        return yxh__modifyTime;
    }

    public void setYxh__modifyTime(String yxh__modifyTime) {
        this.yxh__modifyTime = yxh__modifyTime;
    }

    public int getYxh__banquetAddressType() {
        return yxh__banquetAddressType;
    }

    public void setYxh__banquetAddressType(int yxh__banquetAddressType) {
        this.yxh__banquetAddressType = yxh__banquetAddressType;
    }

    public String getYxh__subDistrictName() {
        return yxh__subDistrictName;
    }

    public void setYxh__subDistrictName(String yxh__subDistrictName) {
        this.yxh__subDistrictName = yxh__subDistrictName;
    }

    public String getYxh__buildingName() {
        return yxh__buildingName;
    }

    public void setYxh__buildingName(String yxh__buildingName) {
        this.yxh__buildingName = yxh__buildingName;
    }

    public String getYxh__banquetRoomName() {
        return yxh__banquetRoomName;
    }

    public void setYxh__banquetRoomName(String yxh__banquetRoomName) {
        this.yxh__banquetRoomName = yxh__banquetRoomName;
    }

    public String getYxh__buName() {
        return yxh__buName;
    }

    public void setYxh__buName(String yxh__buName) {
        this.yxh__buName = yxh__buName;
    }

    public String getRequest_received_at() {
        return request_received_at;
    }

    public void setRequest_received_at(String request_received_at) {
        this.request_received_at = request_received_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Overwrites the previous value without comparing it to created_at, so an update time earlier
     * than the creation time is stored as given.
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}

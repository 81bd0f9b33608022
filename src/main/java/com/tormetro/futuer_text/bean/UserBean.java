/*
 * Maps the user table through xUtils annotations and extends Subject, so nearly every setter
 * notifies observers after storing its value. Some setters also derive other fields. setUi_sex may
 * swap the default avatar and fills sexShow from the application's sex map. setUi_emotional fills
 * emotionalShow from the emotion map. setUi_birthday recomputes ui_age. These derived setters
 * notify more than once per call, because the helper setter they call notifies too. Call order
 * matters, because a later setUi_age or setUi_avatarurl overwrites what an earlier derived setter
 * computed.
 */
package com.tormetro.futuer_text.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.observer.Subject;
import com.tormetro.futuer_text.utils.DateUtil;

import java.util.Date;

@Table(name = "user")
public class UserBean extends Subject {

	private int id;
	@Column(column = "u_id")
	private int u_id;
	@Column(column = "u_username")
	private String u_username;
	/**
	 * The Java field is u_type but the mapped column is plain "type".
	 */
	@Column(column = "type")
	private String u_type;
	@Column(column = "ui_sex")
	private String ui_sex;
	@Column(column = "ui_nickname")
	private String ui_nickname;
	@Column(column = "ui_signature")
	private String ui_signature;
	@Column(column = "ui_avatarurl")
	private String ui_avatarurl;
	@Column(column = "ui_emotional")
	private String ui_emotional;
	@Column(column = "ui_birthday")
	private String ui_birthday;
	@Column(column = "ui_age")
	private int ui_age;
	@Column(column = "ui_wacurrency")
	private int ui_wacurrency;
	@Column(column = "ui_hotscore")
	private int ui_hotscore;
	@Column(column = "ui_address")
	private String ui_address;
	@Transient
	private double ui_lng;
	@Transient
	private double ui_lat;
	@Column(column = "r_id")
	private int r_id;
	/**
	 * u_rank_name is reached through two accessor pairs, getU_rank_name/setU_rank_name and
	 * getR_name/setR_name. Only setR_name notifies observers.
	 */
	@Column(column = "u_rank_name")
	private String u_rank_name;
	@Column(column = "r_coursenum")
	private int r_coursenum;
	@Column(column = "r_langnum")
	private int r_langnum;
	@Column(column = "r_imgcolor")
	private int r_imgcolor;
	@Column(column = "r_openflag")
	private int r_openflag;
	@Column(column = "r_semiopen")
	private int r_semiopen;
	@Column(column = "r_description")
	private String r_description;
	@Column(column = "create_time")
	private String create_time;
	/**
	 * sexShow and emotionalShow are transient display strings. They are written by setUi_sex and
	 * setUi_emotional as map lookups, and are not stored in the table.
	 */
	@Transient
	private String sexShow;
	@Transient
	private String emotionalShow;
	@Column(column = "ordersn")
	private String ordersn;
	
	public String getOrdersn() {
		return ordersn;
	}
	public String getU_rank_name() {
		return u_rank_name;
	}
	public void setU_rank_name(String u_rank_name) {
		this.u_rank_name = u_rank_name;
	}
	/**
	 * Unlike most setters here, setOrdersn does not call notifyObservers.
	 */
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	
	/**
	 * count is stored as a String and mapped to the "count" column.
	 */
	@Column(column = "count")
	private String count;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
		notifyObservers();
	}
	
	@Column(column = "status")
	private String status;
	
	@Column(column = "wawonumber")
	private String wawonumber;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
		notifyObservers();
	}
	public int getU_id() {
		return u_id;
	}
	public void setU_id(int u_id) {
		this.u_id = u_id;
		notifyObservers();
	}
	public String getU_username() {
		return u_username;
	}
	public void setU_username(String u_username) {
		this.u_username = u_username;
		notifyObservers();
	}
	public String getU_type() {
		return u_type;
	}
	public void setU_type(String u_type) {
		this.u_type = u_type;
		notifyObservers();
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
		notifyObservers();
	}
	public String getWawonumber() {
		return wawonumber;
	}
	public void setWawonumber(String wawonumber) {
		this.wawonumber = wawonumber;
		notifyObservers();
	}
	public String getUi_sex() {
		return ui_sex;
	}
	/**
	 * The avatar is touched only if it currently holds one of the two default names; a custom URL
	 * is left alone. With avatar "icon_default_nv" and sex "nan", the avatar becomes
	 * "icon_default_nan". Any other sex value, including null, selects "icon_default_nv".
	 * setSexShow notifies, and then this method notifies again, so one call gives two callbacks.
	 * It also needs WawoApplication.getInstance() to return an instance with a sex map.
	 */
	public void setUi_sex(String ui_sex) {
		this.ui_sex = ui_sex;
		if("icon_default_nan".equals(this.ui_avatarurl) || "icon_default_nv".equals(this.ui_avatarurl)){
			if("nan".equals(ui_sex)){
				this.ui_avatarurl = "icon_default_nan";
			}else{
				this.ui_avatarurl = "icon_default_nv";
			}
		}
		// If the map has no entry for ui_sex, Map.get returns null and sexShow becomes null.
		setSexShow(WawoApplication.getInstance().getSexMap().get(ui_sex));
		notifyObservers();
	}
	public String getUi_nickname() {
		return ui_nickname;
	}
	public void setUi_nickname(String ui_nickname) {
		this.ui_nickname = ui_nickname;
		notifyObservers();
	}
	public String getUi_signature() {
		return ui_signature;
	}
	public void setUi_signature(String ui_signature) {
		this.ui_signature = ui_signature;
		notifyObservers();
	}
	public String getUi_avatarurl() {
		return ui_avatarurl;
	}
	public void setUi_avatarurl(String ui_avatarurl) {
		this.ui_avatarurl = ui_avatarurl;
		notifyObservers();
	}
	public String getUi_emotional() {
		return ui_emotional;
	}
	/**
	 * Like setUi_sex, this stores emotionalShow from a lookup in the application's emotion map,
	 * which is null when the key is absent. It notifies twice: once through setEmotionalShow and
	 * once here.
	 */
	public void setUi_emotional(String ui_emotional) {
		this.ui_emotional = ui_emotional;
		setEmotionalShow(WawoApplication.getInstance().getEmotionMap().get(ui_emotional));
		notifyObservers();
	}
	public String getUi_birthday() {
		return ui_birthday;
	}
	/**
	 * The birthday is parsed with the pattern yyyy-MM-dd, and ui_age is replaced with
	 * DateUtil.getAge of the result. A null birthday skips the recalculation and leaves the
	 * previous age in place. Calling setUi_age afterwards overrides the derived age.
	 */
	public void setUi_birthday(String ui_birthday) {
		this.ui_birthday = ui_birthday;
		if(ui_birthday != null){
			Date date = DateUtil.getDate(ui_birthday,"yyyy-MM-dd");
			this.ui_age = DateUtil.getAge(date);
		}
		notifyObservers();
	}
	public int getUi_age() {
		return ui_age;
	}
	/**
	 * Sets the age directly, with no link back to ui_birthday, so the two can disagree if both are
	 * set by hand.
	 */
	public void setUi_age(int ui_age) {
		this.ui_age = ui_age;
		notifyObservers();
	}
	public int getUi_wacurrency() {
		return ui_wacurrency;
	}
	public void setUi_wacurrency(int ui_wacurrency) {
		this.ui_wacurrency = ui_wacurrency;
		notifyObservers();
	}
	public int getUi_hotscore() {
		return ui_hotscore;
	}
	public void setUi_hotscore(int ui_hotscore) {
		this.ui_hotscore = ui_hotscore;
		notifyObservers();
	}
	public String getUi_address() {
		return ui_address;
	}
	public void setUi_address(String ui_address) {
		this.ui_address = ui_address;
		notifyObservers();
	}
	public double getUi_lng() {
		return ui_lng;
	}
	public void setUi_lng(double ui_lng) {
		this.ui_lng = ui_lng;
		notifyObservers();
	}
	public double getUi_lat() {
		return ui_lat;
	}
	public void setUi_lat(double ui_lat) {
		this.ui_lat = ui_lat;
		notifyObservers();
	}
	public int getR_id() {
		return r_id;
	}
	public void setR_id(int r_id) {
		this.r_id = r_id;
		notifyObservers();
	}
	public String getR_name() {
		return u_rank_name;
	}
	/**
	 * Writes the same field as setU_rank_name, but also notifies observers.
	 */
	public void setR_name(String r_name) {
		this.u_rank_name = r_name;
		notifyObservers();
	}
	public int getR_coursenum() {
		return r_coursenum;
	}
	public void setR_coursenum(int r_coursenum) {
		this.r_coursenum = r_coursenum;
		notifyObservers();
	}
	public int getR_langnum() {
		return r_langnum;
	}
	public void setR_langnum(int r_langnum) {
		this.r_langnum = r_langnum;
		notifyObservers();
	}
	public int getR_imgcolor() {
		return r_imgcolor;
	}
	public void setR_imgcolor(int r_imgcolor) {
		this.r_imgcolor = r_imgcolor;
		notifyObservers();
	}
	public int getR_openflag() {
		return r_openflag;
	}
	public void setR_openflag(int r_openflag) {
		this.r_openflag = r_openflag;
		notifyObservers();
	}
	public int getR_semiopen() {
		return r_semiopen;
	}
	public void setR_semiopen(int r_semiopen) {
		this.r_semiopen = r_semiopen;
		notifyObservers();
	}
	public String getR_description() {
		return r_description;
	}
	public void setR_description(String r_description) {
		this.r_description = r_description;
		notifyObservers();
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
		notifyObservers();
	}
	public String getSexShow() {
		return sexShow;
	}
	public void setSexShow(String sexShow) {
		this.sexShow = sexShow;
		notifyObservers();
	}
	public String getEmotionalShow() {
		return emotionalShow;
	}
	public void setEmotionalShow(String emotionalShow) {
		this.emotionalShow = emotionalShow;
		notifyObservers();
	}
	@Override
	public String toString() {
		// The text lists every field except ordersn and count.
		return "UserBean [id=" + id + ", u_id=" + u_id + ", u_username="
				+ u_username + ", u_type=" + u_type + ", ui_sex=" + ui_sex
				+ ", ui_nickname=" + ui_nickname + ", ui_signature="
				+ ui_signature + ", ui_avatarurl=" + ui_avatarurl
				+ ", ui_emotional=" + ui_emotional + ", ui_birthday="
				+ ui_birthday + ", ui_age=" + ui_age + ", ui_wacurrency="
				+ ui_wacurrency + ", ui_hotscore=" + ui_hotscore
				+ ", ui_address=" + ui_address + ", ui_lng=" + ui_lng
				+ ", ui_lat=" + ui_lat + ", r_id=" + r_id + ", u_rank_name="
				+ u_rank_name + ", r_coursenum=" + r_coursenum + ", r_langnum="
				+ r_langnum + ", r_imgcolor=" + r_imgcolor + ", r_openflag="
				+ r_openflag + ", r_semiopen=" + r_semiopen
				+ ", r_description=" + r_description + ", create_time="
				+ create_time + ", sexShow=" + sexShow + ", emotionalShow="
				+ emotionalShow + "]" +  ",status=" + status + "],wawoumber=" + wawonumber;
	}
}

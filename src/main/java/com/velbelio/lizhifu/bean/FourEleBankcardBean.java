/*
 * Holds one bank card record as twelve strings and implements Parcelable so it can be carried
 * inside Android Intents or Bundles. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay aligned field for field.
 */
package com.velbelio.lizhifu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FourEleBankcardBean implements Parcelable{
	private String bank_card_id;// (string): 数据id ,
	private String bank_card_type;// (string): 银行卡类型,1 储蓄卡 2 信用卡;
	private String bank_name;// (string): 银行名称 ,
	private String bank_no;// (string): 银行卡号 ,
	private String user_name;// (string): 持卡人 ,
	private String idcard_no;// (string): 身份证号 ,
	private String bank_code;// (string): 银行代码 ,
	private String auth_status;// (string): 认证状态,0 未认证 1 已认证 ,
	private String is_default;// (string): 是否为默认银行卡,0 不是 1 是
	private String city; //支行市
	private String z_bank_name; //支行名称
	private String province; //省
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public FourEleBankcardBean() {
		super();
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getAuth_status() {
		return auth_status;
	}
	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_card_type() {
		return bank_card_type;
	}
	public void setBank_card_type(String bank_card_type) {
		this.bank_card_type = bank_card_type;
	}
	public String getBank_card_id() {
		return bank_card_id;
	}
	public void setBank_card_id(String bank_card_id) {
		this.bank_card_id = bank_card_id;
	}
	public String getBank_no() {
		return bank_no;
	}
	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getIdcard_no() {
		return idcard_no;
	}
	public void setIdcard_no(String idcard_no) {
		this.idcard_no = idcard_no;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZ_bank_name() {
		return z_bank_name;
	}

	public void setZ_bank_name(String z_bank_name) {
		this.z_bank_name = z_bank_name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	//Parcelable
	public FourEleBankcardBean(Parcel di) {
		// The reads start with bank_name, not with the first declared field, because they must
		// mirror writeToParcel's order exactly; swapping any two reads would, for example, put the
		// card number into the holder-name field with no error raised.
		bank_name = di.readString();
		bank_card_type = di.readString();
		bank_card_id = di.readString();
		bank_no = di.readString();
		user_name = di.readString();
		idcard_no = di.readString();
		bank_code = di.readString();
		auth_status = di.readString();
		is_default = di.readString();
		// province is read before city here and written before city below, even though the
		// declarations list city first; both sides must keep this pair in the same order.
		province = di.readString();
		city = di.readString();
		z_bank_name = di.readString();
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	/**
	 * Android looks this field up by the exact name CREATOR, so it must stay public and static;
	 * newArray returns an array of the requested size filled with nulls.
	 */
	public static final Parcelable.Creator<FourEleBankcardBean> CREATOR = new Parcelable.Creator<FourEleBankcardBean>() {
		@Override
		public FourEleBankcardBean createFromParcel(Parcel in) {
			return new FourEleBankcardBean(in);
		}

		@Override
		public FourEleBankcardBean[] newArray(int size) {
			return new FourEleBankcardBean[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means adding a write here and a read at the same position in the
		// constructor; the flags argument is not used.
		dest.writeString(bank_name);
		dest.writeString(bank_card_type);
		dest.writeString(bank_card_id);
		dest.writeString(bank_no);
		dest.writeString(user_name);
		dest.writeString(idcard_no);
		dest.writeString(bank_code);
		dest.writeString(auth_status);
		dest.writeString(is_default);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(z_bank_name);
	}
	

	
}

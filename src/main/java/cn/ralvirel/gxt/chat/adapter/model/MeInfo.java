/*
 * Serializable holder for the user's own summary row: photo, name, phone and QR code strings with
 * getters and setters. The field initializers give empty strings, but the only constructor assigns
 * its arguments afterwards, so a null argument stays null.
 */
package cn.ralvirel.gxt.chat.adapter.model;

import java.io.Serializable;

public class MeInfo implements Serializable {

    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -1411697293488730185L;
	
    public MeInfo(String photo, String name, String phone,String qrcode) {
		this.photo = photo;
		this.name = name;
		this.phone = phone;
		this.qrcode = qrcode;
	}
    
    private String photo = "";
    private String name = "";
    private String phone = "";
    private String qrcode = "";
    
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	@Override
	public String toString() {
		return "MeInfoModel [photo=" + photo + ", name=" + name + ", phone="
				+ phone + ", qrcode=" + qrcode + "]";
	}

}

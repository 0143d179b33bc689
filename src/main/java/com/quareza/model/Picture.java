package com.quareza.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One item of the picture wall: a picture file (uuid, mimeType such as "image/png", and the
 * server's externalLink once uploaded) or a shared link (mimeType "image"), with the user's notes.
 * A wall slot with no mimeType holds nothing.
 */
public class Picture extends Model implements Parcelable {

  public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
    @Override
    public Picture createFromParcel(Parcel in) {
      return new Picture(in);
    }

    @Override
    public Picture[] newArray(int size) {
      return new Picture[size];
    }
  };

  private String externalLink;
  private String mimeType;
  private String notes;
  private String uuid;

  public Picture() {
  }

  public Picture(JSONObject data) {
    super(data);
  }

  private Picture(Parcel in) {
    externalLink = in.readString();
    mimeType = in.readString();
    notes = in.readString();
    uuid = in.readString();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeString(externalLink);
    out.writeString(mimeType);
    out.writeString(notes);
    out.writeString(uuid);
  }

  public String getExternalLink() {
    return externalLink;
  }

  public String getMimeType() {
    return mimeType;
  }

  /**
   * Never null: no notes read as "".
   */
  public String getNotes() {
    return notes != null ? notes : "";
  }

  public String getUuid() {
    return uuid;
  }

  public void setExternalLink(String externalLink) {
    this.externalLink = externalLink;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /**
   * Only the fields that AuthHelper.isEmpty reports as set.
   */
  public Map toMap() {
    Map properties = new HashMap();

    if (!AuthHelper.isEmpty(uuid)) {
      properties.put("uuid", uuid);
    }

    if (!AuthHelper.isEmpty(mimeType)) {
      properties.put("mimeType", mimeType);
    }

    if (!AuthHelper.isEmpty(externalLink)) {
      properties.put("externalLink", externalLink);
    }

    if (!AuthHelper.isEmpty(notes)) {
      properties.put("notes", notes);
    }

    return properties;
  }
}

/*
 * Holds one response to a question, keyed by questionId. Its content can be free text, chosen
 * options, time availability, or a file described by path, UUID, URL and MIME type. The JSON
 * constructor hands its data to Model, and the setters fill fields one at a time. toMap turns the
 * set fields into a map and derives localFilePath from fileUUID when no path is set. validate
 * reports whether any usable content is present.
 */
package com.quareza.model;

import com.solvanex.component.model.Model;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Answer extends Model {
  private String fileURL;
  private String fileUUID;
  private String[] fullDays;
  private Boolean fullWeek;
  private String localFilePath;
  private String mimeType;
  private Long questionId;
  private Integer recordTimes;
  private String[] selectedOptions;
  private String text;
  private String[] timeAvailabilities;
  private String videoFileName;
  private String videoFullPath;

  public Answer() {
  }

  /**
   * Filling fields from the JSON is left entirely to Model's constructor; no field is assigned
   * here.
   */
  public Answer(JSONObject data) {
    super(data);
  }

  public String getFileURL() {
    return fileURL;
  }

  public String getFileUUID() {
    return fileUUID;
  }

  public String[] getFullDays() {
    return fullDays;
  }

  public Boolean getFullWeek() {
    return fullWeek;
  }

  public String getLocalFilePath() {
    return localFilePath;
  }

  public String getMimeType() {
    return mimeType;
  }

  public Long getQuestionId() {
    return questionId;
  }

  public Integer getRecordTimes() {
    return recordTimes;
  }

  public String[] getSelectedOptions() {
    return selectedOptions;
  }

  public String getText() {
    return text;
  }

  public String[] getTimeAvailabilities() {
    return timeAvailabilities;
  }

  public String getVideoFileName() {
    return videoFileName;
  }

  public String getVideoFullPath() {
    return videoFullPath;
  }

  public void setFileURL(String fileURL) {
    this.fileURL = fileURL;
  }

  public void setFileUUID(String fileUUID) {
    this.fileUUID = fileUUID;
  }

  public void setFullDays(String[] fullDays) {
    this.fullDays = fullDays;
  }

  public void setFullWeek(Boolean fullWeek) {
    this.fullWeek = fullWeek;
  }

  public void setLocalFilePath(String localFilePath) {
    this.localFilePath = localFilePath;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setQuestionId(Long questionId) {
    this.questionId = questionId;
  }

  public void setRecordTimes(Integer recordTimes) {
    this.recordTimes = recordTimes;
  }

  public void setSelectedOptions(String[] selectedOptions) {
    this.selectedOptions = selectedOptions;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setTimeAvailabilities(String[] timeAvailabilities) {
    this.timeAvailabilities = timeAvailabilities;
  }

  public void setVideoFileName(String videoFileName) {
    this.videoFileName = videoFileName;
  }

  public void setVideoFullPath(String videoFullPath) {
    this.videoFullPath = videoFullPath;
  }

  /**
   * Only non-null fields become entries. Arrays go in through Arrays.asList, a fixed-size list
   * view backed by the same array, so later changes to an array element show through the map.
   */
  public Map toMap() {
    Map properties = new HashMap();

    if (questionId != null) {
      properties.put("questionId", questionId);
    }
    if (text != null) {
      properties.put("text", text);
    }
    if (videoFullPath != null) {
      properties.put("videoFullPath", videoFullPath);
    }
    if (selectedOptions != null) {
      properties.put("selectedOptions", Arrays.asList(selectedOptions));
    }
    if (recordTimes != null) {
      properties.put("recordTimes", recordTimes);
    }
    if (videoFileName != null) {
      properties.put("videoFileName", videoFileName);
    }
    if (fileUUID != null) {
      properties.put("fileUUID", fileUUID);
    }
    if (mimeType != null) {
      properties.put("mimeType", mimeType);
    }
    if (fullWeek != null) {
      properties.put("fullWeek", fullWeek);
    }
    if (timeAvailabilities != null) {
      properties.put("timeAvailabilities", Arrays.asList(timeAvailabilities));
    }
    if (fullDays != null) {
      properties.put("fullDays", Arrays.asList(fullDays));
    }
    // When fileURL is null, the fileUUID key set above is written again with the same value, so
    // the map gains nothing in that case.
    if (fileURL != null) {
      properties.put("fileURL", fileURL);
    } else if (fileUUID != null) {
      properties.put("fileUUID", fileUUID);
    }
    // A missing path is replaced with a prefixed UUID rather than left out. For example,
    // localFilePath null and fileUUID "abc" gives "localFilePath:abc".
    if (localFilePath != null) {
      properties.put("localFilePath", localFilePath);
    } else if (fileUUID != null) {
      properties.put("localFilePath", "localFilePath:" + fileUUID);
    }

    return properties;
  }

  /**
   * The answer counts as valid if any one of four content forms is present; fullDays, fullWeek,
   * fileURL or fileUUID alone never make it valid. For example, text "  " and an empty
   * selectedOptions array give false.
   */
  public boolean validate() {
    if (text != null && !text.trim().isEmpty()) {
      return true;
    }
    // This check reads the disk: File.length() returns 0 for a missing file, so a path to an
    // absent or empty file fails.
    if (localFilePath != null && !localFilePath.trim().isEmpty() && (new File(localFilePath)).length() > 0) {
      return true;
    }
    if (selectedOptions != null && selectedOptions.length > 0) {
      return true;
    }
    if (timeAvailabilities != null && timeAvailabilities.length > 0) {
      return true;
    }
    return false;
  }
}

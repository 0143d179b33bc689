/*
 * Holds one education entry: school, qualification, major, start and end dates, and a description,
 * plus a numeric id. Fields come from the JSON constructor through Model or from the setters.
 * toMap emits the id and the non-empty text fields, and validate rejects entries with certain
 * fields set to the empty string.
 */
package com.quareza.model;

import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EducationExperience extends Model {
  private String description;
  private String endDate;
  /**
   * A primitive long, so an unset id is 0 rather than null, and toMap still sends it.
   */
  private long id;
  private String major;
  private String qualification;
  private String school;
  private String startDate;

  public EducationExperience() {
  }

  public EducationExperience(JSONObject data) {
    super(data);
  }

  public String getDescription() {
    return description;
  }

  public String getEndDate() {
    return endDate;
  }

  public long getId() {
    return id;
  }

  public String getMajor() {
    return major;
  }

  public String getQualification() {
    return qualification;
  }

  public String getSchool() {
    return school;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setMajor(String major) {
    this.major = major;
  }

  public void setQualification(String qualification) {
    this.qualification = qualification;
  }

  public void setSchool(String school) {
    this.school = school;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  /**
   * The id is always included. Each text field is left out whenever AuthHelper.isEmpty reports it
   * empty.
   */
  public Map toMap() {
    Map properties = new HashMap();

    properties.put("id", id);

    if (!AuthHelper.isEmpty(qualification)) {
      properties.put("qualification", qualification);
    }

    if (!AuthHelper.isEmpty(school)) {
      properties.put("school", school);
    }

    if (!AuthHelper.isEmpty(startDate)) {
      properties.put("startDate", startDate);
    }

    if (!AuthHelper.isEmpty(endDate)) {
      properties.put("endDate", endDate);
    }

    if (!AuthHelper.isEmpty(description)) {
      properties.put("description", description);
    }

    if (!AuthHelper.isEmpty(major)) {
      properties.put("major", major);
    }

    return properties;
  }

  /**
   * Only an exact empty string fails this check. A null field passes, because "".equals(null) is
   * false, and so does " ". description is never checked. For example, school null gives true,
   * while school "" gives false.
   */
  public boolean validate() {
    return !"".equals(qualification) && !"".equals(school) && !"".equals(startDate) && !"".equals(endDate) && !"".equals(major);
  }
}

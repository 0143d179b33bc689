/*
 * Holds one work experience entry, filled by the setters or from JSON through the Model
 * constructor. toMap turns it back into the property map that User.toMap puts in the profile's
 * jobs list.
 */
package com.quareza.model;

import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One work experience entry; dates are yyyy-MM-dd. toMap() skips fields that AuthHelper.isEmpty
 * reports as empty.
 */
public class JobExperience extends Model {
  private String description;
  private String employer;
  /**
   * Both dates are kept as plain text and never parsed or checked here, so any string reaches
   * toMap unchanged.
   */
  private String endDate;
  /**
   * Stays 0 until set or bound, and toMap still writes it, so a new entry goes out with id 0.
   */
  private long id;
  private String startDate;
  private String title;

  public JobExperience() {
  }

  /**
   * Any field that super(data) does not set stays null, and id stays 0.
   */
  public JobExperience(JSONObject data) {
    super(data);
  }

  public String getDescription() {
    return description;
  }

  public String getEmployer() {
    return employer;
  }

  public String getEndDate() {
    return endDate;
  }

  public long getId() {
    return id;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEmployer(String employer) {
    this.employer = employer;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * id is always included; every other field only when AuthHelper.isEmpty is false for it.
   */
  public Map toMap() {
    Map properties = new HashMap();

    properties.put("id", id);

    // Example: with id 7 and only title set to "Engineer", the map is {id=7, title=Engineer},
    // provided isEmpty treats the unset fields as empty.
    if (!AuthHelper.isEmpty(title)) {
      properties.put("title", title);
    }

    if (!AuthHelper.isEmpty(employer)) {
      properties.put("employer", employer);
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

    return properties;
  }
}

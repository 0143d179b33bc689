/*
 * Represents a job listing plus the user's stage and application for it. The JSON constructor lets
 * Model fill fields from the data, then builds the nested Templates from "templates" or, failing
 * that, from "template". getLoadUrl combines the url prefix, id and stageIndex into the address to
 * fetch. archive records an archived status by saving a new JobApplication built from this job and
 * the stored credentials. toMap dumps every field, nulls included, with templates converted to its
 * own map.
 */
package com.quareza.model;

import android.content.Context;
import android.util.Log;

import com.quareza.account.Credentials;
import com.solvanex.component.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Job extends Model {
  private String address;
  private Boolean aggregated;
  private String companyId;
  private String companyName;
  private String defaultLogo;
  private String description;
  private Double distance;
  private String externalUrl;
  private Boolean hasMediaQuestion;
  private Boolean hasProfile;
  private Long id;
  private JobApplication jobApplication;
  private String jobCode;
  private Double latitude;
  private String locality;
  private String location;
  private String logoUUID;
  private Double longitude;
  private String name;
  private String postDate;
  private Boolean preferred;
  private Boolean published;
  private Integer stageIndex;
  private JobApplicationStatus status;
  private Long teamId;
  private String teamName;
  private Long templateId;
  private String title;
  private String video;
  /**
   * Kept only in memory. toMap does not include it.
   */
  private boolean isInMyJobList = false;
  /**
   * Base path for getLoadUrl. The id is appended directly after the trailing slash.
   */
  private String url = "/app/api/jobs/";

  /**
   * Set only by the JSON constructor or setTemplates; it stays null when the data has neither key.
   */
  private Templates templates;

  public Job() {
  }

  public Job(JSONObject data) {
    super(data);

    // This runs after super(data), so it adds templates on top of whatever Model already set.
    try {
      // "templates" wins over "template". isNull is true for an absent key or a JSON null. A
      // JSONException is printed and swallowed, which leaves templates null.
      if (!data.isNull("templates")) {
        this.templates = new Templates((JSONObject)data.get("templates"));
      }
      else if (!data.isNull("template")) {
        this.templates = new Templates((JSONObject)data.get("template"));
      }
    }
    catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds a fresh JobApplication instead of using the jobApplication field. This Job's own status
   * and jobApplication are left unchanged.
   */
  public void archive(Context context) {
    JobApplication jobApplication = new JobApplication();
    jobApplication.setJobId(this.getId());
    jobApplication.setStageIndex(this.stageIndex);
    // The username and password come from Credentials for the given context, so the saved
    // application carries the current stored login.
    jobApplication.setUsername(Credentials.getUsername(context));
    jobApplication.setPassword(Credentials.getPassword(context));
    jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_ARCHIVED);
    jobApplication.save(context);
  }

  public String getAddress() {
    return address;
  }

  public Boolean getAggregated() {
    return aggregated;
  }

  public String getCompanyId() {
    return companyId;
  }

  public String getCompanyName() {
    return companyName;
  }

  public String getDefaultLogo() {
    return defaultLogo;
  }

  public String getDescription() {
    return description;
  }

  public Double getDistance() {
    return distance;
  }

  public String getExternalUrl() {
    return externalUrl;
  }

  public Boolean getHasMediaQuestion() {
    return hasMediaQuestion;
  }

  public Boolean getHasProfile() {
    return hasProfile;
  }

  public Long getId() {
    return id;
  }

  public JobApplication getJobApplication() {
    return jobApplication;
  }

  public String getJobCode() {
    return jobCode;
  }

  public Double getLatitude() {
    return latitude;
  }

  @Override
  public String getLoadUrl() {
    Log.i("Job", "getLoadUrl");
    return url + id + "?version=1.4&stageIndex=" + stageIndex;
  }

  public String getLocality() {
    return locality;
  }

  public String getLocation() {
    return location;
  }

  public String getLogoUUID() {
    return logoUUID;
  }

  public Double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public String getPostDate() {
    return postDate;
  }

  public Boolean getPreferred() {
    return preferred;
  }

  public Boolean getPublished() {
    return published;
  }

  public Integer getStageIndex() {
    return stageIndex;
  }

  public JobApplicationStatus getStatus() {
    return status;
  }

  public Long getTeamId() {
    return teamId;
  }

  public String getTeamName() {
    return teamName;
  }

  public Long getTemplateId() {
    return templateId;
  }

  public Templates getTemplates() {
    return templates;
  }

  public String getTitle() {
    return title;
  }

  public String getVideo() {
    return video;
  }

  public boolean isInMyJobList() {
    return isInMyJobList;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAggregated(Boolean aggregated) {
    this.aggregated = aggregated;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  /**
   * Strips a trailing ".png" and keeps any other value as is. For example, "logo.png" becomes
   * "logo" and "logo.jpg" stays unchanged. The match is case-sensitive, so ".PNG" is kept. The
   * value must be non-null and at least 4 characters long, or substring throws.
   */
  public void setDefaultLogo(String defaultLogo) {
    String extension = defaultLogo.substring(defaultLogo.length() - 4);
    if (extension.equals(".png")) {
      this.defaultLogo = defaultLogo.substring(0, defaultLogo.length() - 4);
    }
    else {
      this.defaultLogo = defaultLogo;
    }
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDistance(Double distance) {
    this.distance = distance;
  }

  public void setExternalUrl(String externalUrl) {
    this.externalUrl = externalUrl;
  }

  public void setHasMediaQuestion(Boolean hasMediaQuestion) {
    this.hasMediaQuestion = hasMediaQuestion;
  }

  public void setHasProfile(Boolean hasProfile) {
    this.hasProfile = hasProfile;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setInMyJobList(boolean isInMyJobList) {
    this.isInMyJobList = isInMyJobList;
  }

  /**
   * Null is accepted and stored; the only difference is the log message.
   */
  public void setJobApplication(JobApplication jobApplication) {
    if (jobApplication == null) {
      Log.i("Job", "setJobApplication - no value");
    }
    else {
      Log.i("Job", "setJobApplication - with value");
    }
    this.jobApplication = jobApplication;
  }

  public void setJobCode(String jobCode) {
    this.jobCode = jobCode;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setLocality(String locality) {
    this.locality = locality;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setLogoUUID(String logoUUID) {
    this.logoUUID = logoUUID;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPostDate(String postDate) {
    this.postDate = postDate;
  }

  public void setPreferred(Boolean preferred) {
    this.preferred = preferred;
  }

  public void setPublished(Boolean published) {
    this.published = published;
  }

  public void setStageIndex(Integer stageIndex) {
    this.stageIndex = stageIndex;
  }

  public void setStatus(JobApplicationStatus status) {
    this.status = status;
  }

  public void setTeamId(Long teamId) {
    this.teamId = teamId;
  }

  public void setTeamName(String teamName) {
    this.teamName = teamName;
  }

  public void setTemplateId(Long templateId) {
    this.templateId = templateId;
  }

  public void setTemplates(Templates templates) {
    this.templates = templates;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setVideo(String video) {
    this.video = video;
  }

  /**
   * Every field is put even when null, which HashMap allows. status, stageIndex, isInMyJobList and
   * url are not included.
   */
  public Map toMap() {
    Map properties = new HashMap();
    properties.put("id", id);
    properties.put("teamName", teamName);
    properties.put("location", location);
    properties.put("postDate", postDate);
    properties.put("companyName", companyName);
    properties.put("teamId", teamId);
    properties.put("hasProfile", hasProfile);
    properties.put("templateId", templateId);
    properties.put("distance", distance);
    properties.put("title", title);
    properties.put("address", address);
    properties.put("description", description);
    properties.put("name", name);
    properties.put("hasMediaQuestion", hasMediaQuestion);
    properties.put("logoUUID", logoUUID);
    properties.put("defaultLogo", defaultLogo);
    properties.put("locality", locality);
    properties.put("jobCode", jobCode);
    properties.put("longitude", longitude);
    properties.put("latitude", latitude);
    properties.put("companyId", companyId);
    properties.put("published", published);
    properties.put("preferred", preferred);
    properties.put("aggregated", aggregated);
    properties.put("externalUrl", externalUrl);
    properties.put("video", video);
    // jobApplication goes in as the object itself, unlike templates, which is converted through
    // toMap.
    properties.put("jobApplication", jobApplication);
    // The templates key is left out entirely when templates is null.
    if (templates != null) {
      properties.put("templates", templates.toMap());
    }
    return properties;
  }
}

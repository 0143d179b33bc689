/*
 * Holds one template's settings: boxed Boolean flags, mostly in Hidden/Optional pairs, plus an id,
 * two strings and a PageStore of pages. An instance is built empty, from a JSONObject, or from an
 * Android Parcel through CREATOR. For JSON, the Model superclass receives the whole object and
 * this class unwraps the nested pages array itself. writeToParcel and readFromParcel carry every
 * field except pages, in one fixed sequence. toMap exports a smaller map of five flags plus one
 * map per page.
 */
package com.quareza.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quareza.store.PageStore;
import com.solvanex.component.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Templates extends Model implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a Templates from bytes that writeToParcel
     * produced. newArray returns an array whose slots all start null.
     */
    public static final Parcelable.Creator<Templates> CREATOR = new Parcelable.Creator<Templates>() {
        @Override
        public Templates createFromParcel(Parcel in) {
            return new Templates(in);
        }

        @Override
        public Templates[] newArray(int size) {
            return new Templates[size];
        }
    };
    /**
     * Every flag is a boxed Boolean and is null after the no-arg constructor. writeToParcel
     * unboxes each one, so all flags must hold a value before the object is parcelled.
     */
    private Boolean addressHidden;
    private Boolean addressOptional;
    private Boolean addressStateHidden;
    private Boolean addressStateOptional;
    private Boolean addressStreetHidden;
    private Boolean addressStreetOptional;
    private Boolean addressZipHidden;
    private Boolean addressZipOptional;
    private Boolean cellPhoneNumberHidden;
    private Boolean cellPhoneNumberOptional;
    private Boolean educationDegreeHidden;
    private Boolean educationDegreeOptional;
    private Boolean educationDescriptionHidden;
    private Boolean educationDescriptionOptional;
    private Boolean educationEndDateHidden;
    private Boolean educationEndDateOptional;
    private Boolean educationHidden;
    private Boolean educationMajorHidden;
    private Boolean educationMajorOptional;
    private Boolean educationOptional;
    private Boolean educationSchoolHidden;
    private Boolean educationSchoolOptional;
    private Boolean hasAudioOrVideoQuestion;
    /**
     * The id is boxed as well and is written with writeLong after unboxing, so it must be non-null
     * to parcel. readFromParcel always restores a non-null value.
     */
    private Long id;
    /**
     * Set only by the JSON constructor or setPages. It is neither written to nor read from a
     * parcel, so an instance rebuilt through CREATOR has null pages.
     */
    private PageStore pages;
    private Boolean portfolioHidden;
    private Boolean systemTemplate;
    /**
     * These two strings go through writeString and readString, which carry null. Unlike the flags,
     * they may be null when parcelled.
     */
    private String systemTemplateType;
    private String templateGroup;
    private Boolean workExperienceCompanyNameHidden;
    private Boolean workExperienceCompanyNameOptional;
    private Boolean workExperienceEndDateHidden;
    private Boolean workExperienceEndDateOptional;
    private Boolean workExperienceExperienceHidden;
    private Boolean workExperienceExperienceOptional;
    private Boolean workExperienceHidden;
    private Boolean workExperienceJobTitleHidden;
    private Boolean workExperienceJobTitleOptional;
    private Boolean workExperienceOptional;
    private Boolean workExperienceStartDateHidden;
    private Boolean workExperienceStartDateOptional;

    /**
     * Leaves every field null. Set the flags and id before writeToParcel, and pages before toMap.
     */
    public Templates() {
    }

    /**
     * Model's constructor receives the whole object; this body handles only the pages key.
     */
    public Templates(JSONObject jsonObject) {
        super(jsonObject);
        try {
            // isNull is true both for a missing key and for an explicit JSON null. In either case
            // pages stays null.
            if (!jsonObject.isNull("pages")) {
                JSONArray pages = new JSONArray();
                // The cast assumes the value is a JSON array. Any other type throws
                // ClassCastException, which the JSONException handler below does not catch.
                JSONArray jsonArray = (JSONArray) jsonObject.get("pages");
                // Each entry is an array whose first element holds the page
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Example: [[p1],[p2,x]] flattens to [p1,p2], and extra elements after the
                    // first are ignored. An entry that is not an array, or is empty, throws
                    // JSONException, which stops the loop.
                    pages.put(jsonArray.getJSONArray(i).get(0));
                }
                // The store is built only after the whole loop succeeds, so a failure part-way
                // leaves pages null rather than holding a partial list.
                this.pages = new PageStore(pages);
            }
        } catch (JSONException e) {
            // Parse errors are only printed. The constructor still completes, with pages left
            // null.
            e.printStackTrace();
        }
    }

    /**
     * The parcel must hold exactly the sequence writeToParcel wrote; any shift makes every later
     * field read the wrong slot.
     */
    public Templates(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    // Reads the fields in the same order as writeToParcel writes them
    private void readFromParcel(Parcel in) {
        // A flag reads as true only when its stored int is exactly 1; a stored 0, or any other int
        // such as 2, reads as false. Restored flags are therefore never null.
        this.addressHidden = in.readInt() == 1;
        this.addressOptional = in.readInt() == 1;
        this.addressStateHidden = in.readInt() == 1;
        this.addressStateOptional = in.readInt() == 1;
        this.addressStreetHidden = in.readInt() == 1;
        this.addressStreetOptional = in.readInt() == 1;
        this.addressZipHidden = in.readInt() == 1;
        this.addressZipOptional = in.readInt() == 1;
        this.cellPhoneNumberHidden = in.readInt() == 1;
        this.cellPhoneNumberOptional = in.readInt() == 1;
        this.educationDegreeHidden = in.readInt() == 1;
        this.educationDegreeOptional = in.readInt() == 1;
        this.educationDescriptionHidden = in.readInt() == 1;
        this.educationDescriptionOptional = in.readInt() == 1;
        this.educationEndDateHidden = in.readInt() == 1;
        this.educationEndDateOptional = in.readInt() == 1;
        this.educationHidden = in.readInt() == 1;
        this.educationMajorHidden = in.readInt() == 1;
        this.educationMajorOptional = in.readInt() == 1;
        this.educationOptional = in.readInt() == 1;
        this.educationSchoolHidden = in.readInt() == 1;
        this.educationSchoolOptional = in.readInt() == 1;
        this.hasAudioOrVideoQuestion = in.readInt() == 1;
        // The id sits as a long between the flag ints. Moving it on one side only would misalign
        // every value that follows.
        this.id = in.readLong();
        this.portfolioHidden = in.readInt() == 1;
        this.systemTemplate = in.readInt() == 1;
        // Strings come back null if null was written, so these two may be null after restoring.
        this.systemTemplateType = in.readString();
        this.templateGroup = in.readString();
        this.workExperienceCompanyNameHidden = in.readInt() == 1;
        this.workExperienceCompanyNameOptional = in.readInt() == 1;
        this.workExperienceEndDateHidden = in.readInt() == 1;
        this.workExperienceEndDateOptional = in.readInt() == 1;
        this.workExperienceExperienceHidden = in.readInt() == 1;
        this.workExperienceExperienceOptional = in.readInt() == 1;
        // Here and in writeToParcel, workExperienceOptional comes before workExperienceHidden,
        // unlike the field declarations. Both methods must keep this order together.
        this.workExperienceOptional = in.readInt() == 1;
        this.workExperienceHidden = in.readInt() == 1;
        this.workExperienceJobTitleHidden = in.readInt() == 1;
        this.workExperienceJobTitleOptional = in.readInt() == 1;
        this.workExperienceStartDateHidden = in.readInt() == 1;
        this.workExperienceStartDateOptional = in.readInt() == 1;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Returns the stored store itself, which is null when no pages were parsed or the object came
     * from a parcel.
     */
    public PageStore getPages() {
        return this.pages;
    }

    public String getSystemTemplateType() {
        return this.systemTemplateType;
    }

    public String getTemplateGroup() {
        return this.templateGroup;
    }

    /**
     * Each flag getter returns the stored Boolean unchanged, so it can be null. Unboxing it
     * directly in a condition would then throw NullPointerException.
     */
    public Boolean isAddressHidden() {
        return this.addressHidden;
    }

    public Boolean isAddressOptional() {
        return this.addressOptional;
    }

    public Boolean isAddressStateHidden() {
        return this.addressStateHidden;
    }

    public Boolean isAddressStateOptional() {
        return this.addressStateOptional;
    }

    public Boolean isAddressStreetHidden() {
        return this.addressStreetHidden;
    }

    public Boolean isAddressStreetOptional() {
        return this.addressStreetOptional;
    }

    public Boolean isAddressZipHidden() {
        return this.addressZipHidden;
    }

    public Boolean isAddressZipOptional() {
        return this.addressZipOptional;
    }

    public Boolean isCellPhoneNumberHidden() {
        return this.cellPhoneNumberHidden;
    }

    public Boolean isCellPhoneNumberOptional() {
        return this.cellPhoneNumberOptional;
    }

    public Boolean isEducationDegreeHidden() {
        return this.educationDegreeHidden;
    }

    public Boolean isEducationDegreeOptional() {
        return this.educationDegreeOptional;
    }

    public Boolean isEducationDescriptionHidden() {
        return this.educationDescriptionHidden;
    }

    public Boolean isEducationDescriptionOptional() {
        return this.educationDescriptionOptional;
    }

    public Boolean isEducationEndDateHidden() {
        return this.educationEndDateHidden;
    }

    public Boolean isEducationEndDateOptional() {
        return this.educationEndDateOptional;
    }

    public Boolean isEducationHidden() {
        return this.educationHidden;
    }

    public Boolean isEducationMajorHidden() {
        return this.educationMajorHidden;
    }

    public Boolean isEducationMajorOptional() {
        return this.educationMajorOptional;
    }

    public Boolean isEducationOptional() {
        return this.educationOptional;
    }

    public Boolean isEducationSchoolHidden() {
        return this.educationSchoolHidden;
    }

    public Boolean isEducationSchoolOptional() {
        return this.educationSchoolOptional;
    }

    public Boolean isHasAudioOrVideoQuestion() {
        return this.hasAudioOrVideoQuestion;
    }

    public Boolean isPortfolioHidden() {
        return this.portfolioHidden;
    }

    public Boolean isSystemTemplate() {
        return this.systemTemplate;
    }

    public Boolean isWorkExperienceCompanyNameHidden() {
        return this.workExperienceCompanyNameHidden;
    }

    public Boolean isWorkExperienceCompanyNameOptional() {
        return this.workExperienceCompanyNameOptional;
    }

    public Boolean isWorkExperienceEndDateHidden() {
        return this.workExperienceEndDateHidden;
    }

    public Boolean isWorkExperienceEndDateOptional() {
        return this.workExperienceEndDateOptional;
    }

    public Boolean isWorkExperienceExperienceHidden() {
        return this.workExperienceExperienceHidden;
    }

    public Boolean isWorkExperienceExperienceOptional() {
        return this.workExperienceExperienceOptional;
    }

    public Boolean isWorkExperienceHidden() {
        return this.workExperienceHidden;
    }

    public Boolean isWorkExperienceJobTitleHidden() {
        return this.workExperienceJobTitleHidden;
    }

    public Boolean isWorkExperienceJobTitleOptional() {
        return this.workExperienceJobTitleOptional;
    }

    public Boolean isWorkExperienceOptional() {
        return this.workExperienceOptional;
    }

    public Boolean isWorkExperienceStartDateHidden() {
        return this.workExperienceStartDateHidden;
    }

    public Boolean isWorkExperienceStartDateOptional() {
        return this.workExperienceStartDateOptional;
    }

    /**
     * Setters store the value as given, null included. A null flag is accepted here but makes
     * writeToParcel throw later.
     */
    public void setAddressHidden(Boolean addressHidden) {
        this.addressHidden = addressHidden;
    }

    public void setAddressOptional(Boolean addressOptional) {
        this.addressOptional = addressOptional;
    }

    public void setAddressStateHidden(Boolean addressStateHidden) {
        this.addressStateHidden = addressStateHidden;
    }

    public void setAddressStateOptional(Boolean addressStateOptional) {
        this.addressStateOptional = addressStateOptional;
    }

    public void setAddressStreetHidden(Boolean addressStreetHidden) {
        this.addressStreetHidden = addressStreetHidden;
    }

    public void setAddressStreetOptional(Boolean addressStreetOptional) {
        this.addressStreetOptional = addressStreetOptional;
    }

    public void setAddressZipHidden(Boolean addressZipHidden) {
        this.addressZipHidden = addressZipHidden;
    }

    public void setAddressZipOptional(Boolean addressZipOptional) {
        this.addressZipOptional = addressZipOptional;
    }

    public void setCellPhoneNumberHidden(Boolean cellPhoneNumberHidden) {
        this.cellPhoneNumberHidden = cellPhoneNumberHidden;
    }

    public void setCellPhoneNumberOptional(Boolean cellPhoneNumberOptional) {
        this.cellPhoneNumberOptional = cellPhoneNumberOptional;
    }

    public void setEducationDegreeHidden(Boolean educationDegreeHidden) {
        this.educationDegreeHidden = educationDegreeHidden;
    }

    public void setEducationDegreeOptional(Boolean educationDegreeOptional) {
        this.educationDegreeOptional = educationDegreeOptional;
    }

    public void setEducationDescriptionHidden(Boolean educationDescriptionHidden) {
        this.educationDescriptionHidden = educationDescriptionHidden;
    }

    public void setEducationDescriptionOptional(Boolean educationDescriptionOptional) {
        this.educationDescriptionOptional = educationDescriptionOptional;
    }

    public void setEducationEndDateHidden(Boolean educationEndDateHidden) {
        this.educationEndDateHidden = educationEndDateHidden;
    }

    public void setEducationEndDateOptional(Boolean educationEndDateOptional) {
        this.educationEndDateOptional = educationEndDateOptional;
    }

    public void setEducationHidden(Boolean educationHidden) {
        this.educationHidden = educationHidden;
    }

    public void setEducationMajorHidden(Boolean educationMajorHidden) {
        this.educationMajorHidden = educationMajorHidden;
    }

    public void setEducationMajorOptional(Boolean educationMajorOptional) {
        this.educationMajorOptional = educationMajorOptional;
    }

    public void setEducationOptional(Boolean educationOptional) {
        this.educationOptional = educationOptional;
    }

    public void setEducationSchoolHidden(Boolean educationSchoolHidden) {
        this.educationSchoolHidden = educationSchoolHidden;
    }

    public void setEducationSchoolOptional(Boolean educationSchoolOptional) {
        this.educationSchoolOptional = educationSchoolOptional;
    }

    public void setHasAudioOrVideoQuestion(Boolean hasAudioOrVideoQuestion) {
        this.hasAudioOrVideoQuestion = hasAudioOrVideoQuestion;
    }

    /**
     * A null id is accepted here but cannot be parcelled.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the caller's PageStore reference, so later changes to that store show up in this
     * template and in toMap.
     */
    public void setPages(PageStore pages) {
        this.pages = pages;
    }

    public void setPortfolioHidden(Boolean portfolioHidden) {
        this.portfolioHidden = portfolioHidden;
    }

    public void setSystemTemplate(Boolean systemTemplate) {
        this.systemTemplate = systemTemplate;
    }

    public void setSystemTemplateType(String systemTemplateType) {
        this.systemTemplateType = systemTemplateType;
    }

    public void setTemplateGroup(String templateGroup) {
        this.templateGroup = templateGroup;
    }

    public void setWorkExperienceCompanyNameHidden(Boolean workExperienceCompanyNameHidden) {
        this.workExperienceCompanyNameHidden = workExperienceCompanyNameHidden;
    }

    public void setWorkExperienceCompanyNameOptional(Boolean workExperienceCompanyNameOptional) {
        this.workExperienceCompanyNameOptional = workExperienceCompanyNameOptional;
    }

    public void setWorkExperienceEndDateHidden(Boolean workExperienceEndDateHidden) {
        this.workExperienceEndDateHidden = workExperienceEndDateHidden;
    }

    public void setWorkExperienceEndDateOptional(Boolean workExperienceEndDateOptional) {
        this.workExperienceEndDateOptional = workExperienceEndDateOptional;
    }

    public void setWorkExperienceExperienceHidden(Boolean workExperienceExperienceHidden) {
        this.workExperienceExperienceHidden = workExperienceExperienceHidden;
    }

    public void setWorkExperienceExperienceOptional(Boolean workExperienceExperienceOptional) {
        this.workExperienceExperienceOptional = workExperienceExperienceOptional;
    }

    public void setWorkExperienceHidden(Boolean workExperienceHidden) {
        this.workExperienceHidden = workExperienceHidden;
    }

    public void setWorkExperienceJobTitleHidden(Boolean workExperienceJobTitleHidden) {
        this.workExperienceJobTitleHidden = workExperienceJobTitleHidden;
    }

    public void setWorkExperienceJobTitleOptional(Boolean workExperienceJobTitleOptional) {
        this.workExperienceJobTitleOptional = workExperienceJobTitleOptional;
    }

    public void setWorkExperienceOptional(Boolean workExperienceOptional) {
        this.workExperienceOptional = workExperienceOptional;
    }

    public void setWorkExperienceStartDateHidden(Boolean workExperienceStartDateHidden) {
        this.workExperienceStartDateHidden = workExperienceStartDateHidden;
    }

    public void setWorkExperienceStartDateOptional(Boolean workExperienceStartDateOptional) {
        this.workExperienceStartDateOptional = workExperienceStartDateOptional;
    }

    /**
     * Only five flags and pages are exported; the other flags, the id and the strings are left
     * out. Flags are put as stored, so null map values are possible.
     */
    public Map toMap() {
        Map<String, Object> map = new HashMap();
        map.put("educationHidden", this.educationHidden);
        map.put("educationOptional", this.educationOptional);
        map.put("workExperienceHidden", this.workExperienceHidden);
        map.put("workExperienceOptional", this.workExperienceOptional);
        map.put("portfolioHidden", this.portfolioHidden);
        List<Map> pages = new ArrayList();
        // Requires pages to be set. Each element is cast to Page and converted with its own toMap,
        // in the store's iteration order. Example: a store holding two pages yields a list of two
        // maps under the key pages.
        Iterator it = this.pages.iterator();
        while (it.hasNext()) {
            pages.add(((Page) it.next()).toMap());
        }
        map.put("pages", pages);
        return map;
    }

    /**
     * Writes one int per flag, 1 for true and 0 for false, with the id long and the two strings at
     * fixed positions that readFromParcel mirrors. Any null flag or id throws NullPointerException
     * part-way through, leaving the parcel partly written.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.addressHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.addressOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.addressStateHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.addressStateOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.addressStreetHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.addressStreetOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.addressZipHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.addressZipOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.cellPhoneNumberHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.cellPhoneNumberOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationDegreeHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationDegreeOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationDescriptionHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationDescriptionOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationEndDateHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationEndDateOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationMajorHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationMajorOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.educationSchoolHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.educationSchoolOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.hasAudioOrVideoQuestion.booleanValue() ? 1 : 0);
        // The id is unboxed here, so a null id fails at this step, after the earlier flags have
        // already been written.
        out.writeLong(this.id.longValue());
        out.writeInt(this.portfolioHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.systemTemplate.booleanValue() ? 1 : 0);
        // writeString accepts null, so these two fields need no value before parcelling.
        out.writeString(this.systemTemplateType);
        out.writeString(this.templateGroup);
        out.writeInt(this.workExperienceCompanyNameHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceCompanyNameOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceEndDateHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceEndDateOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceExperienceHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceExperienceOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceJobTitleHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceJobTitleOptional.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceStartDateHidden.booleanValue() ? 1 : 0);
        out.writeInt(this.workExperienceStartDateOptional.booleanValue() ? 1 : 0);
    }
}

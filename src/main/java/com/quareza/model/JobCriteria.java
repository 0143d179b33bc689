/*
 * Holds the filters for a job search and turns them into a flat parameter map for a request.
 * Fluent methods call the matching setter and return the same object, so calls can be chained, and
 * reset puts the filters back to their starting values. toMap sends only the filters that are set:
 * -1, null or empty, and a distance of zero or less, all count as unset. Each industry category
 * name is expanded through a shared static table into its list of sub-industries. validate
 * requires a job code, both coordinates and an industries string together.
 */
package com.quareza.model;

import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JobCriteria extends Model {
	/**
	 * Maps a category label to a comma-separated list of sub-industries. The map is static, so it
	 * is filled once in the block below and shared by every instance; toMap reads it and nothing
	 * here writes to it afterwards.
	 */
	static private Map<String, String> _INDUSTRY_MAP = new HashMap<String, String>();

	static {
		_INDUSTRY_MAP.put("Healthcare", "Alternative Medicine, Health, Wellness, Hospital & Healthcare, Medical devices, Medical Practice, Mental Health care, Home Health Aid, Caregiver, Nurses Aid, Dental Assistance, Medical Transcriber, Medical Records");
		_INDUSTRY_MAP.put("Creative/Design", "Arts and Crafts, Animation, Design");
        _INDUSTRY_MAP.put("General Office", "Accounting, Design, Executive Office, Graphic Design, Human Resources, Market Research, Staffing and Recruiting, Writing and Editing, Public Relations & Communications, Bookkeeping, Research");
        _INDUSTRY_MAP.put("Warehouse/General Labor", "Import & Export, Logistics and Supply, Package/Freight Delivery, Warehousing, Wholesale, Delivery, Construction, Janitorial, Maintenance, Building Materials, Auto Mechanic, Facilities Services, Transportation/Trucking, Glass, Ceramics & Concrete");
        _INDUSTRY_MAP.put("Sales/Marketing", "Marketing and Advertising, Market Research, Lead Generation, Internship, Auto, Social Media, Fundraising, Marketing, Brand Ambassadors, Real Estate, Wireless");
        _INDUSTRY_MAP.put("Other", "Airlines/Aviation, Animation, Architecture & Planning, Biotechnology, Broadcast Media, Capital Markets, Chemicals, Civil Engineering, Commercial Real Estate, Consumer Electronics, Cosmetics, Defense & Space, Design, Education Management, E-Learning, Electrical/ Electronic, Entertainment, Environmental Services, Farming, Financial Services, Fine Art, Fishery, Fund-Raising, Furniture, Government Administration, Government Relations, Higher Education, Individual & Family Services, Industrial Automation, Insurance, International Affairs, International Trade and Development, Investment banking, Investment Management, Judiciary, Law Enforcement, Law Practice, Legislative Office, Libraries, Machinery, Management Consulting, Maritime, Mechanical or Industrial, Media Production, Military, Mining and Metals, Music, Nanotechnology, Newspapers, Oil & Energy, Online Media, Outsourcing/Offshoring, Paper & Forest Products, Performing Arts, Pharmaceuticals, Philanthropy, Photography, Plastics, Political Organization, Primary/Secondary Education, Printing, Professional Training, Program Development, Public Policy, Public Safety, Publishing, Railroad Manufacture, Ranching, Renewables & Environment, Security and Investigation, Semiconductors, Shipbuilding, Sporting goods, Sports, Telecommunications, Textiles, Think Tanks, Tobacco, Utilities, Venture Capital & Private, Veterinary, Motion Pictures and Film, Translation and Localization, Venture Capital & Private Equity, Alternative Dispute Resolution, Consumer Services, Automotive");
        _INDUSTRY_MAP.put("Non-Profit", "Business Development, Civil & Social Organizations, Legal Services");
        _INDUSTRY_MAP.put("Retail", "Apparel & Fashion, Computer Games, Consumer Electronics, Consumer Goods, Cosmetics, Luxury Goods & Jewellry, Retail, Sporting goods, Sports, Supermarkets, Textiles, Tobacco, Wine and Spirits, Business Supplies and Equipment, Banking, Computer Sales");
        _INDUSTRY_MAP.put("Customer Service", "Customer Service, Events Services, Events Services");
        _INDUSTRY_MAP.put("Restaurant/Hospitality", "QSR, Food & Beverage, Food Production, Restaurant, Dishwasher, Bar/Lounge, Bartender, Food Servers, Cashiers, Line Cooks, Chef, Hospitality, Travel & Tourism, Cruise, Hotel/Motel, Convention, Event Planning, Gambling & Casinos");
        // The trailing newline in this value is removed by the trim in toMap before the list is
        // sent.
        _INDUSTRY_MAP.put("Computer/IT", "Help Desk, Client Services, Computer Networking, Computer Hardware, Computer Software, Software Support, Hardware Support, Information Services, Q/A\n");  
	}

    /**
     * -1 means no date range is chosen, and toMap then leaves dateRange out.
     */
    private int chosenDateRange = -1;
    /**
     * Set from the clock by updateDataVersion. toMap never sends it and reset does not clear it.
     */
    private long dataVersion;
    /**
     * Defaults to 25, and reset restores 25. toMap sends it only while it is above zero.
     */
    private double distance = 25;
    /**
     * Kept as a string rather than a boolean, and toMap sends it in every map.
     */
    private String includeAggregated = "true";
    private String industries;
    private String jobCode;
    private String jobCodes;
    /**
     * Keys are "latitude" and "longitude". The map is created on first use by setLatitude or
     * setLongitude, or supplied whole by setPosition.
     */
    private Map<String, Float> position;    // lat and lon
    /**
     * -1 means no job type filter, and toMap then leaves jobType out.
     */
    private int jobType = -1;

    /**
     * Every fluent method delegates to its setter, so any rule a setter keeps also holds for the
     * chained form.
     */
    public JobCriteria chosenDateRange(int chosenDateRange) {
        setChosenDateRange(chosenDateRange);
        return this;
    }

    public JobCriteria distance(double distance) {
        setDistance(distance);
        return this;
    }

    public int getChosenDateRange() {
        return chosenDateRange;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public double getDistance() {
        return distance;
    }

    public String getIncludeAggregated() {
        return includeAggregated;
    }

    public String getIndustries() {
        return industries;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getJobCodes() {
        return jobCodes;
    }

    public int getJobType() {
        return jobType;
    }

    public Map<String, Float> getPosition() {
        return position;
    }

    public JobCriteria includeAggregated(String includeAggregated) {
        setIncludeAggregated(includeAggregated);
        return this;
    }

    public JobCriteria industries(String industries) {
        setIndustries(industries);
        return this;
    }

    public JobCriteria jobCode(String jobCode) {
        setJobCode(jobCode);
        return this;
    }

    public JobCriteria jobCodes(String jobCodes) {
        setJobCodes(jobCodes);
        return this;
    }

    public JobCriteria jobType(int jobType) {
        setJobType(jobType);
        return this;
    }

    /**
     * A null latitude is stored as a null entry, which toMap and validatePosition treat the same
     * as a missing one.
     */
    public JobCriteria latitude(Float latitude) {
        setLatitude(latitude);
        return this;
    }

    public JobCriteria longitude(Float longitude) {
        setLongitude(longitude);
        return this;
    }

    /**
     * Restores the same values the field initializers give, so a reused object behaves like a new
     * one. dataVersion is left untouched.
     */
    public void reset() {
        jobCode = null;
        jobCodes = null;
        position = null;
        jobType = -1;
        includeAggregated = "true";
        industries = null;
        distance = 25;
        chosenDateRange = -1;
    }

    public void setChosenDateRange(int chosenDateRange) {
        this.chosenDateRange = chosenDateRange;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String setIncludeAggregated() {
        return includeAggregated;
    }

    public void setIncludeAggregated(String includeAggregated) {
        this.includeAggregated = includeAggregated;
    }

    public void setIndustries(String industries) {
        this.industries = industries;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setJobCodes(String jobCodes) {
        this.jobCodes = jobCodes;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    /**
     * Creating the map here lets either coordinate be set first. Setting latitude alone leaves
     * position half filled, and toMap then sends neither coordinate.
     */
    public void setLatitude(Float latitude) {
        if(position == null) {
            position = new HashMap<String, Float>();
        }

        position.put("latitude", latitude);
    }

    public void setLongitude(Float longitude) {
        if(position == null) {
            position = new HashMap<String, Float>();
        }

        position.put("longitude", longitude);
    }

    /**
     * The given map is stored by reference, so later setLatitude and setLongitude calls write into
     * the caller's map.
     */
    public void setPosition(Map<String, Float> position) {
        this.position = position;
    }

    /**
     * Builds the request parameters. A key is added only when its filter is set, except
     * includeAggregated, which is always added.
     */
    public HashMap<String, Object> toMap() {
        final HashMap<String, Object> map = new HashMap<String, Object>();

        if (!AuthHelper.isEmpty(jobCode)) {
            map.put("jobCode", jobCode);
        }

        if (!AuthHelper.isEmpty(jobCodes)) {
            map.put("jobCodes", jobCodes);
        }

        // Both coordinates are needed. If either is missing, neither bracketed key is written.
        if (position != null && position.get("latitude") != null && position.get("longitude") != null) {
            map.put("position[latitude]", position.get("latitude"));
            map.put("position[longitude]", position.get("longitude"));
        }

        // -1 is the unset marker, so any other value is sent, including 0 and negative values.
        if (jobType != -1) {
            map.put("jobType", jobType);
        }

        if (chosenDateRange != -1) {
            map.put("dateRange", chosenDateRange);
        }

        if (!AuthHelper.isEmpty(industries)) {
            // The split is on a bare comma, and each part is trimmed before the lookup, so
            // "Retail, Customer Service" works as "Retail,Customer Service" does. A part that is no
            // map key is sent as it is.
            String[] industryComponents = industries.split(",");
            // Example: "Creative/Design, Foo" splits into "Creative/Design" and " Foo". The first
            // is a key and expands to "Arts and Crafts,Animation,Design". The second is not a key,
            // so it is trimmed to "Foo". The result is "Arts and Crafts,Animation,Design,Foo".
            StringBuilder sb = new StringBuilder();

            for (int idx=0; idx<industryComponents.length; idx++) {
                // Commas go only between parts, so a single part produces no separator.
                if (idx > 0) {
                    sb.append(",");
                }

                String values = _INDUSTRY_MAP.get(industryComponents[idx].trim());
                if (values == null) {
                    values = industryComponents[idx];
                }
                // replaceAll takes a regex, but ", " holds no special characters. Only a single
                // space after each comma is removed, so the parts are sent comma-joined.
                values = values.trim().replaceAll(", ", ",");

                sb.append(values);
            }

            map.put("industries", sb.toString().trim());
        }

        // A distance of 0 or less leaves the key out, so reset's 25 is what gets sent by default.
        if (distance > 0) {
            map.put("distance", distance);
        }

        map.put("includeAggregated", includeAggregated);

        return map;
    }

    @Override
    public String toString() {
        // Gives a one-line text for logs. jobCodes and dataVersion are not shown, and a null
        // position prints empty coordinates.
        final StringBuilder sb = new StringBuilder()
            .append("jobCode: ").append(jobCode)
            .append(", lat: ").append(position != null ? position.get("latitude") : "")
            .append(", lon: ").append(position != null ? position.get("longitude") : "")
            .append(", jobType: ").append(jobType)
            .append(", industries: ").append(industries)
            .append(", distance: ").append(distance)
            .append(", chosenDateRange: ").append(chosenDateRange)
            .append(", includeAggregated: ").append(includeAggregated);

        return sb.toString();
    }

    /**
     * Stores milliseconds since the epoch, from the current clock.
     */
    public void updateDataVersion() {
    	this.dataVersion = new Date().getTime();
    }

    /**
     * The checks run in order and stop at the first one that fails.
     */
    public boolean validate() {
        return validateJobCode() && validatePosition() && validateIndustries();
    }

    public boolean validateIndustries() {
        // Passes only when AuthHelper.isEmpty does not report industries as empty, which is the
        // same test toMap uses before sending it.
        return !AuthHelper.isEmpty(industries);
    }

    public boolean validateJobCode() {
        // Uses the same emptiness test as toMap, so a valid criteria always sends jobCode.
        return !AuthHelper.isEmpty(jobCode);
    }

    /**
     * Both coordinates must be set; either may be negative (west of Greenwich, south of the
     * equator).
     */
    public boolean validatePosition() {
        // Matches the test in toMap, so a criteria that passes here always sends both bracketed
        // coordinate keys.
        return position != null && position.get("latitude") != null && position.get("longitude") != null;
    }
}

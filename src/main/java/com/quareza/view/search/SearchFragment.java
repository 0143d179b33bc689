/*
 * Turns a job-search form into the job criteria held by MainActivity, then notifies a
 * SearchListener. onCreateView inflates the layout, wires the buttons and key handlers, and fills
 * the industries button and job code field from the current criteria. onResume sets the "show
 * jobs" radio buttons from MainActivity.includeAggregated. The main, industries and manual job
 * code panels replace one another by toggling visibility. performSearch runs applyFilters, which
 * reads every control and writes the criteria; clearForm resets the controls and criteria. Both
 * bump the data version and call the listener. selectedIndustries is created in onCreateView, so
 * the view must exist before showIndustries, applyFilters or clearForm run.
 */
package com.quareza.view.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.util.ViewTracker;
import com.quareza.view.component.HighlightingArrayAdapter;
import com.quareza.view.component.JobCodeTextView;
import com.quareza.view.component.LocationEditText;
import com.solvanex.component.api.AuthHelper;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.localytics.android.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SearchFragment extends Fragment {

    /**
     * Set in onCreateView and read by onResume; the other methods look views up through getView()
     * instead.
     */
    private View rootView;
    /**
     * Manually entered job codes in entry order; null until the first code is added and reset to
     * null by clearForm. applyFilters treats null and empty the same way.
     */
    private List<String> jobCodes;
    private SearchListener listener;

    /**
     * Row labels of the industries list, in display order. A tap compares a row's text against
     * selectedIndustries, so these strings are also the values stored in the criteria.
     */
    private static String[] industryNames = new String[]{"Computer/IT", "Creative/Design", "Customer Service", "General Office", "Healthcare",
            "Non-Profit", "Other", "Restaurant/Hospitality", "Retail", "Sales/Marketing", "Warehouse/General Labor"};

    /**
     * Selected industry names in the order they were chosen; null until onCreateView creates it.
     * applyFilters writes them, comma-terminated, into the criteria.
     */
    LinkedList<String> selectedIndustries;
    /**
     * Keyed by list row id. A missing key counts as not selected. A tap decides from
     * selectedIndustries, which also holds the industries seeded from the criteria.
     */
    Map<Long, Boolean> selectedItems = new HashMap<Long, Boolean>();

    /**
     * Appends a JobCodeTextView showing the code to the locations_row layout and records the code
     * in jobCodes. A code already in the list is added again; only applyFilters skips duplicates.
     */
    private void addJobCode(String jobCode) {
        Log.i("SearchFragment", "addJobCodes  jobCode=" + jobCode);
        View rootView = getView();
        LinearLayout jobCodeRow = (LinearLayout) rootView.findViewById(R.id.locations_row);

        // Title TextView
        TextView textTitle = new JobCodeTextView(getActivity().getBaseContext());
        textTitle.setText(jobCode);

        // LayoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 20);
        // Passing the current child count as the index places the new view after all existing
        // ones.
        jobCodeRow.addView(textTitle, jobCodeRow.getChildCount(), params);

        // If this is the first jobCode to be added, initialize jobCodes list
        if (jobCodes == null) {
            jobCodes = new ArrayList<String>();
        }

        // Add jobCode to jobCodes list
        jobCodes.add(jobCode);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panel's layout space, so the two panels can
     * occupy the same area.
     */
    private void showJobCodePanel(boolean show) {
        View rootView = getView();
        if (show) {
            rootView.findViewById(R.id.main_search_panel).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.jobcode_search_panel).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.main_search_panel).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.jobcode_search_panel).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The adapter and click listener are created, and selectedIndustries seeded from the
     * comma-separated industries in the criteria, only when the list has no adapter yet, so later
     * calls reuse them.
     */
    final void showIndustries() {
        View rootView = getView();
        final ListView industriesLV = (ListView) rootView.findViewById(R.id.industries_listview);

        if (industriesLV.getAdapter() == null) {
            // Criteria written by applyFilters end with a comma, and split drops trailing empty
            // strings, so "Retail,Healthcare," seeds exactly two entries.
            if (MainActivity.getJobCriteria().getIndustries() != null && !MainActivity.getJobCriteria().getIndustries().isEmpty()) {
                String selectedIndustriesString[] = MainActivity.getJobCriteria().getIndustries().split(",");
                for (String s : selectedIndustriesString) {
                    selectedIndustries.add(s);
                }
            }

            HighlightingArrayAdapter adapter = new HighlightingArrayAdapter(
                    this.getActivity(),
                    R.layout.industries_item,
                    industryNames
            );

            industriesLV.setAdapter(adapter);

            industriesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the TextView was previously selected (tapped, or seeded from the criteria)...
                    if (selectedIndustries.contains(((TextView) view).getText().toString())) {
                        // Mark the TextView as no longer selected
                        selectedItems.put(id, false);
                        // Change the background color of the item to white
                        view.setBackgroundColor(Color.WHITE);
                        // Remove the industry from the selectedIndustries list
                        selectedIndustries.remove(((TextView) view).getText().toString());
                    } else {
                        // Mark the TextView as selected
                        selectedItems.put(id, true);
                        // Change the background color of the item to gray, thus highlighting it
                        view.setBackgroundColor(Color.LTGRAY);
                        // Add the industry to the selectedIndustries list
                        selectedIndustries.add(((TextView) view).getText().toString());
                    }

                    // Display the selected industries in the text of the industries button
                    if (selectedIndustries != null) {
                        // The button label joins the names with ", ", unlike the bare commas
                        // stored in the criteria.
                        StringBuilder strb = new StringBuilder();
                        for (int i = 0; i < selectedIndustries.size(); i++) {
                            if (i > 0) {
                                strb.append(", ");
                            }
                            strb.append(selectedIndustries.get(i));
                        }

                        String industriesString = strb.toString();
                        // Long labels are cut to 35 characters plus "...", e.g. "Computer/IT,
                        // Creative/Design, Customer Service" (46 characters) becomes "Computer/IT,
                        // Creative/Design, Custo...".
                        if (industriesString.length() > 35) {
                            industriesString = industriesString.substring(0, 35) + "...";
                        }

                        ((Button) getView().findViewById(R.id.industries_button)).setText(industriesString);
                    }
                }
            });
            // Called after the seeding above, so the adapter receives a list that already holds
            // the industries from the criteria.
            adapter.setHighlightedItems(selectedIndustries);
        }

        // This panel switch runs on every call, whether or not the adapter was just created.
        rootView.findViewById(R.id.main_search_panel).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.industries_search_panel).setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the panel switch made by showIndustries; the selections and list adapter are kept.
     */
    final void hideIndustries() {
        View rootView = getView();
        rootView.findViewById(R.id.main_search_panel).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.industries_search_panel).setVisibility(View.INVISIBLE);
    }

    /**
     * Resets every control to its default, empties jobCodes, selectedIndustries and the job code
     * rows, resets the shared criteria, then bumps its data version and notifies the listener,
     * just as a search does.
     */
    final void clearForm() {
        View rootView = getView();

        // Clear Manual Entry Form
        jobCodes = null;

        // Clear Search Criteria Form
        EditText jobCodeET = (EditText) rootView.findViewById(R.id.job_code_edittext);
        jobCodeET.setText("");

        LocationEditText locationET = (LocationEditText) rootView.findViewById(R.id.search_autocomplete);
        locationET.setText("");

        EditText manualJobCodeET = (EditText) rootView.findViewById(R.id.jobcode_edittext);
        manualJobCodeET.setText("");

        RadioButton bothRB = (RadioButton) rootView.findViewById(R.id.type_both);
        RadioButton fulltimeRB = (RadioButton) rootView.findViewById(R.id.type_fulltime);
        RadioButton parttimeRB = (RadioButton) rootView.findViewById(R.id.type_parttime);
        bothRB.setChecked(true);
        fulltimeRB.setChecked(false);
        parttimeRB.setChecked(false);

        RadioButton anyDateRB = (RadioButton) rootView.findViewById(R.id.daterange_any);
        RadioButton todayRB = (RadioButton) rootView.findViewById(R.id.daterange_today);
        RadioButton thisWeekRB = (RadioButton) rootView.findViewById(R.id.daterange_this_week);
        RadioButton thisMonthRB = (RadioButton) rootView.findViewById(R.id.daterange_this_month);
        anyDateRB.setChecked(true);
        todayRB.setChecked(false);
        thisWeekRB.setChecked(false);
        thisMonthRB.setChecked(false);

        SeekBar distanceSB = (SeekBar) rootView.findViewById(R.id.distance_seekbar);
        // Progress 100 maps to 5 + 100 / 5.0 = 25 in applyFilters, a value that sends
        // Double.MAX_VALUE, so the reset slider means no distance limit.
        distanceSB.setProgress(100);

        // Clear Industry Selections
        selectedIndustries.clear();
        ((Button) rootView.findViewById(R.id.industries_button)).setText(R.string.search_all_industries);
        ListView industriesLV = (ListView) rootView.findViewById(R.id.industries_listview);
        // Only rows currently attached as children of the ListView are reset; the highlight state
        // kept by selectedIndustries was already cleared above.
        for (int i = 0; i < industriesLV.getChildCount(); i++) {
            View selectableItem = industriesLV.getChildAt(i);
            selectableItem.setSelected(false);
            selectableItem.setBackgroundColor(Color.WHITE);
        }

        LinearLayout locationsRow = (LinearLayout) rootView.findViewById(R.id.locations_row);
        // Removes the JobCodeTextView rows that addJobCode appended.
        locationsRow.removeAllViews();

        // The criteria are reset before the version bump so the new version stands for the cleared
        // state.
        MainActivity.getJobCriteria().reset();
        MainActivity.getJobCriteria().updateDataVersion();

        if (listener != null) {
            listener.onSearchComplete();
        }
    }

    /**
     * Writes the criteria through applyFilters and returns true in every case, so performSearch's
     * condition turns on the listener alone.
     */
    private boolean validateForm() {
        Log.i("SearchFragment", "validateForm()");
        applyFilters();
        return true;
    }


    /**
     * Reads each control and writes its value into MainActivity's criteria. Radio choices are
     * matched by their visible label text, so a label change without a matching code change leaves
     * the default value in place.
     */
    private void applyFilters() {
        View rootView = getView();
        EditText manualJobCodeET = (EditText) rootView.findViewById(R.id.jobcode_edittext);

        // Add the jobCode specified in the EditText IF not null or empty AND it is not already added
        String jobCode = manualJobCodeET.getText().toString().trim();
        // Text still sitting in the manual field counts as a job code even though the Done key was
        // not pressed; it is added only when not already in jobCodes.
        if (!AuthHelper.isEmpty(jobCode)) {
            if (jobCodes == null) {
                jobCodes = new ArrayList<String>();
                jobCodes.add(jobCode);
            } else if (!jobCodes.contains(jobCode)) {
                jobCodes.add(jobCode);
            }
        }

        if (jobCodes != null && jobCodes.size() > 0) {
            StringBuilder strb = new StringBuilder();
            for (int i = 0; i < jobCodes.size(); i++) {
                // Codes are joined with commas and no trailing comma, e.g. ["A12", "B7"] gives
                // "A12,B7".
                strb.append(i > 0 ? "," + jobCodes.get(i) : jobCodes.get(i));
            }
            MainActivity.getJobCriteria().jobCodes(strb.toString());
        } else {
            // Passing in empty string results in job code being cleared
            MainActivity.getJobCriteria().jobCodes("");
        }

        // Stays "false" if the checked button's label matches neither text;
        // MainActivity.includeAggregated is then left unchanged.
        String aggregated = "false";
        RadioGroup acceptedRadioGroup = (RadioGroup) rootView.findViewById(R.id.show_jobs_radioGroup);
        int selectedRadioID = acceptedRadioGroup.getCheckedRadioButtonId();
        RadioButton radioBtn = (RadioButton) rootView.findViewById(selectedRadioID);
        if (radioBtn.getText().toString().equals("Quareza Jobs")) {
            MainActivity.includeAggregated = false;
            aggregated = "false";
        } else if (radioBtn.getText().toString().equals("All Jobs")) {
            MainActivity.includeAggregated = true;
            aggregated = "true";
        }

        // 0 = both, 1 = full time, 2 = part time; 0 also stays when no label matches.
        int jobType = 0;
        RadioGroup jobTypesRadioGroup = (RadioGroup) rootView.findViewById(R.id.filter_jobtype_radioGroup);
        selectedRadioID = jobTypesRadioGroup.getCheckedRadioButtonId();
        radioBtn = (RadioButton) rootView.findViewById(selectedRadioID);
        if (radioBtn.getText().toString().equals("Both")) {
            jobType = 0;
        } else if (radioBtn.getText().toString().equals("Full Time")) {
            jobType = 1;
        } else if (radioBtn.getText().toString().equals("Part Time")) {
            jobType = 2;
        }

        StringBuilder industries = new StringBuilder();
        ListIterator<String> iter = selectedIndustries.listIterator();
        while (iter.hasNext()) {
            // Every name is followed by a comma, e.g. ["Retail", "Healthcare"] gives
            // "Retail,Healthcare,", the form that showIndustries splits and onCreateView trims.
            industries.append(iter.next() + ",");
        }

        // date range
        int daterange = 0;
        // Codes 0 to 3 for any, today, this week and this month, matched against the string
        // resources rather than literals.
        selectedRadioID = ((RadioGroup) rootView.findViewById(R.id.filter_daterange_radioGroup)).getCheckedRadioButtonId();
        radioBtn = (RadioButton) rootView.findViewById(selectedRadioID);
        if (radioBtn.getText().toString().equals(getResources().getString(R.string.date_range_any))) {
            daterange = 0;
        } else if (radioBtn.getText().toString().equals(getResources().getString(R.string.date_range_today))) {
            daterange = 1;
        } else if (radioBtn.getText().toString().equals(getResources().getString(R.string.date_range_this_week))) {
            daterange = 2;
        } else if (radioBtn.getText().toString().equals(getResources().getString(R.string.date_range_this_month))) {
            daterange = 3;
        }

        // distance
        double distanceDouble;
        SeekBar distanceSB = (SeekBar) rootView.findViewById(R.id.distance_seekbar);
        int distanceInt = distanceSB.getProgress();
        // The 5.0 divisor keeps fractional steps: progress 0 gives 5.0, progress 50 gives 15.0,
        // progress 100 gives 25.0.
        distanceDouble = 5 + (distanceInt / 5.0);
        Log.i("SearchFragment", "distance: " + distanceDouble);

        MainActivity.getJobCriteria()
                .jobCode(((EditText) rootView.findViewById(R.id.job_code_edittext)).getText().toString().trim())
                .jobType(jobType)
                .industries(industries.toString())
                .includeAggregated(aggregated)
                .chosenDateRange(daterange);

        // Any distance of 25 or more is stored as Double.MAX_VALUE, so the top of the slider means
        // no limit.
        if (distanceDouble < 25)
            MainActivity.getJobCriteria().distance(distanceDouble);
        else
            MainActivity.getJobCriteria().distance(Double.MAX_VALUE);

        LocationEditText locationET = (LocationEditText) rootView.findViewById(R.id.search_autocomplete);

        float selectedLatitude = locationET.getLatitude();
        float selectedLongitude = locationET.getLongitude();

        // (0, 0) is treated as no location chosen, so the coordinates already in the criteria stay
        // unchanged.
        if (!(selectedLatitude == 0 && selectedLongitude == 0)) {
            MainActivity.getJobCriteria().setLatitude(selectedLatitude);
            MainActivity.getJobCriteria().setLongitude(selectedLongitude);
        }

        Log.i("SearchFrame", MainActivity.getJobCriteria().toString());
    }

    /**
     * Hides the soft keyboard only when a view in the activity holds focus; with no focused view
     * there is no window token to pass.
     */
    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void performSearch() {
        u.a("Search");

        // Records purchase event EVENT1 with amount 0 in USD on every search, before the form is
        // read.
        FiksuTrackingManager.uploadPurchase(getActivity().getBaseContext(), FiksuTrackingManager.PurchaseEvent.EVENT1, 0, "USD");

        // validateForm runs first, so the criteria are written even when no listener is set. The
        // version bump and callback happen only when a listener is set.
        if (this.validateForm() && listener != null) {
            // The version is bumped before the callback runs, so the listener sees the updated
            // version when it is called.
            MainActivity.getJobCriteria().updateDataVersion();
            listener.onSearchComplete();
        }
    }

    /**
     * The listener receives onSearchComplete after searches and clears; null turns the callback
     * off, and performSearch then skips the version bump.
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("SearchFragment", "onCreate");

        // Inflate the search form view
        rootView = inflater.inflate(
                R.layout.fragment_search,
                container, false
        );

        final SeekBar distanceSB = (SeekBar) rootView.findViewById(R.id.distance_seekbar);
        distanceSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // A fresh list is created each time the view is built, discarding selections from an
        // earlier view; the industry list adapter reseeds it from the criteria.
        selectedIndustries = new LinkedList<String>();

        Button industriesButton = (Button) rootView.findViewById(R.id.industries_button);
        industriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "industriesButton Clicked");
                hideKeyboard();
                showIndustries();
                ScreenTracker.trackScreen("Search - Industries");
            }
        });

        // The stored string ends with a comma, so everything from the last comma on is dropped,
        // e.g. "Retail,Healthcare," shows as "Retail,Healthcare".
        String industries = MainActivity.getJobCriteria().getIndustries();
        if (industries != null && !industries.isEmpty()) {
            industries = industries.substring(0, industries.lastIndexOf(","));
            industriesButton.setText(industries);
        }

        rootView.findViewById(R.id.industries_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "backButton Clicked");
                hideKeyboard();
                hideIndustries();
            }
        });

        rootView.findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "selectButton Clicked");
                hideKeyboard();
                performSearch();
            }
        });

        rootView.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "clearButton Clicked");
                hideKeyboard();
                clearForm();
            }
        });

        rootView.findViewById(R.id.use_jobcode_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "Switch to Job Code search");
                hideKeyboard();
                showJobCodePanel(true);
                ScreenTracker.trackScreen("Search - Job Code");
            }
        });

        rootView.findViewById(R.id.use_main_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchFragment", "Switch to Job Code search");
                hideKeyboard();
                showJobCodePanel(false);
                ScreenTracker.trackScreen("Search - Job Code");
            }
        });

        EditText manualJobCodeET = (EditText) rootView.findViewById(R.id.jobcode_edittext);
        // On the Done action the typed code becomes a job code row and the field is emptied;
        // returning true consumes that action, and other actions return false for default
        // handling.
        manualJobCodeET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i("SearchFragment", "onEditorAction  actionId=" + actionId);
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addJobCode(v.getText().toString());
                    v.setText("");

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0); // hide keyboard
                    handled = true;
                }
                return handled;
            }
        });

        EditText jobCodeET = (EditText) rootView.findViewById(R.id.job_code_edittext);
        // Enter in the main job code field starts a search.
        jobCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key press searches, not its release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //Perform Enter actions here
                    Log.i("SearchFragment", "clearButton Clicked");
                    hideKeyboard();
                    performSearch();
                }
                // Returning false lets the key event continue to the field's default handling,
                // including the release.
                return false;
            }
        });

        // Fills the field from the criteria so an earlier search's job code is shown again.
        jobCodeET.setText(MainActivity.getJobCriteria().getJobCode());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("SearchFragment", "onResume");

        // Uses the rootView field because the radio state is restored from
        // MainActivity.includeAggregated, which applyFilters sets, each time the fragment resumes.
        RadioButton allJobsRB = (RadioButton) rootView.findViewById(R.id.all_jobs);
        RadioButton quarezaJobsRB = (RadioButton) rootView.findViewById(R.id.quareza_jobs);
        if (MainActivity.includeAggregated) {
            Log.i("SearchFragment", "Viewing Aggregated Jobs (ALL JOBS)");
            allJobsRB.setChecked(true);
            quarezaJobsRB.setChecked(false);
        } else {
            Log.i("SearchFragment", "NOT Viewing Aggregated Jobs (Quareza JOBS)");
            allJobsRB.setChecked(false);
            quarezaJobsRB.setChecked(true);
        }

        ViewTracker.trackView(rootView);
        ScreenTracker.trackScreen("Search");
    }
}

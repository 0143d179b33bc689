/*
 * Edits one User's name, street address, zip code, country and state, and cell phone in a single
 * row that can't be moved, deleted or added to. Templates from the arguments hide fields or make
 * them optional. Hidden fields get no listener and are not written back. The country listener
 * calls saveFields, which copies the visible fields into the model and then re-checks isValid to
 * enable or disable the next button. Picking a suggested street address also fills the zip code
 * and country, and for the United States the state.
 */
package com.quareza.view.passport;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.view.component.CountrySelectionView;
import com.quareza.view.component.LocationEditText;
import com.quareza.view.component.LocationSelectionListener;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.ArrayList;

public class BasicInfoFragment extends BasePassportFragment implements LocationSelectionListener {
    /**
     * Read from the arguments in onCreate; the row edits this same object because getInitialModels
     * returns it.
     */
    private User user;
    /**
     * May be null, in which case every field is shown and required.
     */
    private Templates templates;

    public BasicInfoFragment() {
        // Editing is off, so there is no add button and no row controls.
        super(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BasicInfoFragment", "Basic Info Fragment onCreate");
        super.onCreate(savedInstanceState);
        // The arguments must be set before onCreate runs.
        user = getArguments().getParcelable("USER_PARCEL");
        templates = getArguments().getParcelable("TEMPLATES_PARCEL");
    }

    @Override
    public void onViewReady() {
        // Sets the next button's state as soon as the view exists, before any edit.
        updateNextButton();
    }

    @Override
    public void refresh() {
        // nothing to do
    }

    @Override
    public ArrayList<Model> getInitialModels() {
        ArrayList<Model> list = new ArrayList<Model>();
        // A null user still yields one row, because addItem replaces a null model with a new User;
        // that new User is not this.user.
        list.add(user);
        return list;
    }

    @Override
    public View createHeaderView() {
        return getInflater().inflate(R.layout.header_basic, null);
    }

    @Override
    public View createItemView(Model model) {
        View view = getInflater().inflate(R.layout.basic_info_content, null);

        User user = (User) model;

        TextView firstName = (TextView) view.findViewById(R.id.firstName);
        TextView lastName = (TextView) view.findViewById(R.id.lastName);
        TextView zipCode = (TextView) view.findViewById(R.id.zipCode);
        CountrySelectionView countryView = (CountrySelectionView) view.findViewById(R.id.country);
        TextView cellPhoneNumber = (TextView) view.findViewById(R.id.cellPhoneNumber);
        LocationEditText streetAddress = (LocationEditText) view.findViewById(R.id.streetAddress);
        // Suggestions chosen in the street field call back onLocationSelected.
        streetAddress.setLocationEditTextListener(this);
        
        // the model object part in edit mode
        if (model != null && ((User) model).getId() != 0) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            streetAddress.setText(user.getAddress());
            zipCode.setText(user.getZipCode());
            countryView.setCountry(user.getCountry());
            if (user.getState() != null) {
                countryView.setState(user.getState());
            }
            cellPhoneNumber.setText(user.getCellPhoneNumber());
            updateNextButton();
        }

        // One watcher and one listener serve every field of this row, each bound to this row's
        // user and view.
        BasicInfoTextWatcher watcher = new BasicInfoTextWatcher(this, user, view);
        BasicInfoChangeListener listener = new BasicInfoChangeListener(this, user, view);
        firstName.addTextChangedListener(watcher);
        lastName.addTextChangedListener(watcher);

        // template 
        if (templates != null && (templates.isAddressStreetHidden() || templates.isAddressHidden())) {
            view.findViewById(R.id.streetLabel).setVisibility(View.GONE);
            streetAddress.setVisibility(View.GONE);
        } else {
            streetAddress.addTextWatcher(watcher);
        }
        
        if (templates != null && (templates.isAddressZipHidden() || templates.isAddressHidden())) {
            view.findViewById(R.id.zipCodeLabel).setVisibility(View.GONE);
            zipCode.setVisibility(View.GONE);
        } else {
            zipCode.addTextChangedListener(watcher);
        }
        
        if (templates != null && templates.isCellPhoneNumberHidden()) {
            view.findViewById(R.id.cellPhoneLabel).setVisibility(View.GONE);
            cellPhoneNumber.setVisibility(View.GONE);
        } else {
            cellPhoneNumber.addTextChangedListener(watcher);
        }
        
        // The country selector covers both country and state, so it hides when either the state or
        // the whole address is hidden.
        if (templates != null && (templates.isAddressStateHidden() || templates.isAddressHidden())) {
            countryView.setVisibility(View.GONE);
        } else {
            countryView.setChangeListener(listener);
        }

        return view;
    }

    /**
     * Each address or phone field is required unless templates mark it (or, for the address
     * fields, the whole address) hidden or optional; isAddressOptional also relaxes the phone
     * rule. With no templates, all fields are required.
     * When templates exist, a country of United States needs a state other than "Select State".
     */
    @Override
    public boolean isValid() {
        boolean isValid = false;

        // Each field clause reads as "templates exist and the field is hidden or optional" or "the
        // value is non-empty", since && binds tighter than ||. For example, templates with
        // isAddressOptional true pass the zip clause even with an empty zip code.
        try {
            // Note here that we treat state hidden as just not checking the country.
            isValid =
                    user != null && !AuthHelper.isEmpty(user.getFirstName())
                            && !AuthHelper.isEmpty(user.getLastName())
                            && (templates != null
                                && (templates.isAddressStreetHidden()
                                    || templates.isAddressHidden()
                                    || templates.isAddressStreetOptional()
                                    || templates.isAddressOptional()) || !AuthHelper
                                        .isEmpty(user.getAddress()))
                            && (templates != null
                                && (templates.isAddressZipHidden()
                                    || templates.isAddressHidden()
                                    || templates.isAddressZipOptional()
                                    || templates.isAddressOptional()) || !AuthHelper
                                        .isEmpty(user.getZipCode()))
                            && (templates != null
                                && (templates.isAddressStateHidden()
                                    || templates.isAddressHidden()
                                    || templates.isAddressStateOptional()
                                    || templates.isAddressOptional()) || !AuthHelper
                                        .isEmpty(user.getCountry()))
                            && (templates != null
                                && (templates.isCellPhoneNumberHidden()
                                    || templates.isCellPhoneNumberOptional()
                                    || templates.isAddressOptional()) || !AuthHelper
                                        .isEmpty(user.getCellPhoneNumber()))
                            && (templates == null ||
                                (!user.getState().equals("Select State") || !user.getCountry()
                                        .equals("United States")));
        } catch (NullPointerException npe) {
            isValid = true;
        }

        return isValid;
    }
    
    @Override
    public void onLocationSelected(LocationEditText editText) {
        // A null editor is ignored.
        if (editText == null) return;

        // Fields are looked up from the root view, so the first matching zip and country views on
        // the screen are filled.
        View view = getView();

        TextView postCodeText = (TextView) view.findViewById(R.id.zipCode);
        // The current zip code is kept when the suggestion has none.
        if (postCodeText != null && editText.getPostCode() != null) {
            postCodeText.setText(editText.getPostCode());
        }

        CountrySelectionView countryView = (CountrySelectionView) view.findViewById(R.id.country);
        if (countryView != null) {
            countryView.setCountry(editText.getCountryName());
            // A state is set only for the United States; other countries keep the selector's
            // current state.
            if (editText.getCountryName().equals("United States") && editText.getStateName() != null) {
                countryView.setState(editText.getStateName());
            }
        }
    }

    @Override
    public Model createModel(View view) {
        Log.i("BasicInfoFragment", "onAddItem");
        // Used only when addItem gets no model, for example when the user argument is null.
        return new User();
    }

    final void saveFields(Model m, View view) {
        User user = (User) m;
        // A null model skips all copying but still refreshes the next button.
        if (user != null) {
            user.setFirstName(((TextView) view.findViewById(R.id.firstName)).getText().toString());
            user.setLastName(((TextView) view.findViewById(R.id.lastName)).getText().toString());
            
            // The LocationEditText
            LocationEditText streetAddress = (LocationEditText) view.findViewById(R.id.streetAddress);
            
            // Uses the same hiding rules as createItemView, so hidden fields keep their loaded
            // values.
            if ( (templates == null) || (!templates.isAddressStreetHidden() && !templates.isAddressHidden()) ) {
                user.setAddress(streetAddress.getText().toString());
            }
            
            // ZipCodes
            TextView zipCode = (TextView) view.findViewById(R.id.zipCode);
            
            if ( (templates == null) || (!templates.isAddressZipHidden() && !templates.isAddressHidden()) ) {
                user.setZipCode(zipCode.getText().toString());
            }
            
            // Countries
            CountrySelectionView country = (CountrySelectionView) view.findViewById(R.id.country);
            
            // Country and state are saved together from the one selector.
            if ( (templates == null) || (!templates.isAddressStateHidden() && !templates.isAddressHidden()) ) {
                user.setCountry(country.getSelectedCountry());
                user.setState(country.getSelectedState());
            }
            
            // cell phone number
            TextView cellPhoneNumber = (TextView) view.findViewById(R.id.cellPhoneNumber);   
            // An empty phone is stored as null rather than an empty string, and unlike the other
            // fields it is read even when the template hides it.
            if (AuthHelper.isEmpty(cellPhoneNumber.getText().toString())) {
                user.setCellPhoneNumber(null);
            } else {
                user.setCellPhoneNumber(cellPhoneNumber.getText().toString());
            }
        }
        // Re-checks validity after every save.
        updateNextButton();
    }
}

/*
 * Builds the personal-information section of a passport review: a wrapper with a heading and an
 * edit button, holding a base-info layout filled with the user's name, address, zip code, country,
 * state and cell phone. Each row is then shown or hidden from the template flags. The general
 * address flag hides the street, zip, country, state and phone rows on top of their individual
 * flags. The edit button listener is the editButtonClickListener field, which this class does not
 * declare and which therefore comes from PassportReviewBuilder.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.solvanex.component.api.AuthHelper;

public class BaseInfoReviewBuilder extends PassportReviewBuilder {


    /**
     * Created lazily by instance() and returned to every later caller.
     */
    private static BaseInfoReviewBuilder _instance;

    public static BaseInfoReviewBuilder instance() {
        if (_instance == null) {
            _instance = new BaseInfoReviewBuilder();
        }
        return _instance;
    }

    @Override
    public View buildView(Context context, LayoutInflater inflater, User user, Templates templates) {

        // Inflated without a parent, so the caller decides where the section is attached.
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.passport_review_item_wrapper, null);
        //button
        mainLayout.findViewById(R.id.passport_review_item_edit_button).setOnClickListener(editButtonClickListener);

        //title
        TextView title = (TextView) mainLayout.findViewById(R.id.passport_review_item_title);
        title.setText(context.getString(R.string.passportreview_personal_info_heading));

        View view = inflater.inflate(R.layout.passport_review_base_info, null);

        TextView firstName = (TextView) view.findViewById(R.id.passport_review_item_info_text1);
        TextView lastName = (TextView) view.findViewById(R.id.passport_review_item_info_text2);
        // Each address field comes as a label view and a value view, and the checks below hide or
        // show both views of a pair together.
        TextView address = (TextView) view.findViewById(R.id.passport_review_address_name_text_view);
        TextView addressText = (TextView) view.findViewById(R.id.passport_review_item_info_address_text);


        TextView zipCodeText = (TextView) view.findViewById(R.id.passport_review_item_info_zipcode_text);
        TextView zipCode = (TextView) view.findViewById(R.id.passport_review_item_info_zipcode);
        TextView country = (TextView) view.findViewById(R.id.passport_review_address_country_name_text_view);
        TextView countryText = (TextView) view.findViewById(R.id.passport_review_item_info_country_text);
        TextView state = (TextView) view.findViewById(R.id.passport_review_item_info_state_text);
        TextView stateText = (TextView) view.findViewById(R.id.passport_review_item_info_state);
        TextView cellPhone = (TextView) view.findViewById(R.id.passport_review_item_info_phone);
        TextView cellPhoneText = (TextView) view.findViewById(R.id.passport_review_item_info_phone_text);

        // Values are filled in whatever the template flags say; hiding a row only changes its
        // visibility.
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        addressText.setText(user.getAddress());
        zipCode.setText(user.getZipCode());
        countryText.setText(user.getCountry());
        stateText.setText(user.getState());
        cellPhoneText.setText(user.getCellPhoneNumber());

        if (AuthHelper.isBlank(user.getState())) {
            state.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
        } else {
            state.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
        }
        //hide string if screen set to hidden
        if ((templates.isAddressStreetHidden()) || (templates.isAddressHidden())) {
            address.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
        }
        if ((templates.isAddressZipHidden()) || (templates.isAddressHidden())) {
            zipCode.setVisibility(View.GONE);
            zipCodeText.setVisibility(View.GONE);
        } else {
            zipCode.setVisibility(View.VISIBLE);
            zipCodeText.setVisibility(View.VISIBLE);
        }
        // The state flag hides the country row along with the state row.
        if ((templates.isAddressStateHidden()) || (templates.isAddressHidden())) {
            countryText.setVisibility(View.GONE);
            country.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
        } else {
            countryText.setVisibility(View.VISIBLE);
            country.setVisibility(View.VISIBLE);
            state.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
        }
        // The cell phone row also follows the general address flag.
        if ((templates.isCellPhoneNumberHidden()) || (templates.isAddressHidden())) {

            cellPhone.setVisibility(View.GONE);
            cellPhoneText.setVisibility(View.GONE);
        } else {

            cellPhone.setVisibility(View.VISIBLE);
            cellPhoneText.setVisibility(View.VISIBLE);
        }


        // Appended after the wrapper's existing heading and button children.
        mainLayout.addView(view);
        return mainLayout;
    }
}

/*
 * Base for review sections that build a read-only view of a user's data; subclasses attach the
 * edit listener stored here to their own edit button.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quareza.model.Templates;
import com.quareza.model.User;

public abstract class PassportReviewBuilder {

    protected View.OnClickListener editButtonClickListener;

    public abstract View buildView(Context context, LayoutInflater inflater, User user, Templates templates);

    public void setEditButtonClickListener(View.OnClickListener editButtonClickListener) {
        this.editButtonClickListener = editButtonClickListener;
    }

}

/*
 * Click handler for a signature pad's clear button: it throws away whatever the layout holds and
 * puts a fresh blank white SignatureView in its place, bound to the stored answer and to the
 * builder's save listener.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.quareza.model.Answer;
import com.quareza.view.component.SignatureView;

class Clean implements View.OnClickListener {
    private Context context;
    private Answer answer;
    private LinearLayout linearLayout;

    final SignatureAnswerBuilder builder;

    Clean(SignatureAnswerBuilder builder) {
        this.builder = builder;
    }

    Clean(SignatureAnswerBuilder builder, Context context, Answer answer, LinearLayout linearLayout) {
        this.builder = builder;
        this.context = context;
        this.answer = answer;
        this.linearLayout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        // builder.listener is read at click time, so a listener set on the builder after this
        // handler was made is still the one used.
        SignatureView signatureview = new SignatureView(context, answer, builder.listener);
        signatureview.setBackgroundColor(Color.WHITE);
        linearLayout.removeAllViews();
        linearLayout.addView(signatureview);
    }
}

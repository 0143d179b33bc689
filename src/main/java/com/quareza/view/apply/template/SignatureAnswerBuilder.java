/*
 * Builds a signature question's view from an inflated template. In answer mode it shows a
 * SignatureView pad with a clear button; in review mode it shows an image decoded from the saved
 * answer text by base64ToImage. imageToBase64 turns a bitmap into a base64 PNG string. The pad and
 * the Clean clear handler both report through this builder's listener, which is handed to the pad
 * when it is built, so it must be set beforehand.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.component.SignatureView;
import com.solvanex.component.api.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignatureAnswerBuilder implements AnswerBuilder {
    private static SignatureAnswerBuilder _instance;
    public static String TAG = "SignatureAnswerBuilder";
    private FragmentManager fragmentManager;
    LayoutInflater layoutInflater;

    private ResourceCache fileDownLoader = new ResourceCache();

    /**
     * Passed to each SignatureView when built and read by Clean at click time.
     */
    OnSaveAnswerListener listener;

    public SignatureAnswerBuilder() {
    }

    public static SignatureAnswerBuilder instance() {
        if (_instance == null) {
            _instance = new SignatureAnswerBuilder();
        }
        return _instance;
    }

    /**
     * Drops the first 22 characters, decodes the rest as base64 and then decodes those bytes as a
     * bitmap. Input shorter than 22 characters throws StringIndexOutOfBoundsException, and bytes
     * that form no image give null.
     */
    public Bitmap base64ToImage(String base64) {
        String b64 = base64.substring(22);
        byte[] imageAsBytes = Base64.decode(b64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    @Override
    public View buildAnswerView(final Context context, final Question question, final Answer answer) {
        return buildView(context, question, answer, true);
    }

    @Override
    public View buildReviewAnswerView(Context context, Question question, Answer answer) {
        return buildView(context, question, answer, false);
    }

    /**
     * true for build Answer view
     * false for build Review view
     */
    private View buildView(Context context, final Question question, Answer answer, boolean isAnswer) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View signatureView = layoutInflater.inflate(R.layout.template_signature_page, null);
        final LinearLayout linearLayout = (LinearLayout) signatureView.findViewById(R.id.sign_linearlayout);
        Button clearButton = (Button) signatureView.findViewById(R.id.cleer);
        // The pad and the clear handler always write to this fresh Answer. In answer mode a saved
        // signature is only passed to the pad as its starting content, and the saved Answer object
        // itself is not changed here.
        final Answer newAnswer = new Answer();
        newAnswer.setQuestionId(question.getId());
        // Review mode hides the clear button and reads answer.getText() directly, so a review
        // build needs a non-null answer. With no saved text, the template's own content stays in
        // place.
        if (!isAnswer) {
            clearButton.setVisibility(View.GONE);
            if (answer.getText() != null) {
                String signature = answer.getText();
                clearButton.setVisibility(View.GONE);
                Bitmap bitmap = base64ToImage(signature);
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(bitmap);
                linearLayout.removeAllViews();
                linearLayout.addView(imageView);
            }
        } else {//isAnswer
            // The three answer-mode branches differ only in whether the saved text is passed to
            // the pad. Each one clears the layout and installs a white pad plus a Clean handler on
            // the clear button.
            if (answer != null) {
                if (answer.getText() != null) {
                    String signature = answer.getText();
                    // Clear swaps in a blank pad bound to the same newAnswer.
                    clearButton.setOnClickListener(new Clean(this, context, newAnswer, linearLayout));
                    SignatureView signatureview = new SignatureView(context, newAnswer, listener, signature);
                    signatureview.setBackgroundColor(Color.WHITE);
                    linearLayout.removeAllViews();
                    linearLayout.addView(signatureview);
                } else {//answer.getText() == null
                    clearButton.setOnClickListener(new Clean(this, context, newAnswer, linearLayout));
                    SignatureView signatureview = new SignatureView(context, newAnswer, listener);
                    signatureview.setBackgroundColor(Color.WHITE);
                    linearLayout.removeAllViews();
                    linearLayout.addView(signatureview);
                }
            } else {// answer == null
                clearButton.setOnClickListener(new Clean(this, context, newAnswer, linearLayout));
                SignatureView signatureview = new SignatureView(context, newAnswer, listener);
                signatureview.setBackgroundColor(Color.WHITE);
                linearLayout.removeAllViews();
                linearLayout.addView(signatureview);
            }
        }
        return signatureView;
    }

    /**
     * Compresses the bitmap as PNG at quality 100 and returns it as base64 on one line with no
     * newline characters. A null bitmap or an IOException yields null.
     */
    public String imageToBase64(Bitmap bitmap) {
        String imageString = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = null;
            try {
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                byte[] bytes = stream.toByteArray();
                // Base64.NO_WRAP is
                // very important
                imageString = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imageString;
    }

    @Override
    public void setListener(OnSaveAnswerListener listener) {
        this.listener = listener;
    }

}

/*
 * Builds a slider question view: an inflated seek bar plus a Ruler given the values 0, 25, 50, 75
 * and 100, wrapped in a full-width layout. A saved answer for the same question sets the starting
 * position. In answer mode the current position is saved at once and each later move goes through
 * a SlideListener. Review mode disables the bar instead.
 */
package com.quareza.view.apply.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.component.Ruler;

import java.util.ArrayList;
import java.util.List;

public class SliderAnswerBuilder implements AnswerBuilder {

    OnSaveAnswerListener listener;

    public SliderAnswerBuilder() {
    }

    private static SliderAnswerBuilder _instance;

    public static SliderAnswerBuilder instance() {
        if (_instance == null) {
            _instance = new SliderAnswerBuilder();
        }
        return _instance;
    }

    private View buildView(final Context context, final Question question, Answer answer, boolean isAnswer) {
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        // The context must be an Activity, since its inflater is taken by casting.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View scrollbar = inflater.inflate(R.layout.template_slider, null);
        SeekBar slide = (SeekBar) scrollbar.findViewById(R.id.seekBar1);
        if (answer != null && answer.getQuestionId().equals(question.getId())) {
            try {
                // Non-numeric or missing text throws NumberFormatException, which is caught so the
                // bar keeps its layout default.
                slide.setProgress(Integer.valueOf(answer.getText()));
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            answer = new Answer();
            answer.setQuestionId(question.getId());
        }
        if (isAnswer) {
            // The position is saved before the listener is attached, so an untouched slider still
            // yields an answer and the earlier setProgress does not trigger a save. The listener
            // must be set before an answer view is built.
            answer.setText(String.valueOf(slide.getProgress()));
            listener.onSaveAnswer(answer);
            slide.setOnSeekBarChangeListener(new SlideListener(this, answer));
        } else {
            slide.setEnabled(false);
        }
        Ruler ruler = (Ruler) scrollbar.findViewById(R.id.seekBar3);
        List<String> list = new ArrayList<String>();
        list.add("0");
        list.add("25");
        list.add("50");
        list.add("75");
        list.add("100");
        ruler.setData(list);
        ruler.invalidate();
        ruler.requestLayout();
        linearLayout.addView(scrollbar, lp);
        return linearLayout;
    }

    @Override
    public View buildAnswerView(Context context, Question question, Answer answer) {
        return buildView(context, question, answer, true);
    }

    @Override
    public View buildReviewAnswerView(Context context, Question question, Answer answer) {
        return buildView(context, question, answer, false);
    }


    @Override
    public void setListener(OnSaveAnswerListener listener) {
        this.listener = listener;
    }
}

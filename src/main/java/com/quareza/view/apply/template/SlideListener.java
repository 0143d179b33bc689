/*
 * Seek bar listener for slider questions: every progress change writes the value as decimal text
 * into the shared answer and reports it through the builder's listener.
 */
package com.quareza.view.apply.template;

import android.widget.SeekBar;

import com.quareza.model.Answer;

class SlideListener implements SeekBar.OnSeekBarChangeListener {

    private Answer answer;
    final SliderAnswerBuilder builder;

    public SlideListener(SliderAnswerBuilder builder, Answer answer) {
        this.builder = builder;
        this.answer = answer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads getProgress rather than the progress argument. Both give the same value here.
        int num = seekBar.getProgress();
        // fromUser is ignored, so changes made in code after the listener is attached are saved
        // too.
        answer.setText(String.valueOf(num));
        builder.listener.onSaveAnswer(answer);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

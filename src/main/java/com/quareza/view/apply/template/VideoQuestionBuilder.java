/*
 * Builds a question view from the view_video_artifact layout, showing the question text and a play
 * button. Clicking the button asks the system to view the question's media URL as video/mp4,
 * starting the intent from the Context cast to ApplyActivity, so that Context must be that
 * activity. instance() creates one builder on first use and reuses it.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Question;
import com.quareza.view.apply.ApplyActivity;

/**
 * Builder for video type of questions.
 */
public class VideoQuestionBuilder implements QuestionBuilder {

	private static VideoQuestionBuilder _instance = null;
    LayoutInflater layoutInflater;

	public static VideoQuestionBuilder instance() {
		if (_instance == null) {
			_instance = new VideoQuestionBuilder();
		}
		return _instance;
	}

	@Override
	public View buildQuestionView(final Context context, final Question question) {

        final View mainView;
        // Taken from the given context on each build and kept in a field that the next build
        // overwrites.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the caller's container supplies the layout params when the
        // view is added.
        mainView = layoutInflater.inflate(R.layout.view_video_artifact, null);


        TextView videoQuestionLabel = (TextView)
                mainView.findViewById(R.id.viewVideoQuestionText);

        ImageButton videoQuestionPlayRecording = (ImageButton)
                mainView.findViewById(R.id.viewVideoQuestionPlayRecording);


        videoQuestionLabel.setText(question.getQuestionText());
        videoQuestionPlayRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // The media URL is read at click time, not at build time. Uri.parse keeps it as a
                // URL, not a local file path.
                viewIntent.setDataAndType(Uri.parse(question.getQuestionMediaURL()), "video/mp4");
                ((ApplyActivity) context).startActivity(viewIntent);
            }
        });
		return mainView;

	}
}

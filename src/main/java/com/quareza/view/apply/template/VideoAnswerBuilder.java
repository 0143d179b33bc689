/*
 * Builds video answer views from one inflated layout, in a recording mode and a review mode that
 * share buildView. Each answer keeps a file UUID, from which ResourceCache derives a local mp4
 * path. The play button opens a file path with a viewer intent. The record button can first delete
 * an earlier file, then passes the path, answer and listener to
 * ApplyActivity.setCurrentVideoRecorder. Thumbnails are taken from a frame read by
 * MediaMetadataRetriever. The Context must be an ApplyActivity, because both click listeners cast
 * it to that type.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.apply.ApplyActivity;
import com.solvanex.component.api.FileDownloadListener;
import com.solvanex.component.api.ResourceCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Builder for video type of questions.
 */
public class VideoAnswerBuilder implements AnswerBuilder {

	/**
	 * Created on the first call to instance() and shared by every view this builder makes.
	 */
	private static VideoAnswerBuilder _instance = null;
    /**
     * Builds local file paths, fetches remote videos and deletes old recordings.
     */
    ResourceCache fileDownLoader = new ResourceCache();
    /**
     * Read by RecordVideo when the record button is clicked, so it must be set before then.
     */
    OnSaveAnswerListener listener;
    /**
     * Replaced on each buildView call with the inflater of the context passed in.
     */
    LayoutInflater layoutInflater;

	public static VideoAnswerBuilder instance() {
		if (_instance == null) {
			_instance = new VideoAnswerBuilder();
		}
		return _instance;
	}

	@Override
	public View buildAnswerView(Context context, Question question, Answer answer) {
		return buildView(context, question, answer, true);
	}

	@Override
	public View buildReviewAnswerView(final Context context, final Question question, Answer answer) {
        return buildView(context, question, answer, false);
    }

    /**
     * recordable true shows the record button and wires recording; false shows only the preview
     * and play button for review.
     */
    private View buildView(final Context context, final Question question, final Answer answer, boolean recordable) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.recored_video_layout, null);
        TextView labelView = (TextView) view.findViewById(R.id.videoLabel);
        FrameLayout previewLayout = (FrameLayout) view.findViewById(R.id.previewGroup);
        final ImageButton button = (ImageButton) view.findViewById(R.id.playRecording);
        final ImageView previewImage = (ImageView) view.findViewById(R.id.preview);
        final Button recordVideoButton = (Button) view.findViewById(R.id.recordVideoButton);

        final Answer finalAnswer;
        if (answer != null)
            finalAnswer = answer;
        else {
            finalAnswer = new Answer();
        }
        // The question id is set even on an answer that was passed in, so the recorder always
        // receives an answer tied to this question.
        finalAnswer.setQuestionId(question.getId());

        // A UUID is created only when the answer has none, so later builds of the same answer map
        // to the same predefinedPath.
        if (finalAnswer.getFileUUID() == null){
            finalAnswer.setFileUUID(UUID.randomUUID().toString());
        }

        // A missing length becomes 0 seconds, which is passed to the recorder as the permitted
        // time.
        final int questionTime;
        if (question.getQuestionLength() == null){
            questionTime = 0;
        }else{
            questionTime = question.getQuestionLength();
        }


        final String labelText;
        if (question.getQuestionLength() != null) {

            // Seconds are rounded up to whole minutes: 90 gives 90 / 60.0 = 1.5, which rounds to 2
            // and shows "You have 2 minute(s)"; 60 gives exactly 1.
            Integer questionLimit = (int) Math.ceil(question.getQuestionLength() / 60.0);
            labelText = "You have " + questionLimit + " minute(s) to record your video.";
        } else {
            labelText = context.getResources().getString(R.string.no_file_length_question_text);
        }

        // Local path derived from the answer's UUID with an mp4 extension, and used both for new
        // recordings and for review playback.
        final String predefinedPath = fileDownLoader.buildFilePath(finalAnswer.getFileUUID(),"mp4");

        // Hidden by default; only the recording branch shows it again.
        recordVideoButton.setVisibility(View.GONE);

        labelView.setText(labelText);


        // In review mode only the file at predefinedPath is played and previewed; the thumbnail is
        // drawn only when that file exists.
        if (!recordable) {
            previewLayout.setVisibility(View.VISIBLE);

            button.setOnClickListener(new PlayVideo(this, context, predefinedPath));

            // Retrieve video thumbnail from stored or downloaded videos.
            try {
                File videoPointer = new File(predefinedPath);
                if (videoPointer.exists()) {
                    FileInputStream datastream = new FileInputStream(videoPointer);
                    // createVideoThumbnail returns null when the frame cannot be read, so the
                    // preview can stay empty.
                    Bitmap thumbImage = createVideoThumbnail(datastream.getFD());
                    previewImage.setImageBitmap(thumbImage);
                    datastream.close();
                }
            }catch (Exception ex){
                // Any failure is only logged, so the view is still returned, without a thumbnail.
                ex.printStackTrace();
            }
        }
        else {


            recordVideoButton.setVisibility(View.VISIBLE);
            // The preview area is shown only for an answer that was passed in; a new answer has no
            // video yet.
            if (answer != null) {

                previewLayout.setVisibility(View.VISIBLE);
                final String fileUUID = answer.getFileUUID();
                // With no remote URL, the video is expected at the answer's local file path, and
                // nothing is wired when that file is absent.
                if (answer.getFileURL() == null){

                    // If the file has not been fetched remotely, then retrieve locally.
                    File loadedFromLocal = new File(answer.getLocalFilePath());

                    // If retrieved file exists locally, show its thumbnail.
                    if (loadedFromLocal.exists()){

                        try {
                            FileInputStream datastream = new FileInputStream(loadedFromLocal);

                            Bitmap thumbImage = createVideoThumbnail(datastream.getFD());
                            previewImage.setImageBitmap(thumbImage);
                            datastream.close();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }



                        // The longer constructor marks the existing local file as oldPath, so a
                        // click deletes it before recording to predefinedPath.
                        recordVideoButton.setOnClickListener(new RecordVideo(this, context,
                                loadedFromLocal.getAbsolutePath(),
                                predefinedPath,
                                finalAnswer,
                                view,
                                labelText,
                                questionTime,
                                question.getQuestionText()));
                        button.setOnClickListener(new PlayVideo(this, context, loadedFromLocal.getAbsolutePath()));
                    }

                }else{


                    // Execute an asynchronous file fetch, and update view upon completion.
                    String localFilePath = fileDownLoader.getOrFetchAsync(fileUUID,
                            "mp4",
                            answer.getFileURL(),
                            new FileDownloadListener() {
                        // Runs when the download finishes. It draws the thumbnail and points both
                        // buttons at the downloaded file.
                        @Override
                        public void onFileDownloadComplete(String localFilePath) {


                            try {
                                File videoPointer = new File(localFilePath);
                                FileInputStream datastream = new FileInputStream(videoPointer);

                                Bitmap thumbImage = createVideoThumbnail(datastream.getFD());
                                previewImage.setImageBitmap(thumbImage);
                                datastream.close();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }


                            // The shorter constructor leaves oldPath null, so no file is deleted
                            // before recording to the downloaded path.
                            recordVideoButton.setOnClickListener(new RecordVideo(VideoAnswerBuilder.this, context,
                                    localFilePath, finalAnswer, view, labelText,
                                    questionTime, question.getQuestionText()));
                            button.setOnClickListener(new PlayVideo(VideoAnswerBuilder.this, context, localFilePath));
                        }
                    });

                    // A non-null returned path is used at once, for the thumbnail and both
                    // buttons.
                    if (localFilePath != null) {

                        try {
                            File videoPointer = new File(localFilePath);
                            FileInputStream datastream = new FileInputStream(videoPointer);
                            Bitmap thumbImage = createVideoThumbnail(datastream.getFD());
                            previewImage.setImageBitmap(thumbImage);
                            datastream.close();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }



                        recordVideoButton.setOnClickListener(new RecordVideo(this, context,
                                localFilePath, finalAnswer, view, labelText, questionTime,
                                question.getQuestionText()));
                        button.setOnClickListener(new PlayVideo(this, context, localFilePath));
                    }

                }
            }

            // This runs for every recordable build, so it replaces any record and play listeners
            // set above with ones for predefinedPath. Only the download callback, if it runs
            // later, changes them again.
            recordVideoButton.setOnClickListener(new RecordVideo(this, context,
                    predefinedPath, finalAnswer, view, labelText, questionTime,
                    question.getQuestionText()));
            button.setOnClickListener(new PlayVideo(this, context, predefinedPath));
        }

        return view;
    }

    /**
     * Reads the frame at 1 microsecond, since getFrameAtTime takes microseconds. An
     * IllegalArgumentException or RuntimeException from the retriever is logged and null is
     * returned. The retriever is always released in finally, and errors from release are ignored.
     */
    final Bitmap createVideoThumbnail(FileDescriptor data) throws IOException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap thumbnail = null;
        try{

            retriever.setDataSource(data);
            thumbnail = retriever.getFrameAtTime(1);
        }catch (IllegalArgumentException ex){

            ex.printStackTrace();
        }catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            }
        }
        return thumbnail;

    }

	@Override
	public void setListener(OnSaveAnswerListener listener) { this.listener = listener; }

    /**
     * Opens its path as a local file URI with type video/mp4 through an ACTION_VIEW intent started
     * from the ApplyActivity context.
     */
    static class PlayVideo implements View.OnClickListener {

        final VideoAnswerBuilder builder;
        private Context context;
        private String path;

        /**
         * Sets only the builder; context and path stay null.
         */
        PlayVideo(VideoAnswerBuilder builder) {
            this.builder = builder;
        }

        PlayVideo(VideoAnswerBuilder builder, Context context, String path) {
            this.builder = builder;
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View callingView) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
            ((ApplyActivity) context).startActivity(viewIntent);
        }

    }

    /**
     * oldPath is an earlier file to delete before recording and is null with the shorter constructor.
     * newPath is where the recorder writes.
     */
    static class RecordVideo implements View.OnClickListener {

        final VideoAnswerBuilder builder;
        private String oldPath;
        private String newPath;
        private Answer answer;
        private Context context;
        private View view;
        private String timeframe;
        private String questionText;
        private int questionLength;

        /**
         * Sets only the builder; every other field keeps its default.
         */
        RecordVideo(VideoAnswerBuilder builder) { this.builder = builder; }

        RecordVideo(VideoAnswerBuilder builder, Context context, String newPath, Answer answer,
                    View view, String timeframe, int questionLength, String questionText) {
            this.builder = builder;
            this.questionLength = questionLength;
            this.context = context;
            this.newPath = newPath;
            this.answer = answer;
            this.view = view;
            this.timeframe = timeframe;
            this.questionText = questionText;
        }

        RecordVideo(VideoAnswerBuilder builder, Context context, String oldPath, String newPath,
                    Answer answer, View view, String timeframe, int questionLength, String questionText) {
            this.builder = builder;
            this.questionLength = questionLength;
            this.context = context;
            this.oldPath = oldPath;
            this.newPath = newPath;
            this.answer = answer;
            this.view = view;
            this.timeframe = timeframe;
            this.questionText = questionText;
        }

        /**
         * Reads builder.listener at click time, so the recorder gets the listener set most
         * recently. It also passes the view, target path, answer, label text, permitted seconds
         * and question text.
         */
        @Override
        public void onClick(View callingView) {

            /*
            * If path associated with Record Video Button click listener is not null,
            * an old file path exists and must be deleted.
            */
            if (oldPath != null){
                builder.fileDownLoader.deleteFile(oldPath);
            }

            ((ApplyActivity) context).setCurrentVideoRecorder(view, newPath, answer, builder.listener,
                    timeframe, questionLength, questionText);
        }

    }

    /**
     * Its method takes the same arguments RecordVideo passes to
     * ApplyActivity.setCurrentVideoRecorder.
     */
    public interface VideoUi
    {
        /**
         *
         * @param view - The inflated answer view holding the video specific UI elements.
         * @param downloadPath - The local file path for the video file.
         * @param answer - The is the answer for that question.
         * @param listener - This object contains the AnswerBuilder's OnSaveAnswerListener.
         * @param timeframe - The label text showing how long the video can be.
         * @param secondsPermitted - This value is the time in seconds that the user is permitted to record in.
         * @param questionText - The text of the question.
         */
        void setCurrentVideoRecorder(View view, String downloadPath, Answer answer,
                                     OnSaveAnswerListener listener, String timeframe,
                                     int secondsPermitted, String questionText);
    }

}

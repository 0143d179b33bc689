/*
 * Builds the record-and-play screen for an audio answer and drives it with click listeners and
 * one-second tick runnables. buildView inflates the layout and gives an answer without a file UUID
 * a random one. It hands a pause/release controller to the hosting ApplyActivity, then wires the
 * play, record and start-over controls to a local file path taken from the answer's remote URL,
 * its stored local path, or a path derived from the UUID. PlayAudio and RecordAudio start
 * PlayAudioThread and RecordAudioThread runnables, whose Handlers count elapsed and remaining
 * seconds on the seek bar and time labels. A stopped recording is stored on the answer and passed
 * to the listener given through setListener, and the shared instance remembers the last recording
 * so the activity can release its recorder.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.apply.ApplyActivity;
import com.quareza.view.apply.MediaLifecycle;
import com.solvanex.component.api.FileDownloadListener;
import com.solvanex.component.api.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Used as one shared instance from instance(), so its listener and recording fields are shared by
 * every view it builds; destroyMedia reaches only the recording started last through any of them.
 */
public class AudioAnswerBuilder implements AnswerBuilder {

    /**
     * Created on the first instance() call and returned by every later call.
     */
    private static AudioAnswerBuilder _instance;

    /**
     * Message codes for the tick handlers; each handler acts only on its own code.
     */
    static int RECORD_VALUE = 99;
    static int PLAY_VALUE = 88;

    private View view;
    LayoutInflater layoutInflater;
    /**
     * Called by RecordAudio without a null check when a recording stops; if it is unset, that call
     * throws inside the try and the catch path discards the recording.
     */
    OnSaveAnswerListener listener;

    /**
     * Builds the local path for a file UUID and fetches remote answer files in the edit-mode
     * branches.
     */
    private ResourceCache fileDownLoader = new ResourceCache();

    /**
     * The record listener that started the last recording. destroyMedia releases its recorder if
     * that recording is still in progress.
     */
    private RecordAudio recording;

    /**
     * Shared by both public entry points: edit true wires recording, start-over and playback, edit
     * false only playback. Each call makes its own MediaPlayer and replaces the activity's media
     * controller with one for this view.
     */
    private View buildView(Context context, final Question question,
                           Answer answer, boolean edit) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the caller attaches the returned view.
        View view = layoutInflater.inflate(R.layout.dialog_record, null);
        final ImageView play = (ImageView) view
                .findViewById(R.id.play);
        final ImageView startOver = (ImageView) view
                .findViewById(R.id.startover);
        final SeekBar seekBar = (SeekBar) view
                .findViewById(R.id.record_seekbar);

        final Button record = (Button) view
                .findViewById(R.id.record);

        final TextView audioDescription = (TextView) view
                .findViewById(R.id.audio_record);
        final TextView startOverDescription = (TextView) view
                .findViewById(R.id.startover_audio);
        final TextView startTime = (TextView) view
                .findViewById(R.id.startTime);
        final TextView endTime = (TextView) view
                .findViewById(R.id.endTime);
        // One player per built view, shared by every PlayAudio made below and by the lifecycle
        // controller.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // A null answer becomes a fresh one. Only an answer without a file UUID is initialised, so
        // an existing answer keeps its UUID and with it the record path built below.
        final Answer newAnswer = answer == null ? new Answer() : answer;
        if (newAnswer.getFileUUID() == null) {
            newAnswer.setQuestionId(question.getId());
            newAnswer.setFileUUID(UUID.randomUUID().toString());
            newAnswer.setMimeType("audio/mp3");
            newAnswer.setRecordTimes(0);
        }

        // Default record path for the edit-mode block at the end of this method, derived from the
        // answer's UUID with an mp3 extension.
        final String filePath = fileDownLoader.buildFilePath(newAnswer.getFileUUID(), "mp3");

        // Start state: record and start-over hidden, play and the seek bar disabled. The edit
        // branches show record and start-over again, and enable play only when there is a file to
        // play.
        record.setVisibility(View.GONE);
        startOver.setVisibility(View.GONE);
        play.setEnabled(false);
        seekBar.setEnabled(false);

        ((ApplyActivity) context)
                .setMediaController(new MediaLifecycle() {

                    // Handed to the activity, which requires the context to be an ApplyActivity or
                    // the cast fails. closeMedia pauses only the player and swaps the icon;
                    // PlayAudio's play/pause state and its tick runnable are left as they are.
                    @Override
                    public void closeMedia() {
                        mediaPlayer.pause();
                        play.setImageResource(R.drawable.play);
                    }

                    // Releases this view's player and, if the last started recording still holds a
                    // recorder, releases it and clears the field so the Stop branch's finally does
                    // not release it a second time.
                    @Override
                    public void destroyMedia() {
                        mediaPlayer.release();
                        if (recording != null && recording.mRecorder != null) {
                            recording.mRecorder.release();
                            recording.mRecorder = null;
                        }
                    }

                });



        // Review mode plays the answer's stored local path and never shows the record or
        // start-over controls. An answer with no local path (only a remote file) has nothing to
        // play, so play stays disabled.
        if (!edit) {
            play.setEnabled(newAnswer.getLocalFilePath() != null);
            final PlayAudio playAudio = new PlayAudio(mediaPlayer,
                    startTime, endTime, seekBar, newAnswer.getLocalFilePath(), play);
            play.setOnClickListener(playAudio);
            // On completion the labels return to zero and playAudio is reset, which puts the
            // player back to idle so the next click loads the file again.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            startTime.setText("0:00");
                            endTime.setText("");
                            seekBar.setProgress(0);
                            play
                                    .setImageResource(R.drawable.play);
                            playAudio.resetPlayAudioThread();
                        }
                    });
        } else {


            // Remote answer: getOrFetchAsync gets a callback, and a non-null return value is used
            // at once as the local path. In both cases record, start-over and play share one file,
            // so a new recording writes over it.
            if (newAnswer.getFileURL() != null) {
                String audioAnswerId = answer.getFileUUID();
                String localpath = fileDownLoader.getOrFetchAsync(audioAnswerId, "mp3", answer.getFileURL(), new FileDownloadListener() {
                    // Runs with the fetched path and rewires every control, replacing whatever
                    // listeners are set on them at the time it runs.
                    @Override
                    public void onFileDownloadComplete(final String newPath) {
                        play.setEnabled(true);
                        record.setTag("Record");
                        record.setVisibility(View.VISIBLE);
                        startOver.setVisibility(View.VISIBLE);
                        record
                                .setOnClickListener(new RecordAudio(
                                                startTime, endTime, seekBar,
                                                audioDescription,
                                                startOverDescription, startOver, newPath,
                                                play,
                                                newAnswer
                                        )
                                );
                        startOver.setOnClickListener(new StartOverAudio(
                                audioDescription, startOverDescription,
                                record, play, seekBar));

                        // The remaining-time label stays empty until playback starts and
                        // PlayAudioThread fills it in.
                        startTime.setText("0:00");
                        endTime.setText("");
                        seekBar.setProgress(0);
                        final PlayAudio playAudio = new PlayAudio(
                                mediaPlayer, startTime, endTime,
                                seekBar, newPath, play);
                        play.setOnClickListener(playAudio);
                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {

                                        startTime.setText("0:00");

                                        endTime.setText("");
                                        seekBar.setProgress(0);
                                        play
                                                .setImageResource(R.drawable.play);
                                        playAudio
                                                .resetPlayAudioThread();
                                    }


                                });
                    }
                });
                if (localpath != null) {
                    play.setEnabled(true);
                    record.setTag("Record");
                    record.setVisibility(View.VISIBLE);
                    startOver.setVisibility(View.VISIBLE);
                    record
                            .setOnClickListener(new RecordAudio(
                                            startTime, endTime, seekBar,
                                            audioDescription,
                                            startOverDescription, startOver, localpath,
                                            play,
                                            newAnswer
                                    )
                            );
                    startOver.setOnClickListener(new StartOverAudio(
                            audioDescription, startOverDescription,
                            record, play, seekBar));

                    startTime.setText("0:00");
                    endTime.setText("");
                    seekBar.setProgress(0);
                    final PlayAudio playAudio = new PlayAudio(
                            mediaPlayer, startTime, endTime,
                            seekBar, localpath, play);
                    play.setOnClickListener(playAudio);
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer arg0) {

                                    startTime.setText("0:00");

                                    endTime.setText("");
                                    seekBar.setProgress(0);
                                    play
                                            .setImageResource(R.drawable.play);
                                    playAudio
                                            .resetPlayAudioThread();
                                }
                            });
                }
            } else if (newAnswer.getLocalFilePath() != null) {
                // Answer with a stored local path but no URL: play is enabled only if that file
                // exists.
                String localPath = newAnswer.getLocalFilePath();
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    play.setEnabled(true);
                    record.setTag("Record");
                    record.setVisibility(View.VISIBLE);
                    startOver.setVisibility(View.VISIBLE);
                    record.setOnClickListener(new RecordAudio(startTime, endTime,
                            seekBar, audioDescription, startOverDescription,
                            startOver, localPath, play, newAnswer));
                    startOver.setOnClickListener(new StartOverAudio(audioDescription,
                            startOverDescription, record, play, seekBar));
                    startTime.setText("0:00");
                    endTime.setText("");
                    seekBar.setProgress(0);
                    final PlayAudio playAudio = new PlayAudio(
                            mediaPlayer, startTime, endTime,
                            seekBar, localPath, play);
                    play.setOnClickListener(playAudio);
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    startTime.setText("0:00");
                                    endTime.setText("");
                                    seekBar.setProgress(0);
                                    play
                                            .setImageResource(R.drawable.play);
                                    playAudio
                                            .resetPlayAudioThread();
                                }
                            });
                } else {
                    // The file is missing, so play stays disabled from the start state until a
                    // finished recording enables it.
                    record.setTag("Record");
                    record.setVisibility(View.VISIBLE);
                    startOver.setVisibility(View.VISIBLE);
                    record.setOnClickListener(new RecordAudio(startTime, endTime,
                            seekBar, audioDescription, startOverDescription,
                            startOver, localPath, play, newAnswer));
                    startOver.setOnClickListener(new StartOverAudio(audioDescription,
                            startOverDescription, record, play, seekBar));
                    startTime.setText("0:00");
                    endTime.setText("");
                    seekBar.setProgress(0);
                    final PlayAudio playAudio = new PlayAudio(
                            mediaPlayer, startTime, endTime,
                            seekBar, localPath, play);
                    play.setOnClickListener(playAudio);
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    startTime.setText("0:00");
                                    endTime.setText("");
                                    seekBar.setProgress(0);
                                    play
                                            .setImageResource(R.drawable.play);
                                    playAudio
                                            .resetPlayAudioThread();
                                }
                            });
                }
            }

            // Runs for every edit-mode answer after the branches above. It rewires record,
            // start-over and play to filePath, replacing the listeners those branches set; only
            // the download callback, if it runs afterwards, sets them again.
            record.setTag("Record");
            record.setVisibility(View.VISIBLE);
            startOver.setVisibility(View.VISIBLE);
            record.setOnClickListener(new RecordAudio(startTime, endTime,
                    seekBar, audioDescription, startOverDescription,
                    startOver, filePath, play, newAnswer));
            startOver.setOnClickListener(new StartOverAudio(audioDescription,
                    startOverDescription, record, play, seekBar));
            startTime.setText("0:00");
            endTime.setText("");
            seekBar.setProgress(0);
            final PlayAudio playAudio = new PlayAudio(
                    mediaPlayer, startTime, endTime, seekBar,
                    filePath, play);
            play.setOnClickListener(playAudio);
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            startTime.setText("0:00");
                            endTime.setText("");
                            seekBar.setProgress(0);
                            play
                                    .setImageResource(R.drawable.play);
                            playAudio
                                    .resetPlayAudioThread();
                        }
                    });
        }

        return view;
    }


    /**
     * Lazily creates the shared instance; later calls return the same object.
     */
    public static AudioAnswerBuilder instance() {
        if (_instance == null) {
            _instance = new AudioAnswerBuilder();
        }

        return _instance;
    }

    /**
     * Edit mode: record, start-over and playback.
     */
    @Override
    public View buildAnswerView(Context context,
                                final Question question, Answer answer) {
        return buildView(context, question, answer, true);
    }

    /**
     * Review mode: playback of the answer's local path only.
     */
    @Override
    public View buildReviewAnswerView(Context context,
                                      final Question question, Answer answer) {
        return buildView(context, question, answer, false);
    }

    /**
     * Must be set before a recording is stopped, or the save step fails and the recording is
     * discarded.
     */
    @Override
    public void setListener(OnSaveAnswerListener listener) {
        this.listener = listener;
    }

    /**
     * Runnable that sleeps one second per loop and posts a PLAY_VALUE message to playHandler,
     * which moves the seek bar and updates the elapsed and remaining labels. Its loop ends when
     * the count reaches audioLength or setFlag(false) is called, and PlayAudio starts a new Thread
     * on it for every resume.
     */
    class PlayAudioThread implements Runnable {
        /**
         * Guards both the loop and the handler: false ends run() after its current sleep and makes
         * playHandler ignore ticks still queued.
         */
        boolean flag = true;
        /**
         * Length in whole seconds, rounded up by PlayAudio; also the seek bar maximum.
         */
        int audioLength;
        TextView startTime, endTime;
        SeekBar seekBar;
        ImageView play;

        PlayAudioThread() {
        }

        PlayAudioThread(int audioLength, TextView startTime, TextView endTime,
                        SeekBar seekBar, ImageView play) {
            this.audioLength = audioLength;
            this.startTime = startTime;
            this.endTime = endTime;
            this.seekBar = seekBar;
            this.play = play;
            // Splits the length into the remaining-time display. For example, 125 s gives
            // eMinutes 2 and eSecond 5. A length of exactly 60 stays as 0 minutes and 60 seconds,
            // and the first tick shows -0:59.
            if (audioLength > 60) {
                eMinutes = audioLength / 60;
                eSecond = audioLength - (eMinutes * 60);
            } else {
                eSecond = audioLength;
            }
            // One seek bar step per second, so the maximum is the length in seconds.
            seekBar.setMax(audioLength);
        }

        /**
         * Clears the labels and all counters, including the remaining time, which is left at 0:00
         * rather than recomputed from audioLength.
         */
        public void reset() {
            startTime.setText("0:00");
            endTime.setText("");
            seekBar.setProgress(0);
            sSecond = 0;
            sMinutes = 0;
            eSecond = 0;
            eMinutes = 0;
            progress = 0;
        }

        /**
         * time is local, so each Thread started on this runnable counts from zero again while the
         * handler's counters carry on. For audioLength 3 the loop posts at time 1 and 2 and stops
         * at 3, giving two ticks; with audioLength 0 time never matches, so only setFlag(false)
         * ends it.
         */
        @Override
        public void run() {
            int time = 0;
            while (flag) {
                time++;
                if (time != audioLength) {

                    try {
                        // The sleep comes before the post, so the first tick arrives one second
                        // after start.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // With sendMessage false the loop keeps sleeping but posts nothing, so the
                    // display holds still until the loop ends.
                    if (sendMessage) {
                        Message message = new Message();
                        message.what = PLAY_VALUE;
                        playHandler.sendMessage(message);
                    }
                } else {
                    flag = false;
                    break;

                }

            }

        }

        /**
         * Cleared on pause and on reset so this runnable stops posting ticks.
         */
        boolean sendMessage = true;
        /**
         * Elapsed (s) and remaining (e) time in minutes and seconds; progress is the seek bar
         * position in seconds.
         */
        int sSecond = 0;
        int sMinutes = 0;
        int eSecond = 0;
        int eMinutes = 0;
        int progress = 0;

        // Each tick advances the elapsed time and counts down the remaining time.
        Handler playHandler = new Handler() {
            // Runs on the looper of the thread that created this object; PlayAudio creates it
            // inside a click handler, so updates happen on the main thread. For a 125 s file the
            // counters start at 2 min 5 s remaining: tick 1 shows 0:01 and -2:04, and tick 6 wraps
            // eSecond from -1 to 59, showing 0:06 and -1:59.
            public void handleMessage(Message msg) {
                if (flag) {
                    if (msg.what == PLAY_VALUE) {
                        progress++;
                        sSecond++;
                        eSecond--;
                        // Carries elapsed seconds into a minute at 60.
                        if (sSecond == 60) {
                            sMinutes++;
                            sSecond = 0;
                        }
                        // Borrows a minute when remaining seconds drop below zero.
                        if (eSecond == -1) {
                            eMinutes--;
                            eSecond = 59;
                        }

                        String ssecond = "";
                        String esecond = "";
                        // Pads single-digit seconds with a leading 0, so 7 elapsed seconds show as
                        // 0:07.
                        if (sSecond < 10) {
                            ssecond = "0";
                        }
                        if (eSecond < 10) {
                            esecond = "0";
                        }

                        seekBar.setProgress(progress);
                        startTime.setText(sMinutes + ":" + ssecond
                                + sSecond);
                        endTime.setText("-" + eMinutes + ":"
                                + esecond + eSecond);
                        // A new seek bar listener is installed on every tick while ticks are being
                        // sent, each replacing the last.
                        if (sendMessage) {
                            seekBar
                                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                        @Override
                                        public void onStopTrackingTouch(
                                                SeekBar seekBar) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(
                                                SeekBar seekBar) {

                                        }

                                        @Override
                                        public void onProgressChanged(
                                                SeekBar seekBar, int progress,
                                                boolean fromUser) {
                                            // The progress parameter shadows the counter of the
                                            // same name, so this checks the bar's own position; at
                                            // audioLength the bar, labels and icon return to their
                                            // start state.
                                            if (progress == audioLength) {
                                                seekBar.setProgress(0);
                                                startTime.setText("0:00");
                                                endTime.setText("");
                                                play
                                                        .setImageResource(R.drawable.play);
                                            }

                                        }
                                    });
                        }
                    }
                }
                super.handleMessage(msg);
            }

        };

        /**
         * PlayAudio sets this true on every start or resume and false on pause, always together
         * with the same sendMessage value.
         */
        public void setFlag(boolean play) {
            this.flag = play;
        }


        public void setSeekBarMax(int max) {
            seekBar.setMax(max);
        }

        public void setSendMessage(boolean send) {
            this.sendMessage = send;
        }

    }

    /**
     * Play button listener that toggles between playing and paused. The first play loads the file
     * and creates the tick runnable; later clicks pause and resume the same player and runnable
     * until resetPlayAudioThread drops them on completion.
     */
    class PlayAudio implements View.OnClickListener {
        private MediaPlayer mediaPlayer;
        private TextView startTime, endTime;
        private SeekBar seekBar;
        private ImageView play;
        private PlayAudioThread playAudioThread;
        /**
         * True when the next click starts playback, false when it pauses.
         */
        private boolean playStatus = true;
        /**
         * In edit mode this is the same path the recorder writes to, so playback reads the latest
         * recording.
         */
        private String path;

        PlayAudio() {
        }

        PlayAudio(MediaPlayer mediaPlayer, TextView startTime, TextView endTime,
                  SeekBar seekBar, String path, ImageView play) {
            this.mediaPlayer = mediaPlayer;
            this.startTime = startTime;
            this.endTime = endTime;
            this.seekBar = seekBar;
            this.play = play;
            this.path = path;

        }

        @Override
        public void onClick(View v) {
            // The clicked view gets the icon changes; the field play is what the tick runnable
            // receives.
            final ImageView play = (ImageView) v;
            if (playStatus) {
                playStatus = false;
                play.setImageResource(R.drawable.play_pause);
                // Only the first play after creation or reset loads the file; a resume reuses the
                // prepared player and the existing runnable.
                if (playAudioThread == null) {
                    // A file that cannot be loaded is not played; the button goes back to play.
                    if (!setMediaPlayerPath(path)) {
                        playStatus = true;
                        play.setImageResource(R.drawable.play);
                        return;
                    }
                    // getDuration is in milliseconds and is rounded up to whole seconds, so 4200
                    // ms becomes 4.2 and then 5.
                    double duration = mediaPlayer.getDuration();
                    duration = duration / 1000;
                    duration = Math.ceil(duration);
                    int audiolength = (int) duration;

                    playAudioThread = new PlayAudioThread(audiolength,
                            startTime, endTime, seekBar, this.play);
                }
                mediaPlayer.start();
                playAudioThread.setFlag(true);
                playAudioThread.setSendMessage(true);
                // A new Thread runs the same runnable on every start, so its loop count restarts
                // from zero.
                new Thread(playAudioThread).start();
            } else {
                // Pause keeps the runnable so the display counters resume where they stopped.
                // Clearing both flags ends the running loop after its current sleep.
                playStatus = true;
                play.setImageResource(R.drawable.play);
                mediaPlayer.pause();
                if (playAudioThread != null) {
                    playAudioThread.setFlag(false);
                    playAudioThread.setSendMessage(false);
                }
            }
        }

        /**
         * Called from the player's completion listener. Clearing sendMessage silences the old
         * runnable, and dropping it makes the next click reload the file and build a new runnable;
         * reset() returns the player to idle, which is why the data source must be set again.
         */
        public void resetPlayAudioThread() {
            playStatus = true;
            if (playAudioThread != null) {
                playAudioThread.setSendMessage(false);
            }
            playAudioThread = null;
            mediaPlayer.reset();

        }

        /**
         * Returns false when the file cannot be loaded. The failure is logged and the player is
         * reset to idle, so a later click can set the data source again.
         */
        public boolean setMediaPlayerPath(String audiopath) {
            try {
                mediaPlayer.setDataSource(audiopath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.reset();
                return false;
            }
            return true;
        }
    }

    /**
     * Counts recording time for up to 180 s, one tick per second, matching the recorder's maximum
     * duration. The countdown starts at 3:00, and the first tick wraps eSecond to 59, showing 0:01
     * and -2:59.
     */
    class RecordAudioThread implements Runnable {
        boolean flag = true;
        /**
         * Fixed limit in seconds; run() stops when its count reaches it, after 179 ticks.
         */
        private int audioLength = 180;

        TextView startTime, endTime;
        SeekBar seekBar;



        RecordAudioThread() {

        }

        RecordAudioThread(TextView startTime, TextView endTime,
                          SeekBar seekBar) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.seekBar = seekBar;
            // One seek bar step per recorded second up to the 180 s limit.
            seekBar.setMax(180);

        }

        /**
         * Restores 0:00 elapsed and 3:00 remaining, so the next recording starts from the full
         * countdown.
         */
        public void reset() {
            startTime.setText("0:00");
            endTime.setText("");
            seekBar.setProgress(0);
            sSecond = 0;
            sMinutes = 0;
            eSecond = 0;
            eMinutes = 3;
            progress = 0;

        }

        /**
         * Unlike the play runnable, it posts every tick; only the flag stops it.
         */
        @Override
        public void run() {
            int time = 0;
            while (flag) {
                time++;
                if (time != audioLength) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.what = RECORD_VALUE;
                    recordHandler.sendMessage(message);

                } else {
                    flag = false;
                    break;

                }

            }

        }

        int sSecond = 0;
        int sMinutes = 0;
        int eSecond = 0;
        int eMinutes = 3;
        int progress = 0;

        /**
         * Same counting as playHandler but with no seek bar listener. It is created with the
         * runnable in RecordAudio's click handler, so it runs on the main thread and ignores ticks
         * that arrive after setFlag(false).
         */
        Handler recordHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (flag) {
                    if (msg.what == RECORD_VALUE) {
                        progress++;
                        sSecond++;
                        eSecond--;

                        if (sSecond == 60) {
                            sMinutes++;
                            sSecond = 0;
                        }
                        if (eSecond == -1) {
                            eMinutes--;
                            eSecond = 59;
                        }

                        String ssecond = "";
                        String esecond = "";
                        if (sSecond < 10) {
                            ssecond = "0";
                        }
                        if (eSecond < 10) {
                            esecond = "0";
                        }
                        seekBar.setProgress(progress);
                        startTime.setText(sMinutes + ":" + ssecond
                                + sSecond);
                        endTime.setText("-" + eMinutes + ":" + esecond + eSecond);
                    }

                }

                super.handleMessage(msg);
            }

        };

        /**
         * RecordAudio sets this true on Record and false on Stop, which also discards queued
         * ticks.
         */
        public void setFlag(boolean play) {
            this.flag = play;
        }
    }

    /**
     * Record button listener driven by the button's tag. Record starts recording and the ticker,
     * Stop ends it and saves the answer, and Complete leaves the button disabled until
     * StartOverAudio sets it back to Record; a recorder lives only from a Record click to the
     * following Stop.
     */
    class RecordAudio implements View.OnClickListener {
        /**
         * Non-null only between recordAudio and the release in the Stop branch; destroyMedia
         * reaches it through the recording field.
         */
        private MediaRecorder mRecorder;
        private TextView startTime, endTime;
        private SeekBar seekBar;
        private RecordAudioThread recordAudioThread;
        private TextView audioDescription, startOverDescription;
        /**
         * Output file for the recording and the path stored on the answer after Stop.
         */
        private String newPath;
        private ImageView startOver;
        private ImageView play;
        private Answer answer;


        RecordAudio() {

        }

        RecordAudio(TextView startTime, TextView endTime, SeekBar seekBar,
                    TextView audioDescription, TextView startOverDescription,
                    ImageView startOver, String newPath, ImageView play, Answer answer) {
            this.audioDescription = audioDescription;
            this.startOver = startOver;
            this.startOverDescription = startOverDescription;
            this.newPath = newPath;
            this.startTime = startTime;
            this.endTime = endTime;
            this.seekBar = seekBar;
            this.play = play;
            this.answer = answer;

        }

        @Override
        synchronized public void onClick(View v) {

            final Button button = (Button) v;
            // Created once per listener and reused; its counters are reset on every Stop.
            if (recordAudioThread == null) {
                recordAudioThread = new RecordAudioThread(startTime,
                        endTime, seekBar);
            }
            // Every path sets the tag to Record before installing this listener, so the tag is one
            // of the three strings here.
            if (button.getTag().equals("Record")) {
                button.setTag("Stop");
                button.setText(R.string.stop);
                button.setBackgroundResource(R.drawable.stop);
                recordAudio();
                recordAudioThread.setFlag(true);
                new Thread(recordAudioThread).start();
            } else if (button.getTag().equals("Stop")) {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when Stop follows Record almost at once or the recorder never
                // started; that case lands in the catch below.
                try {
                    if (mRecorder != null) {
                        mRecorder.stop();
                    }
                    button.setTag("Complete");
                    button.setText(R.string.completed);
                    button.setBackgroundResource(R.drawable.complete);
                    button.setEnabled(false);
                    recordAudioThread.setFlag(false);
                    recordAudioThread.reset();
                    play.setEnabled(true);

                    // The recording replaces any remote file: the answer keeps only the local
                    // path, and the listener is told to save it.
                    answer.setLocalFilePath(newPath);
                    answer.setFileURL(null);
                    listener.onSaveAnswer(answer);
                    startOver.setVisibility(View.VISIBLE);
                    startOverDescription.setVisibility(View.VISIBLE);
                    audioDescription.setVisibility(View.VISIBLE);
                } catch (RuntimeException e) {
                    answer.setLocalFilePath(null);
                    answer.setFileURL(null);
                    recordAudioThread.setFlag(false);
                    recordAudioThread.reset();
                    startOver.setVisibility(View.GONE);
                    startOverDescription.setVisibility(View.GONE);
                    audioDescription.setVisibility(View.GONE);
                    play.setEnabled(false);
                    seekBar.setMax(180);
                    seekBar.setProgress(0);
                    button.setTag("Record");
                    button.setText(R.string.record);
                    button.setBackgroundResource(R.drawable.record);
                    button.setEnabled(true);

                } finally {
                    // Runs on success and on failure, so every Stop leaves mRecorder null and the
                    // next Record creates a new recorder.
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                }
            }
        }

        /**
         * Starts a new recording into newPath in AMR-NB 3GPP format. The setter order is the one
         * MediaRecorder requires: source, then output format, then encoder, with the output file
         * set before prepare and start.
         */
        public void recordAudio() {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // Lets destroyMedia release this recorder if the activity is destroyed while
            // recording.
            recording = this;
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 180000 ms is the same 180 s limit that RecordAudioThread counts.
            mRecorder.setMaxDuration(180000);
            try {
                mRecorder.setOutputFile(newPath);
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start-over button listener; it resets only the controls, so the record button can be used
     * again.
     */
    class StartOverAudio implements View.OnClickListener {
        private TextView audioDescription, startOverDescription;
        private Button record;
        private ImageView play;
        private SeekBar seekBar;

        StartOverAudio() {
        }

        StartOverAudio(TextView audioDescription,
                       TextView startOverDescription, Button record, ImageView play,
                       SeekBar seekBar) {
            this.audioDescription = audioDescription;
            this.startOverDescription = startOverDescription;
            this.record = record;
            this.play = play;
            this.seekBar = seekBar;
        }

        /**
         * The answer and the file at the record path are not touched here; they change only when
         * the next recording is stopped. The seek bar maximum returns to the 180 s recording
         * limit.
         */
        @Override
        public void onClick(View v) {
            ImageView startOver = (ImageView) v;
            startOver.setVisibility(View.GONE);
            startOverDescription.setVisibility(View.GONE);
            audioDescription.setVisibility(View.GONE);
            play.setEnabled(false);
            seekBar.setMax(180);
            seekBar.setProgress(0);
            record.setTag("Record");
            record.setText(R.string.record);
            record.setBackgroundResource(R.drawable.record);
            record.setEnabled(true);

        }

    }
}

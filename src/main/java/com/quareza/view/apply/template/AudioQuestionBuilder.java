/*
 * Renders an audio question as its text, a notice that the file is not downloaded, and a play
 * button that appears once the audio file is available. The file is requested from a
 * ResourceCache, which either returns a local path at once or calls back when the download
 * finishes. Both outcomes install the same play/pause toggle on the button. Each built view gets
 * its own MediaPlayer, registered with the hosting ApplyActivity through a MediaLifecycle so the
 * activity can pause or release it. The context passed in must therefore be an ApplyActivity.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Question;
import com.quareza.view.apply.ApplyActivity;
import com.quareza.view.apply.MediaLifecycle;
import com.solvanex.component.api.FileDownloadListener;
import com.solvanex.component.api.ResourceCache;

import java.io.IOException;

public class AudioQuestionBuilder implements QuestionBuilder {

    /**
     * Reassigned on every buildQuestionView call and kept on the shared singleton.
     */
    LayoutInflater layoutInflater;
    private static AudioQuestionBuilder _instance;
    /**
     * One cache instance serves every audio question built by the singleton.
     */
    private ResourceCache fileDownLoader=new
    ResourceCache();

    public static AudioQuestionBuilder instance() {
        if(_instance == null) {
            _instance = new AudioQuestionBuilder();
        }
        return _instance;
    }

    @Override
    public View buildQuestionView(final Context context,final Question question) {
        // The cache key is the last path segment of the URL: "a/b/intro.mp3" gives "intro.mp3".
        // String.split drops trailing empty strings, so "a/b/" gives "b".
        String filename = question.getQuestionAudioURL().
               split("/")[question.getQuestionAudioURL().split("/").length - 1];
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.templete8,null);
        final TextView audioTxt=(TextView)view.findViewById(R.id.audio_file_not_download);
        TextView text=(TextView)view.findViewById(R.id.audio_qus_txt);
        final Button audiobtn=(Button)view.findViewById(R.id.play_audio_btn);

        // Created before the listeners so the lifecycle hooks, both click handlers and the
        // completion listener all act on the same player.
        final MediaPlayer mediaPlayer=new MediaPlayer();
        ((ApplyActivity)context).setMediaController(new MediaLifecycle() {
            @Override
            public void destroyMedia() {
                mediaPlayer.release();
            }

            @Override
            public void closeMedia() {
                // Resetting the label means the next tap resumes playback instead of trying to
                // pause.
                mediaPlayer.pause();
                audiobtn.setText(R.string.play_audio);
            }
        });

        text.setText(question.getQuestionText());
        // a non-null path means the audio file is already available locally
        final String path=fileDownLoader.getOrFetchAsync(filename, "mp3", question.getQuestionAudioURL(), new FileDownloadListener() {
            @Override
            public void onFileDownloadComplete(final String path) {
                audioTxt.setVisibility(View.GONE);
                audiobtn.setVisibility(View.VISIBLE);
                audiobtn.setOnClickListener(new View.OnClickListener() {
                    // Set once the file is prepared: a paused or finished player is started again.
                    boolean prepared;

                    @Override
                    public void onClick(View v) {
                        Button currentBtn=(Button)v;
                        // The button label holds the state. While it shows the play text, the
                        // player is paused or not yet started, so the tap plays. Any other label
                        // means playback is running, so the tap pauses.
                        if(currentBtn.getText().equals(context.getResources().getString(R.string.play_audio))){
                            currentBtn.setText(R.string.pause_audio);
                            if(prepared){
                                mediaPlayer.start();
                            }else{
                                try {
                                    // reset puts the player back in the idle state, which
                                    // setDataSource requires after an earlier failed load.
                                    // prepare blocks until the file is ready.
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(path);
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    // Set only after a successful start, so a failed load is tried
                                    // again on a later play tap.
                                    prepared=true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            currentBtn.setText(R.string.play_audio);
                            mediaPlayer.pause();
                        }
                    }
                });
            }
        });
        if(path!=null){
            audioTxt.setVisibility(View.GONE);
            audiobtn.setVisibility(View.VISIBLE);
            // The same toggle as in the download callback, installed directly because the file is
            // already on hand. Each listener keeps its own prepared flag.
            audiobtn.setOnClickListener(new View.OnClickListener() {
                boolean prepared;

                @Override
                public void onClick(View v) {
                    Button currentBtn=(Button)v;
                    if(currentBtn.getText().equals(context.getResources().getString(R.string.play_audio))){
                        currentBtn.setText(R.string.pause_audio);
                        if(prepared){
                            mediaPlayer.start();
                        }else{
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                prepared=true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        currentBtn.setText(R.string.play_audio);
                        mediaPlayer.pause();
                    }
                }
            });
        }
        // Restoring the play label on completion makes the next tap start the prepared player
        // again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audiobtn.setText(R.string.play_audio);
            }
        });
        return view;
    }

}

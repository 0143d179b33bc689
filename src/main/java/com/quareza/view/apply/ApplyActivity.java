/*
 * Runs a job application flow in a single activity. It moves through profile pages (basic info,
 * education, work experience, picture wall), then the template question pages, then a review page,
 * each swapped into answers_layout and pushed onto the back stack. Overlays for the file list, web
 * link and picture comment replace overlay_layout and hide contentLayout, and their close or back
 * handlers show it again. onResumeFragments reads the user from MainActivity and the job from the
 * intent, loading the job first when its templates lack an id, then calls initForm. Exit and
 * submit paths hand the user back to MainActivity and return the job with result code 3000.
 */
package com.quareza.view.apply;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.model.Picture;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.store.AnswerStore;
import com.quareza.store.PictureStore;
import com.quareza.view.apply.template.OnSaveAnswerListener;
import com.quareza.view.apply.template.PortfolioReviewBuilder.ToDropBox;
import com.quareza.view.apply.template.VideoAnswerBuilder.VideoUi;
import com.quareza.view.component.CustomVideo;
import com.quareza.view.passport.AddCommentFragment;
import com.quareza.view.passport.ActionMarker;
import com.quareza.view.passport.BasePassportFragment;
import com.quareza.view.passport.BasicInfoFragment;
import com.quareza.view.passport.CloseListener;
import com.quareza.view.passport.EducationInfoFragment;
import com.quareza.view.passport.FileSelectListener;
import com.quareza.view.passport.NotesListener;
import com.quareza.view.passport.PageCloseListener;
import com.quareza.view.passport.PassportFragment;
import com.quareza.view.passport.PassportListener;
import com.quareza.view.passport.PassportMarker;
import com.quareza.view.passport.PictureListener;
import com.quareza.view.passport.PictureSelectListener;
import com.quareza.view.passport.PictureWallFragment;
import com.quareza.view.passport.WebPageFragment;
import com.quareza.view.passport.WorkExperienceFragment;
import com.solvanex.component.api.ApiTask;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.api.ProgressDialogs;
import com.solvanex.component.model.Model;
import com.solvanex.component.model.Model.LoadSuccessListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ApplyActivity extends FragmentActivity implements VideoUi {

    /**
     * Set by setCurrentVideoRecorder from the question's view and used by onActivityResult, so a
     * recording must have been started before a result with code 20 can show its preview.
     */
    private ImageView previewImage;
    private FrameLayout videoContainer;
    RelativeLayout contentLayout;
    ApiTask loader;
    /**
     * user and job are read again on every onResumeFragments, and jobApplication is built from
     * both in initForm.
     */
    User user;
    Job job;
    JobApplication jobApplication;
    /**
     * Assigned in onCreate. Every show method and every overlay listener commits or pops through
     * this manager.
     */
    FragmentManager fragmentManager;
    BasicInfoFragment personalInfoFragment;
    EducationInfoFragment educationFragment;
    WorkExperienceFragment workExperienceFragment;
    PictureWallFragment pictureWallFragment;
    private AddCommentFragment commentFragment;
    private ReviewFragment reviewFragment;
    /**
     * Built lazily by getAnswersController, which takes the application's answers as they are at
     * that first call.
     */
    private ApplyFlowController answersController;
    private Templates templates;

    ProgressDialog progressDialog;
    private MediaLifecycle mediaController;
    private OnSaveAnswerListener saveAnswerListener;

    /**
     * Ids returned by commit() for each page's back stack entry. Review's edit buttons pop back to
     * them, and each stays 0 until its page has been committed.
     */
    int personalInfoTransactionId,
            educationTransactionId,
            workExperienceTransactionId,
            pictureWallTransactionId,
            answersTransactionId;

    /**
     * Answer and listener from the last setCurrentVideoRecorder call, kept until the recorder's
     * result arrives.
     */
    private Answer answer;
    private PassportFragment fileListFragment;

    /**
     * Passed to startActivityForResult. onActivityResult branches on the result code 20 rather
     * than on this request code.
     */
    private final int videoRequestCode = 8;

    /**
     * Null means the flow has not started yet, and onResumeFragments only builds the form in that
     * case. finishWithResult and the load-cancel path set it back to null.
     */
    Fragment currentFragment;
    /**
     * Opened on the video file before recording starts. onActivityResult reads its descriptor for
     * the preview frame and then closes it.
     */
    private FileInputStream videoInputStream;
    private WebPageFragment linkFragment;

    /**
     * Opens the Dropbox file list for a picture slot
     */
    private PictureSelectListener fileListListener = new PictureSelectListener() {

        @Override
        public void onPictureSelected(View view, Picture picture) {
            // The file list for the tapped picture covers the page. The back stack entry lets back
            // or its button pop it off again.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlay_layout, createFileListFragment(picture));
            transaction.addToBackStack(null);
            transaction.commit();
            // The content stays hidden while an overlay is shown. Every listener that closes an
            // overlay sets it VISIBLE again.
            contentLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Given to ReviewFragment so that a link on the review page opens in the web page overlay.
     */
    private ToDropBox dropBoxListener = new ToDropBox() {

        @Override
        public void toDropBox(String link) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlay_layout, createLinkFragment(link));
            transaction.addToBackStack(null);
            transaction.commit();
            contentLayout.setVisibility(View.GONE);
        }
    };

    private PassportMarker pictureMenuListener = new PassportMarker() {

    };

    private ActionMarker pictureItemListener = new ActionMarker() {

    };

    /**
     * Opens the comment view for a picture selected on the wall
     */
    private PictureListener commentListener = new PictureListener() {

        @Override
        public void onPictureSelected(Picture item) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlay_layout, createCommentFragment(item));
            transaction.addToBackStack(null);
            transaction.commit();
            contentLayout.setVisibility(View.GONE);
        }

    };

    /**
     * Shared by the comment and file list overlays. It restores the content, then pops the
     * overlay's back stack entry.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            contentLayout.setVisibility(View.VISIBLE);
            fragmentManager.popBackStack();
        }
    };

    /**
     * Called when a picture's notes are saved. It closes the comment overlay and writes the notes
     * onto the wall button tagged with the picture's uuid; empty notes leave the button's current
     * text.
     */
    private NotesListener pictureNotesListener = new NotesListener() {

        @Override
        public void onNotesChanged(Picture picture) {
            contentLayout.setVisibility(View.VISIBLE);
            fragmentManager.popBackStack();

            // getPictureWallFragment returns the existing wall instance here, so the tag lookup
            // runs on the view already on screen.
            BasePassportFragment frag = getPictureWallFragment();
            Button descriptionButton = (Button) frag.getView().findViewWithTag(picture.getUuid());
            if (!picture.getNotes().equals(""))
                descriptionButton.setText(picture.getNotes());
        }
    };
    /**
     * Only restores the content. The comment fragment handles its own removal when it closes this
     * way.
     */
    private CloseListener backVisibilityListener = new CloseListener() {

        @Override
        public void onClosed() {
            contentLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Called when a file is chosen in the file list overlay. It closes the overlay and fills the
     * matching picture slot on the wall.
     */
    private FileSelectListener pictureLinkListener = new FileSelectListener() {

        @Override
        public void onFileSelected(String link, Picture file) {
            contentLayout.setVisibility(View.VISIBLE);
            fragmentManager.popBackStack();

            // The link and the "image" mime type mark the slot as taken; an empty link leaves it
            // empty, as the view update below does.
            if (!link.equals("")) {
                file.setExternalLink(link);
                file.setMimeType("image");
            }
            BasePassportFragment frag = getPictureWallFragment();
            // Each slot's views carry the uuid plus a suffix as a tag; for uuid "abc" these are
            // "abcimage", "abclayout", "abclinkimage", "abclinktext", and "abc" for the
            // description button.
            ImageView image = (ImageView) frag.getView().findViewWithTag(file.getUuid() + "image");
            LinearLayout layout = (LinearLayout) frag.getView().findViewWithTag(
                    file.getUuid() + "layout");
            ImageButton imageButton = (ImageButton) frag.getView().findViewWithTag(
                    file.getUuid() + "linkimage");
            TextView textView = (TextView) frag.getView().findViewWithTag(
                    file.getUuid() + "linktext");
            Button descriptionButton = (Button) frag.getView().findViewWithTag(file.getUuid());
            // A filled slot shows the texture placeholder, link icon, link text and description
            // button, and hides the empty-slot layout.
            if (!link.equals("")) {
                descriptionButton.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.bg_texture_2);
                imageButton.setVisibility(View.VISIBLE);
                textView.setText(link);
                textView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }

        }
    };

    private PassportListener pictureActionListener = new PassportListener() {

    };

    // grabs a preview frame from the recorded video
    private Bitmap extractFrame(FileDescriptor descriptor) throws IOException {
        // getFrameAtTime takes microseconds, so 1 asks for the frame nearest the start of the
        // clip. Any runtime failure leaves the result null, and the retriever is released in every
        // case.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(descriptor);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException ex) {
                //Empty placeholder.
            }
        }

        return bitmap;
    }

    @SuppressLint("InflateParams")
    private AddCommentFragment createCommentFragment(Picture item) {

        // A new fragment is built on each call. Its back button pops the overlay, close only
        // restores the content, and saving notes goes to pictureNotesListener.
        commentFragment = new AddCommentFragment(item);
        commentFragment.setBackClickListener(backClickListener);
        commentFragment.setCloseListener(backVisibilityListener);
        commentFragment.setNotesListener(pictureNotesListener);
        return commentFragment;
    }

    private WebPageFragment createLinkFragment(String link) {
        // Built only once. Each call puts its link in the arguments, read when the fragment is
        // created again for this call's page.
        if (linkFragment == null) {
            Bundle fragBundle = new Bundle();
            linkFragment = new WebPageFragment();
            linkFragment.setArguments(fragBundle);

            // Close only restores the content, while the button also pops the page off the back
            // stack.
            linkFragment.setCloseListener(new PageCloseListener() {

                @Override
                public void onClosed() {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            linkFragment.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentLayout.setVisibility(View.VISIBLE);
                    fragmentManager.popBackStack();
                }
            });
        }
        linkFragment.getArguments().putString("LINK_STRING", link);
        return linkFragment;
    }

    /**
     * Clears the running state, hands the possibly edited user back to MainActivity, and returns
     * the job under "KEY_JOB" with result code 3000 before closing.
     */
    final void finishWithResult() {
        currentFragment = null;
        loader = null;
        Intent i = new Intent();
        MainActivity.setCurrentUser(user);
        i.putExtra("KEY_JOB", job);
        setResult(3000, i);
        finish();
    }

    /**
     * Fixed page order: BasicInfo, EducationInfo, WorkExperience, PictureWall, then the questions
     * if the templates have pages, and otherwise review. Each step goes on to the next profile
     * step the templates do not hide.
     */
    private void navigateAfterFragment(Fragment pageFrag) {
        // Worked trace: leaving BasicInfo with education and work experience hidden and portfolio
        // shown, the first two tests fail and the third opens the picture wall. Leaving the wall
        // always falls through to the questions or review.
        if (pageFrag instanceof BasicInfoFragment && !templates.isEducationHidden())
            showEducationFragment();
        else if ((pageFrag instanceof BasicInfoFragment || pageFrag instanceof EducationInfoFragment) && !templates.isWorkExperienceHidden())
            showWorkExperienceFragment();
        else if (!(pageFrag instanceof PictureWallFragment) && !templates.isPortfolioHidden())
            showPictureWallFragment();
        else if (templates.getPages() != null && templates.getPages().size() > 0)
            showAnswersFragment();
        else
            showReviewFragment();
    }

    /**
     * Completed, submitted and archived applications exit at once without saving. Otherwise the
     * back button (isPopup true) asks first, where Yes saves and exits and No only dismisses,
     * while the menu path saves without asking.
     */
    private void handleExit(boolean isPopup) {
        if (jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_COMPLETED
                || jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED
                || jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_ARCHIVED) {
            finishWithResult();
        } else {
            if (isPopup) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_save_progress)
                        .setMessage(R.string.message_save_progress_detail)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a null, saved or started status is stored as unfinished.
                                // Any other open status exits without a save.
                                if (jobApplication.getStatus() == null ||
                                        jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SAVED ||
                                        jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_STARTED)
                                    jobApplication.saveUnfinished(ApplyActivity.this);
                                finishWithResult();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            } else {
                if (jobApplication.getStatus() == null ||
                        jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SAVED ||
                        jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_STARTED)
                    jobApplication.saveUnfinished(ApplyActivity.this);
                finishWithResult();
            }
        }
    }

    @SuppressLint("InflateParams")
    final PassportFragment createFileListFragment(Picture file) {
        // A new list fragment is built per tap, with the picture passed as a parcel under
        // "PICTURE_PARCEL". Its button pops the overlay and a chosen file goes to
        // pictureLinkListener.
        Bundle fragBundle = new Bundle();
        fragBundle.putParcelable("PICTURE_PARCEL", file);
        fileListFragment = new PassportFragment();
        fileListFragment.setArguments(fragBundle);
        fileListFragment.setButtonClickListener(backClickListener);
        fileListFragment.setPassportListener(pictureActionListener);
        fileListFragment.setFileSelectListener(pictureLinkListener);
        return fileListFragment;
    }

    final void initForm() {
        // Needs job and user set first. It finds the stored application for this job id and stage
        // index, or starts a new one, then loads that stage's saved answers and the user's
        // credentials into it.
        TextView jobTitle = (TextView) findViewById(R.id.title_box_2);
        jobTitle.setText(job.getTitle());

        templates = job.getTemplates();

        jobApplication = JobApplication.findJobApplication(this, job.getId(), job.getStageIndex());
        if (jobApplication == null) {
            jobApplication = new JobApplication();
        }
        jobApplication.setVacancy(job);

        // reload the answers saved for this job and stage

        jobApplication.setAnswers(JobApplication.getSavedAnswers(this, job.getId(), job.getStageIndex()));

        jobApplication.setUsername(user.getEmailAddress());
        jobApplication.setPassword(user.getPassword());

        // A null status counts as open here. Open applications start at the personal info page
        // with the bottom button shown.
        if (jobApplication.getStatus() != JobApplicationStatus.JOB_STATUS_COMPLETED
                && jobApplication.getStatus() != JobApplicationStatus.JOB_STATUS_SUBMITTED
                && jobApplication.getStatus() != JobApplicationStatus.JOB_STATUS_ARCHIVED) {
            jobApplication.setPerson(user);
            showPersonalInfoFragment();
            findViewById(R.id.button_bottom_2).setVisibility(View.VISIBLE);
        } else {
            // Finished applications show the person stored with them as JSON, when there is one,
            // and go straight to review with the bottom button hidden.
            if (jobApplication.getPersonJson() != null) {
                User u = JobApplication.getUserByJson(jobApplication.getPersonJson());
                jobApplication.setPerson(u);
            }
            showReviewFragment();
            findViewById(R.id.button_bottom_2).setVisibility(View.GONE);
        }

    }

    private ApplyFlowController getAnswersController() {
        if (answersController == null) {
            // Lets the controller drive the question pages. Each page replaces answers_layout on
            // the back stack.
            ApplyNavigator navigator = new ApplyNavigator() {

                @Override
                public void showPage(Fragment pageFrag, int pageNum) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.answers_layout, pageFrag);
                    transaction.addToBackStack(null);
                    // Only the first question page's commit id is kept, so review's edit answers
                    // button returns to the start of the questions.
                    if (pageNum == 0) {
                        answersTransactionId = transaction.commit();
                    } else {
                        transaction.commit();
                    }
                }

                @Override
                public void finish(AnswerStore answers) {
                    jobApplication.setAnswers(answers);
                    showReviewFragment();
                }

                @Override
                public void saveAnswers(AnswerStore answers) {
                    jobApplication.setAnswers(answers);
                }

            };

            answersController = new ApplyFlowController(this, getLayoutInflater(), templates, navigator, jobApplication.getAnswers());
        }
        return answersController;
    }

    @SuppressLint("InflateParams")
    private BasicInfoFragment getPersonalInfoFragment() {
        // Built once. The user and templates are parcelled as they are at that first call.
        if (personalInfoFragment == null) {
            Bundle fragBundle = new Bundle();
            fragBundle.putParcelable("USER_PARCEL", user);
            fragBundle.putParcelable("TEMPLATES_PARCEL", templates);
            personalInfoFragment = new BasicInfoFragment();
            personalInfoFragment.setArguments(fragBundle);
            personalInfoFragment.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no user the profile pages are skipped and the flow goes straight to the
                    // questions.
                    if (user == null) {
                        showAnswersFragment();
                    } else {
                        navigateAfterFragment(personalInfoFragment);
                    }
                }
            });
        }
        return personalInfoFragment;
    }

    @SuppressLint("InflateParams")
    private WorkExperienceFragment getWorkExperienceFragment() {
        if (workExperienceFragment == null) {
            Bundle fragBundle = new Bundle();
            fragBundle.putParcelable("USER_PARCEL", user);
            fragBundle.putParcelable("TEMPLATES_PARCEL", templates);
            workExperienceFragment = new WorkExperienceFragment();
            workExperienceFragment.setArguments(fragBundle);
            workExperienceFragment.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The fragment's rows replace the user's job list wholesale before moving on.
                    // Education and the picture wall follow the same pattern.
                    user.getJobs().clear();
                    user.getJobs().addAll(workExperienceFragment.getItems());
                    navigateAfterFragment(workExperienceFragment);
                }
            });
        }
        return workExperienceFragment;
    }

    @SuppressLint("InflateParams")
    private EducationInfoFragment getEducationFragment() {
        if (educationFragment == null) {
            Bundle fragBundle = new Bundle();
            fragBundle.putParcelable("USER_PARCEL", user);
            fragBundle.putParcelable("TEMPLATES_PARCEL", templates);
            educationFragment = new EducationInfoFragment();
            educationFragment.setArguments(fragBundle);
            educationFragment.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    user.getEducations().clear();
                    user.getEducations().addAll(educationFragment.getItems());
                    navigateAfterFragment(educationFragment);
                }
            });
        }
        return educationFragment;
    }

    final PictureWallFragment getPictureWallFragment() {
        if (pictureWallFragment == null) {
            pictureWallFragment = new PictureWallFragment(user, templates, getString(R.string.label_documents_attach));
            pictureWallFragment.setActionMarkerListener(pictureItemListener);
            pictureWallFragment.setPassportMarkerListener(pictureMenuListener);
            pictureWallFragment.setPictureSelectListener(fileListListener);
            pictureWallFragment.setPictureListener(commentListener);

            pictureWallFragment.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only pictures with a uuid are kept. When the user has no wall yet, a new
                    // PictureStore is created to receive them.
                    ArrayList<Picture> list = new ArrayList<>();
                    for (Model p : pictureWallFragment.getItems()) {
                        if (((Picture) p).getUuid() != null) list.add((Picture) p);
                    }
                    if (user.getPictureWall() != null) user.getPictureWall().clear();
                    else user.setPictureWall(new PictureStore());
                    user.getPictureWall().addAll(list);
                    navigateAfterFragment(pictureWallFragment);
                }
            });
        }
        return pictureWallFragment;
    }

    private void showPersonalInfoFragment() {
        currentFragment = getPersonalInfoFragment();
        // Each profile page records itself as current and keeps its commit id for review's edit
        // buttons.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answers_layout, currentFragment);
        transaction.addToBackStack(null);
        personalInfoTransactionId = transaction.commit();
    }

    private void showWorkExperienceFragment() {
        currentFragment = getWorkExperienceFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answers_layout, currentFragment);
        transaction.addToBackStack(null);
        workExperienceTransactionId = transaction.commit();
    }

    private void showEducationFragment() {
        currentFragment = getEducationFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answers_layout, currentFragment);
        transaction.addToBackStack(null);
        educationTransactionId = transaction.commit();
    }

    @SuppressLint("InflateParams")
    private ReviewFragment createReviewFragment() {
        // Review is rebuilt on each visit. Each edit button pops with flag 0, which removes
        // entries above the recorded one and leaves that page on top.
        reviewFragment = new ReviewFragment(jobApplication, templates, dropBoxListener);
        reviewFragment.setEditBaseInfoListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack(
                        personalInfoTransactionId, 0);
            }
        });
        reviewFragment.setEditEducationListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack(
                        educationTransactionId, 0);
            }
        });

        reviewFragment.setEditWorkListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack(
                        workExperienceTransactionId, 0);
            }
        });

        reviewFragment.setEditPortfolioListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack(
                        pictureWallTransactionId, 0);
            }
        });
        reviewFragment.setEditAnswersListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragmentManager.popBackStack(
                        answersTransactionId, 0);
            }
        });

        // Submitting always goes through a confirmation dialog first.
        reviewFragment.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmSubmit();

            }
        });

        return reviewFragment;

    }

    final void showReviewFragment() {
        currentFragment = createReviewFragment();
        // Review's commit id is not kept. Back from review returns to whichever page came before
        // it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answers_layout, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showPictureWallFragment() {
        currentFragment = getPictureWallFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answers_layout, currentFragment);
        transaction.addToBackStack(null);
        pictureWallTransactionId = transaction.commit();
    }

    final void showAnswersFragment() {
        // The controller shows the question pages through the navigator built in
        // getAnswersController.
        getAnswersController().start();
    }

    final void confirmSubmit() {
        // Yes submits with the current user and returns the same result as finishWithResult, but
        // leaves currentFragment and loader untouched. No only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_submit)
                .setMessage(R.string.message_submit_completion)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        jobApplication.submit(ApplyActivity.this, user);

                        Intent i = new Intent();
                        MainActivity.setCurrentUser(user);
                        i.putExtra("KEY_JOB", job);
                        setResult(3000, i);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Set from outside this activity. Back closes the media and onDestroy destroys it.
     */
    public void setMediaController(MediaLifecycle mediaController) {
        this.mediaController = mediaController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 marks a finished recording. The answer, whose mime type and path were set when
        // recording began, is saved, the question controller turns read-only, and a preview frame
        // is drawn from the still-open file stream, which is then closed.
        if (resultCode == 20) {
            if (answersController != null)
                answersController.setReadOnly(true);
            saveAnswerListener.onSaveAnswer(answer);
            videoContainer.setVisibility(View.VISIBLE);
            try {
                previewImage.setImageBitmap(extractFrame(videoInputStream.getFD()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                videoInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Playing media is closed before any navigation.
        if (mediaController != null) {
            mediaController.closeMedia();
        }

        // With one entry left, only the first page is showing, so back offers to save and exit
        // instead of popping to an empty container.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            handleExit(true);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            fragmentManager.popBackStack();
        }
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the views and the fragment manager are set up here. The form itself starts in
        // onResumeFragments, once the user and job are read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_flow);

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

        // Cancelable, so the user can dismiss it with back.
        progressDialog = ProgressDialogs.createProgressDialog(this, null);
        progressDialog.setCancelable(true);

        // The on-screen back button takes the same path as the device back key.
        findViewById(R.id.back_button_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaController != null) {
            mediaController.destroyMedia();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Runs on every resume, so user and job are replaced each time by MainActivity's user and
        // the intent's job.
        user = MainActivity.getCurrentUser();
        // get active job
        job = (Job) getIntent().getSerializableExtra("KEY_JOB");

        if (currentFragment == null) {

            // A job whose templates carry an id is ready to use. Otherwise the job detail is
            // loaded first and the form is built in the success callback.
            if (job.getTemplates() != null && job.getTemplates().getId() != null) {
                initForm();
            } else {
                final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this,
                        new DialogInterface.OnCancelListener() {
                            // Cancelling the load drops the request, clears the flow state and
                            // closes the activity.
                            public void onCancel(DialogInterface dialog) {
                                if (loader != null) {
                                    loader.cancel();
                                    loader = null;
                                }

                                dialog.dismiss();
                                currentFragment = null;
                                finish();
                            }
                        });

                // just load job detail
                loader = job.load(new LoadSuccessListener() {

                    @Override
                    public void onSuccess(Model model) {
                        job = (Job) model;
                        initForm();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        Toast.makeText(getApplicationContext(), R.string.msg_cant_load_job,
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }

        // Checked on every resume, whether or not the form was just built.
        if (!AuthHelper.isSignedIn(this)) {

            AuthHelper.promptSignIn(this);
        }

    }

    @Override
    public void setCurrentVideoRecorder(View view, String path, Answer answer,
                                        OnSaveAnswerListener saveAnswerListener,
                                        String timeframe, int maxVideoLength, String questionText) {
        // Called for a video question. The preview views come from that question's layout.
        previewImage = (ImageView) view.findViewById(R.id.preview);
        videoContainer = (FrameLayout) view.findViewById(R.id.previewGroup);
        File videoFile = new File(path);
        // The output file is created in advance so the input stream below can open it before
        // recording.
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            videoInputStream = new FileInputStream(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Path, question text, timeframe under "question" and maximum length under
        // "questionLength" are passed to the recorder screen.
        Intent intent = new Intent(this, CustomVideo.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("questionText", questionText);
        bundle.putString("question", timeframe);
        bundle.putInt("questionLength", maxVideoLength);
        intent.putExtras(bundle);
        startActivityForResult(intent, videoRequestCode);
        // These fields are set after the recorder is launched. That still works because its result
        // is delivered later, through onActivityResult.
        this.answer = answer;
        this.saveAnswerListener = saveAnswerListener;
        this.answer.setMimeType("video/mp4");
        this.answer.setLocalFilePath(path);

    }

    /**
     * Opens apply_menu. Its save and quit item calls handleExit(false), which saves an open
     * application without asking, and returning false leaves the click unconsumed.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.apply_menu, popup.getMenu());
        MenuItem saveAndQuit = popup.getMenu().findItem(R.id.save_and_quit);
        saveAndQuit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleExit(false);
                return false;
            }
        });
        popup.show();
    }
}

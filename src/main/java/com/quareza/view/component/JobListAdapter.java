/*
 * Binds paged Job records from a Store into list rows and routes row taps to listeners set by the
 * host. Each row caches its views in a JobViewHolder tag. getItemView fills in text, icons,
 * distance and a status button, and bindJobStatus derives the status from a stored JobApplication
 * when the job has none yet. Logos are read from a folder on external storage, and missing ones
 * are fetched by LogoDownloadTask. selectedView remembers the last row tapped so refreshJobStatus
 * can rebind it later. The end of each page load is passed on as onStop.
 */
package com.quareza.view.component;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ImageDownLoader;
import com.solvanex.component.store.Store;
import com.solvanex.component.view.PagedListView;
import com.fiksu.asotracking.FiksuTrackingManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends PagedListView {
    private static String TAG = "JobListView";

    static final String FILE_API_URL = ApiClient.BASE_URL + "/app/api/file/";
    /**
     * Logos are cached here as files named UUID plus _150. LogoDownloadTask writes the same names
     * from its size field, so the two must agree.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/jobboard/images/";
    /**
     * UUIDs for which a download has been started. Entries are added and not removed here, so each
     * UUID starts at most one download per adapter.
     */
    private List<String> downloadingLogos = new ArrayList<String>();
    private JobListViewStatusListener statusListener;
    JobItemClickListener itemClickListener;
    JobSelectionListener applyListener;
    JobDetailListener archiveListener;
    private ImageDownLoader imageCache;
    /**
     * Row of the last details or status tap, found two parents up from the tapped button;
     * refreshJobStatus rebinds it.
     */
    View selectedView;

    public JobListAdapter(Context context, Store store, Boolean autoLoad) {
        super(context, store, R.layout.global_joblist_item, autoLoad);
        imageCache = new ImageDownLoader(context);
        setDivider(null);
    }

    /**
     * Derives the status shown on a row. A job with no status looks up its stored application by
     * id and stage index and caches both on the job, or falls back to not-started when none
     * exists. A job that already has a status keeps its cached application. The sync spinner shows
     * only while an application exists that is not yet updated. Started shows the partial label in
     * blue. Completed, archived and submitted show the completed label in grey. Any other status
     * shows the apply label in orange.
     */
    private void bindJobStatus(View rowView, Job job, Integer stageIndex) {
        Long jobId = job.getId();
        JobApplication jobApplication = null;

        if (job.getStatus() == null) {
            jobApplication = JobApplication.findJobApplication(getContext(), jobId, stageIndex);
            if (jobApplication != null) {
                Log.i(TAG, "setting status (jobApplication != null)");
                job.setJobApplication(jobApplication);
                job.setStatus(jobApplication.getStatus());
            } else {
                Log.i(TAG, "setting status (jobApplication===null)");
                job.setStatus(JobApplicationStatus.JOB_STATUS_NOTSTARTED);
            }
        } else {
            jobApplication = job.getJobApplication();
        }

        JobApplicationStatus status = job.getStatus();
        Button statusButton = (Button) rowView.findViewById(R.id.job_item_status_button);

        if (rowView != null) {
            ProgressBar statusProgressBar = (ProgressBar) rowView
                    .findViewById(R.id.job_item_status_sync_progressbar);

            if (jobApplication == null || jobApplication.getUpdated()) {
                statusProgressBar.setVisibility(View.GONE);
            } else {
                statusProgressBar.setVisibility(View.VISIBLE);
            }
            if (status == JobApplicationStatus.JOB_STATUS_STARTED) {
                statusButton.setText(getContext().getString(R.string.job_item_status_partial));
                statusButton.setBackgroundResource(R.drawable.niceblue_button);
            } else if (status == JobApplicationStatus.JOB_STATUS_COMPLETED
                    || status == JobApplicationStatus.JOB_STATUS_ARCHIVED
                    || status == JobApplicationStatus.JOB_STATUS_SUBMITTED) {
                statusButton.setText(getContext().getString(R.string.job_item_status_completed));
                statusButton.setBackgroundResource(R.drawable.button_selector_grey);
            } else {
                if (Boolean.TRUE.equals(job.getAggregated())) {
                    statusButton.setText(getContext().getString(R.string.job_item_status_apply));
                    statusButton.setBackgroundResource(R.drawable.orange_button);
                } else {
                    statusButton.setText(getContext().getString(R.string.job_item_status_apply));
                    statusButton.setBackgroundResource(R.drawable.orange_button);
                }
            }
        }
    }

    /**
     * Reuses convertView's holder when one is given; otherwise it inflates a row and stores a new
     * holder as the row's tag. position and job are rewritten on every bind because a recycled
     * holder may still refer to an earlier row, and LogoDownloadTask compares position to decide
     * whether its result still belongs here. Click listeners are replaced on each bind so they
     * capture this row's job.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final JobViewHolder holder;
        final Job job = (Job) getStore().get(position);

        if (convertView == null) {
            holder = new JobViewHolder();
            View rowView = getInflater().inflate(R.layout.global_joblist_item, parent, false);

            holder.rowView = rowView;
            holder.position = position;

            holder.preferredIcon = (ImageView) rowView.findViewById(R.id.job_preferred_icon);
            holder.aggregatedIcon = (ImageView) rowView.findViewById(R.id.job_item_external_icon);
            holder.logoView = (ImageView) rowView.findViewById(R.id.job_item_logo_imageview);
            holder.companyName = (TextView) rowView.findViewById(R.id.job_item_company_textview);
            holder.jobTitle = (TextView) rowView.findViewById(R.id.job_item_title_textview);
            holder.postDate = (TextView) rowView.findViewById(R.id.job_item_posted_textview);

            holder.distanceValue = (TextView) rowView.findViewById(R.id.job_item_distance_textview);
            holder.distanceUnit = (TextView) rowView.findViewById(R.id.job_item_miles_textview);

            holder.detailsButton = (Button) rowView.findViewById(R.id.job_item_apply_button);
            holder.statusButton = (Button) rowView.findViewById(R.id.job_item_status_button);

            rowView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
            holder.rowView = convertView;
            holder.position = position;
        }
        holder.job = job;

        bindJobStatus(holder.rowView, job, job.getStageIndex());

        // A null preferred value counts as not preferred.
        if (job.getPreferred() != null) {
            holder.preferredIcon.setVisibility(job.getPreferred() ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.preferredIcon.setVisibility(View.INVISIBLE);
        }

        // The external icon is visible unless aggregated is TRUE; a null value also shows it.
        if (job.getAggregated() != null) {
            holder.aggregatedIcon.setVisibility(job.getAggregated() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.aggregatedIcon.setVisibility(View.VISIBLE);
        }

        // There are three cases. If the file exists, it is decoded. If no download has started,
        // the view is cleared and a task is launched. If a download is already pending, decodeFile
        // on the missing file returns null, so the view stays blank until the task finishes and
        // notifies the adapter. mkdirs does nothing when the folder already exists.
        if (job.getLogoUUID() != null) {
            File dir = new File(IMAGE_DIR);
            dir.mkdirs();
            String logoPath = IMAGE_DIR + job.getLogoUUID() + "_150";
            File logoFile = new File(logoPath);
            if (!logoFile.exists()) {
                if (!downloadingLogos.contains(job.getLogoUUID())) {
                    downloadingLogos.add(job.getLogoUUID());
                    holder.logoView.setImageBitmap(null);
                    new LogoDownloadTask(this).execute(position, holder, job.getLogoUUID());
                } else {
                    Bitmap bitMap = BitmapFactory.decodeFile(logoPath);
                    holder.logoView.setImageBitmap(bitMap);
                }
            } else {
                Bitmap bitMap = BitmapFactory.decodeFile(logoPath);
                holder.logoView.setImageBitmap(bitMap);
            }
        } else {
            // Without a UUID, the logo is the drawable resource whose name is getDefaultLogo,
            // resolved by name in the app's package.
            String uri = "@drawable/" + job.getDefaultLogo();
            int imageResource = getResources().getIdentifier(uri, null,
                    getContext().getApplicationContext().getPackageName());
            Drawable res = getResources().getDrawable(imageResource);
            holder.logoView.setImageDrawable(res);
        }

        holder.companyName.setText(job.getCompanyName());

        // A title "Cashier" with stage index 2 shows as "Cashier (part2)".
        StringBuilder jobTitle = new StringBuilder(job.getTitle());
        if (job.getStageIndex() != null) {
            jobTitle.append(" (part" + job.getStageIndex() + ")");
        }
        holder.jobTitle.setText(jobTitle.toString());

        if (job.getPostDate() != null) {
            holder.postDate.setText(job.getPostDate().toString());
        }

        // Below 10 the distance is rounded half-up to one decimal; from 10 up it is rounded to a
        // whole number, so 3.45 shows 3.5 and 12.5 shows 13. The unit is singular when the
        // unrounded value is at most 1, so 0.96 shows 1.0 with the singular label.
        if (job.getDistance() == null) {
            holder.distanceValue.setVisibility(View.INVISIBLE);
            holder.distanceUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.distanceValue.setVisibility(View.VISIBLE);
            holder.distanceUnit.setVisibility(View.VISIBLE);
            BigDecimal bigDecimalValue = new BigDecimal(job.getDistance());
            if (job.getDistance() < 10) {
                Double value = bigDecimalValue.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                holder.distanceValue.setText(value.toString());
            } else {
                Integer value = bigDecimalValue.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                holder.distanceValue.setText(value.toString());
            }
            if (bigDecimalValue.floatValue() <= 1f) {
                holder.distanceUnit.setText(getContext().getString(R.string.job_list_element_mile));
            } else {
                holder.distanceUnit.setText(getContext().getString(
                        R.string.job_list_element_miles));
            }
        }

        // Records the tapped row in selectedView before notifying the listener, so a later
        // refreshJobStatus updates this row.
        holder.detailsButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.localytics.android.u.a("Job Detail");
                FiksuTrackingManager.uploadPurchase(getContext(),
                        FiksuTrackingManager.PurchaseEvent.EVENT2, 0, "USD");
                selectedView = (View) view.getParent().getParent();
                if (itemClickListener != null) {
                    itemClickListener.onJobClicked(job);
                }
            }
        });

        holder.statusButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.localytics.android.u.a("Apply");
                selectedView = (View) view.getParent().getParent();
                // The application is read again at tap time rather than taken from the job, so a
                // sync that finished after binding is seen. While the application exists and is
                // not updated, an alert asks the user to wait and the apply listener is not
                // called.
                JobApplication jobApplication = JobApplication.findJobApplication(getContext(),
                        job.getId(), job.getStageIndex());
                // Disable application if it has not been updated yet
                if (jobApplication == null || jobApplication.getUpdated()) {
                    if (applyListener != null) {
                        applyListener.onJobSelected(job);
                    }
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.job_list_element_warning)
                            .setMessage(R.string.job_list_element_wait)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok, null).show();

                }
            }
        });

        // Only jobs in the user's own list get the long press that reveals the archive button, and
        // that button is hidden again on each bind.
        if (job.isInMyJobList()) {
            final View currentView = holder.rowView;
            final Button btn = (Button) currentView.findViewById(R.id.job_joblist_archive_button);
            btn.setVisibility(View.GONE);
            // register long click
            currentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The button stays visible for 1500 ms. Tapping it passes the job to
                    // archiveListener, removes the job from the store and refreshes the list.
                    // Without an archive listener the tap does nothing.
                    btn.setVisibility(View.VISIBLE);
                    // this runnable hides the archive button again after 1500 ms
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btn != null && btn.getVisibility() == View.VISIBLE) {
                                btn.setVisibility(View.GONE);
                            }
                        }
                    }, 1500);
                    // register onclick on archive button
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            if (archiveListener != null) {
                                archiveListener.onJobAction(job);
                                getStore().remove(job);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Returning false leaves the long press unconsumed, so the view's other
                    // long-press handling may still run.
                    return false;
                }
            });
        } else {
            // A recycled row may still hold the long press of a job in my job list.
            holder.rowView.setOnLongClickListener(null);
        }
        return holder.rowView;
    }

    /**
     * Rebinds only the row last tapped through its details or status button. Clearing status makes
     * bindJobStatus read the stored application again. Does nothing before any tap.
     */
    public void refreshJobStatus() {
        JobViewHolder holder;
        if (selectedView != null) {
            holder = (JobViewHolder) selectedView.getTag();
            if (holder != null && holder.job != null) {
                holder.job.setStatus(null);
                bindJobStatus(selectedView, holder.job, holder.job.getStageIndex());
            }
        }
    }

    @Override
    protected void onLoadSuccess() {
        super.onLoadSuccess();
        if (statusListener != null) {
            // A page load that ends, successful or failed, maps to onStop.
            statusListener.onStop();
        }
    }

    @Override
    protected void onLoadFailed() {
        super.onLoadFailed();
        if (statusListener != null) {
            statusListener.onStop();
        }
    }

    /**
     * Any of these listeners may be left null; each use checks for null first.
     */
    public void setJobApplyButtonClickListener(JobSelectionListener listener) {
        applyListener = listener;
    }

    public void setJobArchiveButtonClickListener(JobDetailListener listener) {
        archiveListener = listener;
    }

    public void setJobItemClickListener(JobItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setJobListViewStatusListener(JobListViewStatusListener listener) {
        statusListener = listener;
    }
}

/*
 * Adapts the jobs in a FollowedJobStore to a sticky-header list, grouping rows under headers keyed
 * by company name. Each row shows logo, company, title, post date, rounded distance and an apply
 * button whose label and color follow the stored JobApplication. getView inflates a row once,
 * keeps its views in a JobViewHolder2 set as the row's tag, and rebinds that holder when the row
 * is reused. The two button listeners read the job back from that tag and record the tapped row in
 * currentView, which refreshCurrentButton later uses to update only that row's apply button.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.store.FollowedJobStore;
import com.solvanex.component.api.ImageDownLoader;
import com.solvanex.component.api.ImageLoadCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class JobListAdapter2 extends BaseAdapter implements StickyListHeadersAdapter {
    
    private FollowedJobStore jobStore;
    private LayoutInflater inflater;
    private ImageDownLoader imageLoader;
    Context context;
    JobClickListener clickListener;
    JobSelectionListener selectListener;
    
    public JobListAdapter2(Context context, FollowedJobStore jobStore){
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageDownLoader(context);
        this.jobStore = jobStore;
    }
    
    
    /**
     * Looks up the job's application on every bind. The spinner shows while an application exists
     * whose getUpdated is false. A started application gives the contunue text on the
     * corner_bg_green background. Completed, archived or submitted gives applied on grey. No
     * application or any other status gives apply on green.
     */
    private void updateButton(View view, Long jobId){
        JobApplication application = JobApplication.findJobApplication( context, jobId, null);
        Button applyButton = (Button)view.findViewById(R.id.applyButton );
        ProgressBar spinner = (ProgressBar)view.findViewById(R.id.applyProgressBar);
        if (application !=null && !application.getUpdated() ){
            spinner.setVisibility( View.VISIBLE );
        } else {
            spinner.setVisibility( View.GONE );
        }
        if (application !=null && application.getStatus() == JobApplicationStatus.JOB_STATUS_STARTED ){
            applyButton.setText( context.getString( R.string.contunue ) );
            applyButton.setBackgroundResource( R.color.corner_bg_green );
        }else if (application !=null && (application.getStatus() == JobApplicationStatus.JOB_STATUS_COMPLETED || 
                application.getStatus() == JobApplicationStatus.JOB_STATUS_ARCHIVED || 
                application.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED) ){
            applyButton.setText( context.getString( R.string.applied ) );
            applyButton.setBackgroundResource( R.color.corner_bg_grey );
        } else {
            applyButton.setText( context.getString( R.string.apply ) );
            applyButton.setBackgroundResource( R.color.green );
        }
    }
    
    /**
     * Updates only the apply button of the row whose button was tapped last, for example after an
     * application changes status. It does nothing until some button has been tapped. If that row
     * has since been recycled, the job it now shows is the one refreshed.
     */
    public void refreshCurrentButton(){
        try {
            if (this.currentView !=null){
                JobViewHolder2 holder = (JobViewHolder2) currentView.getTag();
                Job job = holder.job;
                if (job !=null) updateButton(currentView, job.getId());
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void setClickListener( JobClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    public void setSelectListener( JobSelectionListener selectListener ) {
        this.selectListener = selectListener;
    }
    
    /**
     * Root view of the row whose info or apply button was tapped most recently; the button
     * listeners write it and refreshCurrentButton reads it.
     */
    View currentView;
    
    public FollowedJobStore getJobStore() {
        return jobStore;
    }
    
    
    @Override
    public int getCount() {
        return jobStore.size();
    }


    /**
     * Next header id to hand out. Ids are given in the order company names are first asked for,
     * not in list order.
     */
    private Long headerIdCounter = new Long(0);
    /**
     * Company name to header id. Nothing in this class clears it, so a company keeps its id across
     * reloads of the store.
     */
    private Map headerIds = new HashMap();

    @Override
    public long getHeaderId( int position ) {
        long headerId;
        Job job = (Job) jobStore.get( position );
        // Example: rows A, A, B asked in order 0, 1, 2 store A→0 and then B→1, so both A rows
        // report header 0 and the B row header 1.
        if (headerIds.get( job.getCompanyName() ) !=null){
            //it was already in the map return its id
            headerId = (Long) headerIds.get( job.getCompanyName() );
        } else {
            //this is a new, put it in and assign a new N
            headerIds.put( job.getCompanyName(), headerIdCounter );
            headerId = headerIdCounter;
            // Incrementing the boxed Long creates a new object, so the id already stored in the
            // map is unaffected.
            headerIdCounter++;
        }
        return headerId;
    }


    @Override
    public View getHeaderView( int position, View convertView, ViewGroup parent ) {
        HeaderViewHolder holder;
        Job job = (Job) jobStore.get( position );
        if (convertView == null){
            holder = new HeaderViewHolder( this );
            convertView = inflater.inflate( R.layout.org_header, parent, false );
            holder.titleView = (TextView) convertView.findViewById( R.id.jobOrgHeader );
            convertView.setTag( holder );
        } else {
            holder = (HeaderViewHolder) convertView.getTag();            
        }
        holder.titleView.setText( job.getCompanyName() );
        return convertView;
    }


    @Override
    public Object getItem( int position ) {
        return jobStore.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so an id names a different job once the store changes.
        return position;
    }
    
    
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        JobViewHolder2 holder;
        final Job job = (Job) jobStore.get( position );
        
        // Listeners are attached only when a row is inflated. They read the job from itemView's
        // tag instead of capturing it, so a recycled row reports the job it currently shows.
        if (convertView == null){
            holder = new JobViewHolder2(this);
            convertView = inflater.inflate( R.layout.joblist_item, parent, false );
            final View itemView = convertView;
            holder.logoView = (ImageView) convertView.findViewById( R.id.jobLogo);
            holder.companyView = (TextView) convertView.findViewById( R.id.jobCompany );
            holder.titleView = (TextView) convertView.findViewById( R.id.jobTitle );
            holder.dateView = (TextView) convertView.findViewById( R.id.jobDate);
            holder.distanceUnitView = (TextView) convertView.findViewById( R.id.jobDistanceUnit);
            holder.distanceView = (TextView) convertView.findViewById( R.id.jobDistance);
            Button infoButton = (Button) convertView.findViewById( R.id.infoButton); 
            infoButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // the list item's root view
                    currentView = (View) view.getParent().getParent().getParent();
                    if (clickListener !=null) clickListener.onJobClicked( ((JobViewHolder2) itemView.getTag()).job );
                }
            });
            Button applyButton = (Button) convertView.findViewById( R.id.applyButton); 
            applyButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // the list item's root view
                    currentView = (View) view.getParent().getParent().getParent();
                    JobViewHolder2 holder = (JobViewHolder2) itemView.getTag();
                    
                    Job job = holder.job;
                    JobApplication application = JobApplication.findJobApplication( context, job.getId(), null);
                    // Selection fires only when there is no application, when it is marked
                    // updated, or when its status is none of archived, completed, submitted or
                    // started. Example: a started application not yet updated is ignored, but the
                    // same application once updated is passed on. A null selectListener suppresses
                    // it in every case.
                    if ((application ==null || application.getUpdated()
                            || (application.getStatus() != JobApplicationStatus.JOB_STATUS_ARCHIVED && 
                            application.getStatus() != JobApplicationStatus.JOB_STATUS_COMPLETED && 
                            application.getStatus() != JobApplicationStatus.JOB_STATUS_SUBMITTED && 
                            application.getStatus() != JobApplicationStatus.JOB_STATUS_STARTED))
                            && selectListener !=null) { 
                        selectListener.onJobSelected( job );
                    }
                }
            });
            convertView.setTag( holder );
        } else {
            holder = (JobViewHolder2) convertView.getTag();            
        }

        // A final copy is needed so the image callback below can reach the holder.
        final JobViewHolder2 finalHolder = holder;
        
        if (job.getLogoUUID() !=null){
            // loadImage may return a bitmap at once or deliver it later through the callback. The
            // callback sets the logo only if the holder still shows this same job, so a row
            // recycled for another job ignores a late image.
            final Bitmap bitmap = imageLoader.loadImage( "/app/api/file/"+job.getLogoUUID(), new ImageLoadCallback() {
                @Override
                public void onImageLoaded( Bitmap bitmap, String url ) {
                    if ( bitmap != null && finalHolder.job == job){
                        finalHolder.logoView.setImageBitmap( bitmap );
                    }

                }
            });
            if (bitmap !=null) holder.logoView.setImageBitmap( bitmap );

        } else {
            // Jobs without a logo id get a bundled icon, decoded from resources on each bind.
            holder.logoView.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_action_search ) );
        }



        if (job.getDistance()==null){
            // INVISIBLE rather than GONE keeps the space, so rows with and without distance line
            // up.
            holder.distanceUnitView.setVisibility( View.INVISIBLE );
            holder.distanceView.setVisibility( View.INVISIBLE );
        } else {        
            holder.distanceUnitView.setVisibility( View.VISIBLE );
            holder.distanceView.setVisibility( View.VISIBLE );
            BigDecimal miles = new BigDecimal(job.getDistance());
            // Below 10 the distance is rounded half-up to one decimal, for example 3.46 gives 3.5.
            // Otherwise it is rounded to a whole number, for example 12.5 gives 13.
            if (job.getDistance()<10){
                //round to one decimal
                Double amount = miles.setScale( 1, BigDecimal.ROUND_HALF_UP ).doubleValue();
                holder.distanceView.setText(amount.toString());
                holder.distanceUnitView.setText( context.getString( R.string.mile ) );
            } else {
                Integer amount = miles.setScale( 0, BigDecimal.ROUND_HALF_UP ).intValue();
                holder.distanceView.setText(amount.toString());
                holder.distanceUnitView.setText( context.getString( R.string.miles ) );
            }
            // This replaces the unit chosen above, using the unrounded value. For example, 0.96
            // shows 1.0 with mile, while 1.04 also shows 1.0 but with miles.
            if (miles.floatValue()<=1f){
                holder.distanceUnitView.setText( context.getString( R.string.mile ) );
            } else {
                holder.distanceUnitView.setText( context.getString( R.string.miles ) );
            }
        }
        
        holder.companyView.setText( job.getCompanyName() );
        holder.titleView.setText( job.getTitle() );
        holder.dateView.setText( job.getPostDate().toString() );
        // Set after all fields are bound; the button listeners and the logo callback both depend
        // on it naming the job now shown.
        holder.job = job;
        
        // Updates the button on every bind so a recycled row never keeps the previous job's apply
        // state.
        updateButton(convertView, job.getId());
        return convertView;
    }
}

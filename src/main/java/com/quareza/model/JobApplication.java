/*
 * Keeps a job application as an ORMLite row and moves it between the device and the server. While
 * the user edits, the person, answers and job are held as objects. save serializes them into the
 * personJson, answersJson and jobJson columns, and the sync passes rebuild them from those
 * strings. saveUnfinished and submit set a status and then call save. uploadApplication later
 * picks rows that are unsaved or COMPLETED, uploads their files, and posts them.
 * downloadApplication merges the server's applications by version and then fetches each changed
 * row's full data asynchronously. Every lookup of a single row goes through findJobApplication,
 * keyed on the logged-in user id, job id and stage index.
 */
package com.quareza.model;

import android.content.Context;
import android.util.Log;

import com.quareza.MainActivity;
import com.quareza.account.Credentials;
import com.quareza.data.DaoProvider;
import com.quareza.service.SyncListener;
import com.quareza.service.UploadListener;
import com.quareza.store.AnswerStore;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.api.JsonCallback;
import com.solvanex.component.api.ResourceCache;
import com.solvanex.component.model.Model;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.localytics.android.u;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobApplication extends Model {

    /**
     * SUBMIT_URL takes the final submission. SAVE_URL serves both the signed draft post in
     * saveApplicationToServer and the signed draft fetch in downloadApplication. FILE_UPLOAD_URL
     * takes multipart picture and answer files.
     */
    public final static String SUBMIT_URL = "/app/api/application/save";
    public final static String SAVE_URL = "/app/api/application/draft";
    private final static String FILE_UPLOAD_URL = "/app/api/upload";

    public static String TAG = JobApplication.class.getSimpleName();

    /**
     * Local key generated by the database. save and downloadApplication copy it from a found row
     * so that update targets that row instead of inserting a second one.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not a column. save serializes it into personJson, and uploadApplication rebuilds it from
     * that string on every pass.
     */
    private User person;

    /**
     * Not a column; stored as answersJson by save and rebuilt from it in uploadApplication and
     * getSavedAnswers.
     */
    private AnswerStore answers;

    /**
     * Not a column; stored as jobJson by save, and findMyJobStore rebuilds jobs from jobJson
     * alone.
     */
    private Job vacancy;

    private Context context;

    public JobApplication() {

    }

    /**
     * Reads job, person and answers on top of what the base class reads. If one part is malformed,
     * the exception is printed, the parts read before it stay set and the later ones stay empty.
     */
    public JobApplication(JSONObject jsonObject) {
        super(jsonObject);
        try {
            setDataByJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String controller;

    private String action;

    @DatabaseField
    private String password;

    @DatabaseField
    private Date saveTime;

    /**
     * With the logged-in user id and stageIndex, this is the key findJobApplication matches on.
     */
    @DatabaseField
    private Long jobId;

    @DatabaseField
    private String savedStep;

    @DatabaseField
    private String step;

    @DatabaseField
    private String username;

    @DatabaseField
    private Integer currentQuestionPage;

    @DatabaseField
    private String communicationMethod;

    /**
     * Filled from the server's entries. In downloadApplication, true together with a null
     * stageIndex selects SUBMITTED.
     */
    @DatabaseField
    private Boolean submitted;

    /**
     * false means the row still has to be posted to SAVE_URL. save resets it to false on every
     * call, and saveApplicationToServer always sets it back to true.
     */
    @DatabaseField
    private Boolean saved=false;

    /**
     * Read by downloadApplication, where true outranks every other flag; archive sets it locally.
     */
    @DatabaseField
    private Boolean archived;

    @DatabaseField
    private Long userId;

    @DatabaseField
    private String answersJson;

    @DatabaseField
    private String jobJson;

    @DatabaseField
    private String personJson;

    @DatabaseField
    private Boolean confirmedToAnswerAudioOrVideoQuestion;

    /**
     * Drives the upload pass, where COMPLETED rows are posted to SUBMIT_URL. findMyJobStore never
     * lists ARCHIVED rows.
     */
    @DatabaseField
    private JobApplicationStatus status;

    /**
     * Compared with the server's value in downloadApplication. A local row is replaced only when
     * the server's number is higher: for example, server 3 over local 2 is written, while 2 over 2
     * is skipped.
     */
    @DatabaseField()
    private int version;

    /**
     * false marks a row whose full data downloadApplication must still fetch. It defaults to true,
     * so rows created locally are not fetched.
     */
    @DatabaseField
    private Boolean updated= true;

    /**
     * stageIndex takes part in lookups. stageId is only sent to the server, as a request
     * parameter.
     */
    @DatabaseField
    private Integer stageIndex;

    @DatabaseField
    private Integer stageId;

    /**
     * Writes the in-memory objects into the JSON columns, stamps saveTime and sets saved=false so
     * uploadApplication sends the row again. The lookup for an existing row decides between create
     * and update. The update writes to the found row's id.
     */
    public void save(Context context) {
        RuntimeExceptionDao<JobApplication, Long> jobApplicationDao = new DaoProvider(context).getJobApplicationDao();
        // Matches on the logged-in user's id rather than this object's userId, so with no one
        // logged in the lookup finds nothing and a new row is created.
        JobApplication jobApplication = findJobApplication(context, jobApplicationDao, jobId, stageIndex);
        this.setSaveTime(new Date());
        // Each object is stored as JSON, or as null when absent. A null person leaves personJson
        // null, which keeps the row out of the upload query.
        setAnswersJson(answers !=null ? AuthHelper.toJson(answers.getMapArray()) : null);
        setPersonJson(person !=null? AuthHelper.toJson(person.toMap()) : null);
        setJobJson(vacancy !=null? AuthHelper.toJson(vacancy.toMap()) : null );
        setSaved(false);
        if (jobApplication ==null) {
            jobApplicationDao.create(this);
        } else {
            setId(jobApplication.getId());
            jobApplicationDao.update(this);
        }
    }

    public void saveUnfinished(Context context){
        u.a("Exited Job Application");
        // The status records how far the user got: SAVED with no person entered yet, STARTED once
        // there is one.
        if(person==null){
            this.status= JobApplicationStatus.JOB_STATUS_SAVED;
        }
        else{
            this.status= JobApplicationStatus.JOB_STATUS_STARTED;
        }

        save(context);
    }


    public void submit(Context context, User person) {
        u.a("Job Application Summary");
        FiksuTrackingManager.uploadPurchase(context, FiksuTrackingManager.PurchaseEvent.EVENT3, 0, "USD");
        // COMPLETED is what makes uploadApplication submit the row. The person argument is
        // separate from the person field, which this method does not change.
        setStatus(JobApplicationStatus.JOB_STATUS_COMPLETED);
        person.getSavedApplications().add(this);

        save(context);
    }



    /**
     * A blocking post. The status becomes SUBMITTED only if postForm returns without throwing.
     * Otherwise it stays COMPLETED and the next upload tries again.
     */
    private static void submitApplicationToServer(final JobApplication jobApplication) {
        final HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("jobId", jobApplication.getJobId());
        parameterMap.put("person", jobApplication.getPersonJson());
        // An empty JSON array is sent when no answers were stored.
        parameterMap.put("answers", jobApplication.getAnswersJson()!=null?jobApplication.getAnswersJson():"[]");
        parameterMap.put("action", "save");
        parameterMap.put("controller", "application");
        parameterMap.put("submitted", true);
        // The stage sent here is the local stageIndex, not stageId.
        parameterMap.put("stage", jobApplication.getStageIndex());
        parameterMap.put("source_details", MainActivity.buildSourceDetails());
        try {
            ApiClient.postForm(SUBMIT_URL, parameterMap);
            jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_SUBMITTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadApplication(Context context, User currentUser, final SyncListener listener) throws SQLException {
       // With no user, nothing is written and neither listener method is called.
       if(currentUser != null){
            final RuntimeExceptionDao<JobApplication, Long> dao = new DaoProvider(context).getJobApplicationDao();
            // answer and fileType are one-element arrays so that the anonymous callbacks can
            // assign to them, because captured locals must be effectively final.
            final Answer[] answer = {null};
            for(JobApplication submittedApplication : currentUser.getSavedApplications()) {
                final JobApplication savedApplication = findJobApplication(context, dao, submittedApplication.getJobId(), submittedApplication.getStageIndex());
                // Only server entries that have no local row, or that carry a higher version, are
                // written. Other entries leave the local row untouched.
                if (savedApplication==null || submittedApplication.getVersion() > savedApplication.getVersion() ){
                    // archived wins first. submitted with no stage gives SUBMITTED. Anything else
                    // starts as SAVED, and the fetch callback below refines it. Every branch sets
                    // updated=false so that the pending query picks the row up.
                    if(submittedApplication.getArchived()){
                        submittedApplication.setStatus(JobApplicationStatus.JOB_STATUS_ARCHIVED);
                        submittedApplication.setUpdated(false);
                    }else if(submittedApplication.getSubmitted() && submittedApplication.getStageIndex() == null){
                        submittedApplication.setStatus(JobApplicationStatus.JOB_STATUS_SUBMITTED);
                        submittedApplication.setUpdated(false);
                    }else if(submittedApplication.getArchived()){
                        submittedApplication.setStatus(JobApplicationStatus.JOB_STATUS_ARCHIVED);
                        submittedApplication.setUpdated(false);
                    }else{
                        submittedApplication.setStatus(JobApplicationStatus.JOB_STATUS_SAVED);
                        submittedApplication.setUpdated(false);
                    }

                    // saved=true keeps a row that came from the server out of the saved=false half
                    // of the upload query.
                    submittedApplication.setSaved(true);
                    submittedApplication.setUserId(currentUser.getId());
                    if(savedApplication != null){
                        // the server's entry carries neither the row's id nor its job
                        submittedApplication.setId(savedApplication.getId());
                        submittedApplication.setJobJson(savedApplication.getJobJson());
                        dao.update(submittedApplication);
                    }else{
                        dao.create(submittedApplication);
                    }
                }

            }
            // Pending rows for this user, oldest saveTime first. The set also includes rows left
            // with updated=false by an earlier sync.
            QueryBuilder<JobApplication, Long > queryBuilder =  dao.queryBuilder();
            queryBuilder.where().eq("updated",false).and().eq("userId",currentUser.getId());
            queryBuilder.orderBy("saveTime", true);
            final ResourceCache  fileDownloader = new ResourceCache();
            final String[] fileType = {null};
            List<JobApplication> pendingApplications = dao.query(queryBuilder.prepare());
            // Each pending row gets one async request. A row leaves the pending set only when
            // its onSuccess sets updated=true, so one whose request fails waits for the next sync.
            for (final JobApplication jobApplication : pendingApplications) {
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                try {
                    parameterMap.put("username", currentUser.getEmailAddress());
                    parameterMap.put("jobId",jobApplication.getJobId());
                    if(jobApplication.getStageId() != null){
                        parameterMap.put("stageId", jobApplication.getStageId());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    continue;
                }
                try {
                    ApiClient.getSignedAsync(SAVE_URL, parameterMap, APISignatureType.SIG_COMPLEX, new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if(jsonObject !=null && !jsonObject.isNull("data")){
                                try {
                                    JSONObject data =  jsonObject.getJSONObject("data");
                                    // Only rows still SAVED are refined: submitted true gives
                                    // SUBMITTED, no person keeps SAVED, and a person gives
                                    // STARTED. Rows with any other status keep it.
                                    if(jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SAVED){
                                        if(!data.isNull("submitted") && data.getBoolean("submitted")){
                                            jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_SUBMITTED);
                                        }else if(data.isNull("person") ){
                                            jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_SAVED);
                                        }else{
                                            jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_STARTED);
                                        }

                                    }
                                    // setDataByJson rebuilds the vacancy, person and answers
                                    // objects. The two strings are then stored raw, so the row's
                                    // JSON columns hold exactly what the server sent.
                                    jobApplication.setDataByJson(data);
                                    jobApplication.setAnswersJson(data.getString("answers"));
                                    jobApplication.setPersonJson(data.getString("person"));
                                    if(jobApplication.getAnswers() != null ){
                                        for (Answer tmpAnswer : jobApplication.getAnswers()) {
                                            answer[0] = tmpAnswer;
                                            // Only answers with both a remote URL and a MIME type
                                            // are fetched into the cache. The extension comes from
                                            // the MIME prefix: for example, audio/mpeg gives mp3,
                                            // video/mp4 gives mp4 and image/png gives jpg.
                                            if(null != answer[0].getFileURL() && null != answer[0].getMimeType() ){
                                                if(answer[0].getMimeType().startsWith("audio")){
                                                    fileType[0] = "mp3";
                                                }else if(answer[0].getMimeType().startsWith("video")){
                                                    fileType[0] = "mp4";
                                                }else if(answer[0].getMimeType().startsWith("image")){
                                                    fileType[0] = "jpg";
                                                }
                                                fileDownloader.fetch(answer[0].getFileUUID(),fileType[0], answer[0].getFileURL());
                                            }
                                        }

                                    }
                                    Log.i(TAG, "JobApplication downloadApplication onSuccess");
                                }catch (JSONException e){
                                    Log.i(TAG, "JobApplication downloadApplication Exception:"+e);
                                }

                            }
                            // Reached even when data is missing or a JSONException occurred, so
                            // the row leaves the pending set either way and the listener receives
                            // its jobId.
                            jobApplication.setUpdated(true);
                            dao.update(jobApplication);
                            listener.onSuccess(jobApplication.getJobId());
                        }
                        @Override
                        public void onFailure(int statusCode) {
                            Log.i(TAG, "JobApplication downloadApplication onFailure:"+statusCode);
                        }

                    });
                } catch (Exception e) {
                    // An exception while issuing the request skips only this row.
                    continue;
                }
            }
            // Called after the loop has issued every request. Their callbacks may report through
            // onSuccess afterwards.
            listener.onStart();


       }
    }

    /**
     * synchronized, so only one upload pass runs at a time. It selects rows that are unsaved or
     * COMPLETED and have personJson. Rows with no person are never uploaded. The loop repeats
     * until the query comes back empty or a row has failed; a failed row stays pending for the
     * next upload.
     */
    public synchronized static void uploadApplication(final Context context, final UploadListener listener) throws SQLException {
        RuntimeExceptionDao<JobApplication, Long> dao = new DaoProvider(context).getJobApplicationDao();
        QueryBuilder<JobApplication, Long > queryBuilder =  dao.queryBuilder();
        Where<JobApplication, Long> where = queryBuilder.where();
        where.or(where.eq("saved",false),where.eq("status",JobApplicationStatus.JOB_STATUS_COMPLETED)).and().isNotNull("personJson");
        List<JobApplication> pendingApplications = dao.query(queryBuilder.prepare());
        boolean failed = false;
        // keep uploading until nothing is left unsaved or completed-but-unsubmitted
        do {
            for (final JobApplication jobApplication : pendingApplications) {
                try {
                    // person is rebuilt from personJson on every pass, so the picture changes
                    // below are written back through personJson.
                    jobApplication.setPerson(new User(new JSONObject(jobApplication.getPersonJson())));
                    List<Picture> deletedPictures = new ArrayList<Picture>();
                    // Pictures with no MIME type are collected and removed from the wall once the
                    // loop is done.
                    for(Picture pic : (Iterable<Picture>) jobApplication.getPerson().getPictureWall()){
                       if(pic.getMimeType() != null){
                           if("image/png".equals(pic.getMimeType())){
                               // Only PNG pictures without an external link are sent. The file is
                               // read from the cache path built from the uuid with a png
                               // extension. The server's uuid and externalLink then replace the
                               // local values.
                               if(pic.getExternalLink() == null) {
                                   pic.setMimeType("image/png");
                                   HashMap<String,Object> parameterMap =new HashMap<String,Object>();
                                   parameterMap.put("uuid",pic.getUuid());
                                   parameterMap.put("mimeType", pic.getMimeType());
                                   parameterMap.put("file",new File(new ResourceCache().buildFilePath(pic.getUuid(), "png")));
                                   String body = ApiClient.uploadMultipart(FILE_UPLOAD_URL, parameterMap);
                                   JSONObject picMap = new JSONObject(body);
                                   pic.setUuid(picMap.getString("uuid"));
                                   pic.setExternalLink(picMap.getString("externalLink"));
                                   // Re-serializing after each upload keeps personJson in step
                                   // with the changed picture.
                                   jobApplication.setPersonJson(AuthHelper.toJson(jobApplication.getPerson().toMap()));
                               }
                           }
                       }else{
                           deletedPictures.add(pic);
                       }
                    }
                    if(deletedPictures.size()>0){
                        jobApplication.getPerson().getPictureWall().removeAll(deletedPictures);
                        jobApplication.setPersonJson(AuthHelper.toJson(jobApplication.getPerson().toMap()));
                    }
                    // A blank answersJson skips the answers step entirely.
                    if(!AuthHelper.isBlank(jobApplication.getAnswersJson())){
                        jobApplication.setAnswers( new AnswerStore(new JSONArray(jobApplication.getAnswersJson() )));
                        for (Answer tmpAnswer : jobApplication.getAnswers()) {
                            // An answer with a local file but no URL is uploaded. If the upload
                            // returns null, the answer stays in this state and is tried again on
                            // the next upload.
                            if(tmpAnswer.getFileUUID() != null && tmpAnswer.getFileURL() == null){
                                tmpAnswer.setFileURL(uploadFileToServer(tmpAnswer.getFileUUID(),tmpAnswer.getLocalFilePath(),tmpAnswer.getMimeType()));
                                jobApplication.setAnswersJson(AuthHelper.toJson(jobApplication.getAnswers().getMapArray()));
                                // The row is stored after each file, so a file already uploaded is
                                // not sent again if a later step throws.
                                dao.update(jobApplication);
                            }
                        }
                    }
                    // update persists whatever status submitApplicationToServer left: SUBMITTED on
                    // success, COMPLETED to be tried again by the next upload on failure.
                    if(jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_COMPLETED){
                        submitApplicationToServer(jobApplication);
                        dao.update(jobApplication);
                        if(jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED){
                            listener.onUploadAccepted();
                        }else{
                            // A failed submission sets failed, which stops the outer loop after
                            // this pass.
                            failed = true;
                        }
                    }
                    // saveApplicationToServer always leaves saved=true, so afterwards this row no
                    // longer matches the saved=false half of the query.
                    if(!jobApplication.getSaved()){
                        saveApplicationToServer(jobApplication);
                        dao.update(jobApplication);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception ends the outer loop after this pass. Changes made before the
                    // throw persist only as far as an earlier dao.update wrote them.
                    failed = true;
                }

            }
            // Example: a row with saved=false and status COMPLETED is submitted and becomes
            // SUBMITTED, then gets saved=true. It no longer matches, so this requery comes back
            // empty and the loop stops.
            pendingApplications = dao.query(queryBuilder.prepare());
        } while (pendingApplications.size() > 0 && !failed);
        // Called once when the loop ends, whether it ran out of rows or stopped on a failure.
        listener.onUploadComplete();
    }

    /**
     * Returns the externalLink from the upload response, or null when the response is not valid
     * JSON or lacks that key.
     */
    private static String uploadFileToServer(String uuid, String localFilePath, String mimeType) {
        String fileURL = null;
        final HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("uuid",uuid);
        parameterMap.put("mimeType", mimeType);
        parameterMap.put("file",new File(localFilePath));
        try {
            JSONObject fileJSON = new JSONObject(ApiClient.uploadMultipart(FILE_UPLOAD_URL, parameterMap));
            fileURL = fileJSON.getString("externalLink");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileURL;
    }

    /**
     * Posts the whole application, as built by toMap, as a signed draft. submitted is true for
     * SUBMITTED or ARCHIVED, and archived is true only for ARCHIVED.
     */
    private static void saveApplicationToServer(final JobApplication jobApplication) throws JSONException {
        final HashMap<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("jobId",jobApplication.getJobId());
        parameters.put("username",jobApplication.getUsername());
        parameters.put("data", AuthHelper.toJson(jobApplication.toMap()));
        parameters.put("submitted", jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED || jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_ARCHIVED);
        parameters.put("archived",jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_ARCHIVED);
        parameters.put("stageId",jobApplication.getStageId());
        try {
            ApiClient.postSignedAsync(SAVE_URL, parameters, APISignatureType.SIG_COMPLEX,new JsonCallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The callbacks write nothing to the database themselves. Their changes reach
                    // the row only through a later update of this same object.
                    jobApplication.setSaved(true);
                    jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_SUBMITTED);
                }
                @Override
                public void onFailure(int statusCode) {
                    jobApplication.setSaved(true);
                }
            });
        } catch (Exception e) {
            return;
        }  finally {
            // finally runs whether postSignedAsync returns or throws, so saved is true after every
            // call, and the caller's dao.update stores it.
            jobApplication.setSaved(true);
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long id) {
        this.jobId = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long id) {
        this.userId = id;
    }

    /**
     * Only keys that are present and non-null are applied; missing ones leave the current fields
     * as they were. jobId is taken from the parsed job and overrides any earlier value.
     */
    public void setDataByJson(JSONObject json) throws JSONException {
        if(!json.isNull("job")){
            this.setVacancy(new Job(json.getJSONObject("job")));
            this.setJobJson(json.getString("job"));
            this.setJobId(vacancy.getId());
        }


        if(!json.isNull("person")){
            this.person = new User(json.getJSONObject("person"));
        }

        if(!json.isNull("answers")){
            this.setAnswers(new AnswerStore(json.getJSONArray("answers")));

        }

    }

    /**
     * The JSON columns are parsed back into objects, so they nest as JSON rather than as quoted
     * strings when the map is serialized. submitted is derived from status, not from the submitted
     * field. A malformed column throws JSONException.
     */
    public Map toMap() throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("person",this.personJson !=null? new JSONObject(this.personJson) : null);
        map.put("answers", this.answersJson!=null?new JSONArray(this.answersJson) : null);
        map.put("job", this.jobJson != null?new JSONObject(this.jobJson) : null);
        map.put("currentQuestionPage", this.currentQuestionPage);
        map.put("step", this.step);
        map.put("communicationMethod", this.communicationMethod);
        map.put("submitted", this.status == JobApplicationStatus.JOB_STATUS_SUBMITTED || this.status == JobApplicationStatus.JOB_STATUS_ARCHIVED);

        return map;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Date saveTime) {
        this.saveTime = saveTime;
    }

    public User getPerson() {
        return person;
    }

    /**
     * Also copies the person's id into userId. null clears the person but leaves userId as it was.
     */
    public void setPerson(User person) {
        this.person = person;
        if(this.person != null ){
            setUserId(this.person.getId());
        }
    }

    public AnswerStore getAnswers() {
        return answers;
    }

    public void setAnswers(AnswerStore answers) {
        this.answers = answers;
    }

    public Job getVacancy() {
        return vacancy;
    }

    /**
     * Also copies the job's id into jobId. null clears the job but leaves jobId as it was.
     */
    public void setVacancy(Job vacancy) {
        this.vacancy = vacancy;
        if(this.vacancy != null ){
            setJobId(this.vacancy.getId());
        }
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSavedStep() {
        return savedStep;
    }

    public void setSavedStep(String savedStep) {
        this.savedStep = savedStep;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getCurrentQuestionPage() {
        return currentQuestionPage;
    }

    public void setCurrentQuestionPage(Integer currentQuestionPage) {
        this.currentQuestionPage = currentQuestionPage;
    }

    public String getCommunicationMethod() {
        return communicationMethod;
    }

    public void setCommunicationMethod(String communicationMethod) {
        this.communicationMethod = communicationMethod;
    }

    public Boolean getSubmitted() {
        return submitted;
    }

    public void setSubmitted(Boolean submitted) {
       this.submitted = submitted;

    }

    public Boolean getSaved() {
        return saved;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean isArchived) {
       this.archived = isArchived;

    }

    public void setSaved(Boolean saved) {

        this.saved =saved;
    }

    public String getAnswersJson() {
        return answersJson;
    }

    public void setAnswersJson(String answersJson) {
        this.answersJson = answersJson;
    }

    public String getPersonJson() {
        return personJson;
    }

    public void setPersonJson(String personJson) {
        this.personJson = personJson;
    }

    /**
     * Returns null for null, blank or malformed input; otherwise returns the parsed user.
     */
    public static User getUserByJson(String jobApplicationJsonStr){
        if(jobApplicationJsonStr !=null && !AuthHelper.isBlank(jobApplicationJsonStr.trim())){
            try {
                return new User(new JSONObject(jobApplicationJsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public String getJobJson() {
        return jobJson;
    }

    public void setJobJson(String jobJson) {
        this.jobJson = jobJson;
    }

    public Boolean getConfirmedToAnswerAudioOrVideoQuestion() {
        return confirmedToAnswerAudioOrVideoQuestion;
    }

    public void setConfirmedToAnswerAudioOrVideoQuestion(Boolean confirmedToAnswerAudioOrVideoQuestion) {
        this.confirmedToAnswerAudioOrVideoQuestion = confirmedToAnswerAudioOrVideoQuestion;
    }

    /**
     * Stamps a new saveTime on the stored row and marks it ARCHIVED, which drops it out of
     * findMyJobStore. A row must already exist for the current user, job and stage.
     */
    public static void archive(Context context, Long jobId, Integer stageIndex){
        RuntimeExceptionDao<JobApplication, Long> jobApplicationDao = new DaoProvider(context).getJobApplicationDao();
        JobApplication jobApplication = JobApplication.findJobApplication(context,jobApplicationDao,jobId,stageIndex);
        jobApplication.setSaveTime(new Date());
        jobApplication.setStatus(JobApplicationStatus.JOB_STATUS_ARCHIVED);
        jobApplication.setArchived(true);
        jobApplicationDao.update(jobApplication);
    }

    public static JobApplication findJobApplication(Context context, Long jobId, Integer stageIndex){
        RuntimeExceptionDao<JobApplication, Long> jobApplicationDao = new DaoProvider(context).getJobApplicationDao();
        return findJobApplication(context,jobApplicationDao,jobId,stageIndex);
    }


    /**
     * Returns null when no user is logged in, nothing matches, or the query throws, because
     * exceptions are swallowed. Example: jobId 42 with stageIndex null matches only rows whose
     * stageIndex is NULL, never a row with stageIndex 0.
     */
    private static JobApplication findJobApplication(Context context,RuntimeExceptionDao<JobApplication,Long> jobApplicationDao, Long jobId,Integer stageIndex) {
        Long userId  = Credentials.getUserId(context);
        JobApplication jobApplication =null;
        try {
            if (userId != null){
                QueryBuilder<JobApplication, Long> queryBuilder = jobApplicationDao.queryBuilder();
                Where<JobApplication, Long> where = queryBuilder.where();
                where.eq("userId", userId).and().eq("jobId",jobId);
                if(stageIndex ==null){
                    where.and().isNull("stageIndex");
                }else{
                    where.and().eq("stageIndex",stageIndex);
                }
                jobApplication = jobApplicationDao.queryForFirst(queryBuilder.prepare());
            }
        } catch (Exception e) {}
        return jobApplication;
    }

    /**
     * Returns null when no row or no answers are stored, or when the stored JSON does not parse.
     */
    public static AnswerStore getSavedAnswers(Context context, Long jobId, Integer stageIndex) {
        try {
            JobApplication jobApplication= findJobApplication(context, jobId, stageIndex);
            if(jobApplication !=null && jobApplication.getAnswersJson() !=null){
               return new AnswerStore(new JSONArray(jobApplication.getAnswersJson()));
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the current user's stored jobs, newest saveTime first. Each is flagged as in the
     * list and given its row's stageIndex. ARCHIVED rows are always excluded, and a non-null
     * status narrows the result further. On an SQL or JSON error, the jobs gathered before it are
     * returned.
     */
    public static ArrayList findMyJobStore(Context context, JobApplicationStatus status) {
        ArrayList<Job> myjobs = new ArrayList<Job>();
        try {
            RuntimeExceptionDao<JobApplication, Long> jobApplicationDao = new DaoProvider(context).getJobApplicationDao();
            Long userId  =  Credentials.getUserId(context);
            QueryBuilder<JobApplication, Long > queryBuilder =  jobApplicationDao.queryBuilder();
            Where<JobApplication, Long> where = queryBuilder.where().eq("userId",userId).and().ne("status",JobApplicationStatus.JOB_STATUS_ARCHIVED);
            if(status !=null){
                where.and().eq("status", status);
            }
            queryBuilder.orderBy("saveTime", false);
            for (JobApplication jobApplication : jobApplicationDao.query(queryBuilder.prepare()) ) {

                Job job =new Job(new JSONObject(jobApplication.getJobJson()));
                job.setInMyJobList(true);
                job.setStageIndex(jobApplication.getStageIndex());
                myjobs.add(job);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myjobs;
    }


    /**
     * ORMLite's and(2) joins the last two clauses. The result is (saved=false AND
     * status=COMPLETED) AND userId equal to the logged-in user.
     */
    private static QueryBuilder<JobApplication, Long> getUploadingApplicationQueryBuilder(Context context,RuntimeExceptionDao<JobApplication, Long> dao) throws SQLException {
        Long userId  =  Credentials.getUserId(context);

        QueryBuilder<JobApplication, Long > queryBuilder =  dao.queryBuilder();
        Where<JobApplication, Long> where = queryBuilder.where();
        where.eq("saved",false);
        where.eq("status",JobApplicationStatus.JOB_STATUS_COMPLETED);
        where.and(2);
        where.eq("userId",userId);
        where.and(2);

        return queryBuilder;
    }
    public static long countPersonPendingSubmission(Context context) throws SQLException {
        RuntimeExceptionDao<JobApplication, Long> jobApplicationDao = new DaoProvider(context).getJobApplicationDao();
        QueryBuilder<JobApplication, Long> queryBuilder = getUploadingApplicationQueryBuilder(context,jobApplicationDao);
        // setCountOf turns the prepared select into a count of the matching rows.
        queryBuilder.setCountOf(true);
        return jobApplicationDao.countOf(queryBuilder.prepare());
    }


    public Integer getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(Integer stageIndex) {
        this.stageIndex = stageIndex;

    }

    public JobApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(JobApplicationStatus status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public Integer getStageId() {
        return stageId;
    }

    public void setStageId(Integer stageId) {
        this.stageId = stageId;

    }

    /**
     * A null column value reads as true.
     */
    public Boolean getUpdated() {
        return updated==null?true : updated;
    }

    public void setUpdated(Boolean isUpdated) {
        this.updated = isUpdated;

    }
}

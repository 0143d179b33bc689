package com.quareza.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quareza.store.EducationExperienceStore;
import com.quareza.store.JobApplicationStore;
import com.quareza.store.JobExperienceStore;
import com.quareza.store.PictureStore;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.api.JsonCallback;
import com.solvanex.component.api.callback.JsonObjectCallback;
import com.solvanex.component.api.callback.VoidCallback;
import com.solvanex.component.model.Model;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account and passport profile of one person, and the account calls to the server. The email
 * address is the username. Fields are bound from JSON by name (see JsonModelBinder), so they have
 * no initializers; the constructors give the lists their empty defaults.
 *
 * Calls that need a signed-in user are signed with SIG_COMPLEX (the tokens from the last sign-in);
 * the others are plain requests. Every reply is a JSON object.
 */
public class User extends Model implements Parcelable {
	static final String FACEBOOK_URL = "/app/api/user/facebook";
	static final String REGISTER_URL = "/app/api/user/register";
	static final String SECURITY_QUESTIONS_URL = "/app/api/user/securityQuestions";
	static final String VERIFY_ANSWER_URL = "/app/api/user/verifySecurityAnswer";
	static final String SEND_RESET_CODE_URL = "/app/api/user/sendResetCode";
	static final String VERIFY_RESET_CODE_URL = "/app/api/user/verifyResetCode";
	static final String RESET_BY_EMAIL_URL = "/app/api/user/resetPasswordByEmail";
	static final String RESET_BY_QUESTION_URL = "/app/api/user/resetPasswordByQuestion";
	static final String CHANGE_PASSWORD_URL = "/app/api/user/changePassword";
	static final String NOTIFICATION_URL = "/app/api/user/notificationSettings";
	static final String FOLLOW_TEAM_URL = "/app/api/user/toggleFollowTeam";
	static final String SAVE_JOB_URL = "/app/api/user/saveJob";
	static final String PASSPORT_URL = "/app/api/user/passport";

	/**
	 * How long getUserByEmailAndPassword waits for the sign-in reply.
	 */
	static final int SIGN_IN_TIMEOUT_SECONDS = 30;

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * The token pair of the last sign-in, shared by the whole process; SignatureCallback signs with
	 * them.
	 */
	private static String authToken;
	private static String userToken;

	private long id;
	private String emailAddress;
	private String password;
	private String firstName;
	private String lastName;
	private String address;
	private String zipCode;
	private String country;
	private String state;
	private String cellPhoneNumber;
	private long dataVersion;
	private EducationExperienceStore educations;
	private JobExperienceStore jobs;
	private PictureStore pictureWall;
	private JobApplicationStore savedApplications;
	private ArrayList<Long> followingTeamIds;

	public User() {
		fillEmptyLists();
	}

	public User(JSONObject data) {
		super(data);
		fillEmptyLists();
	}

	private User(Parcel in) {
		id = in.readLong();
		emailAddress = in.readString();
		password = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		address = in.readString();
		zipCode = in.readString();
		country = in.readString();
		state = in.readString();
		cellPhoneNumber = in.readString();
		dataVersion = in.readLong();
		educations = (EducationExperienceStore) in.readSerializable();
		jobs = (JobExperienceStore) in.readSerializable();
		pictureWall = (PictureStore) in.readSerializable();
		savedApplications = (JobApplicationStore) in.readSerializable();
		followingTeamIds = (ArrayList<Long>) in.readSerializable();
	}

	private void fillEmptyLists() {
		if (educations == null) educations = new EducationExperienceStore();
		if (jobs == null) jobs = new JobExperienceStore();
		if (pictureWall == null) pictureWall = new PictureStore();
		if (savedApplications == null) savedApplications = new JobApplicationStore();
		if (followingTeamIds == null) followingTeamIds = new ArrayList<Long>();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in the order the Parcel constructor reads them; the lists go as
	 * Serializable.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(emailAddress);
		out.writeString(password);
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(address);
		out.writeString(zipCode);
		out.writeString(country);
		out.writeString(state);
		out.writeString(cellPhoneNumber);
		out.writeLong(dataVersion);
		out.writeSerializable(educations);
		out.writeSerializable(jobs);
		out.writeSerializable(pictureWall);
		out.writeSerializable(savedApplications);
		out.writeSerializable(followingTeamIds);
	}

	public interface CallbackListener extends JsonCallback {
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static void setAuthToken(String token) {
		authToken = token;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String token) {
		userToken = token;
	}

	/**
	 * Signs in through ApiClient.authenticate with the caller's params (username or email,
	 * password, version, source_details). The reply holds auth_token and user_token, which
	 * AuthCallback stores, and the user's profile, which the caller binds. Every failure is
	 * reported as 404.
	 */
	public void login(HashMap<String, Object> params, CallbackListener listener) {
		ApiClient.authenticate(params, listener);
	}

	/**
	 * Signs in with Facebook (params email, fbUserId, fbOneOffPassword, fbAccessToken); the server
	 * creates the account when the email is new. The reply has the same shape as login's: this
	 * user is filled from it and its tokens are stored before listener runs.
	 */
	public void register(HashMap<String, Object> params, final CallbackListener listener) {
		ApiClient.postAsync(FACEBOOK_URL, params, new JsonObjectCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				populateModelByJSONObject(response);
				try {
					if (!response.isNull("auth_token") && !response.isNull("user_token")) {
						setAuthToken(response.getString("auth_token"));
						setUserToken(response.getString("user_token"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(int responseCode) {
				listener.onFailure(responseCode);
			}
		});
	}

	/**
	 * Creates an account. securityQuestions is the JSON text [{"questionText":Q,"answerText":A}] as
	 * the screens build it. A taken email answers 409, which reaches callback.onError.
	 */
	public void registerWithQuestion(String email, String password, String securityQuestions, VoidCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);
		params.put("securityQuestions", securityQuestions);
		ApiClient.postAsync(REGISTER_URL, params, callback);
	}

	/**
	 * Reply: success, and questions as [{id, questionText}].
	 */
	public void requireSecurityQuestionWithEmail(String email, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		ApiClient.getAsync(SECURITY_QUESTIONS_URL, params, plainReply(listener));
	}

	/**
	 * Reply: success, true when answer matches the question's answer.
	 */
	public void verifySecurityAnswer(String email, String questionId, String answer, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("questionId", questionId);
		params.put("answer", answer);
		ApiClient.postAsync(VERIFY_ANSWER_URL, params, plainReply(listener));
	}

	/**
	 * Has the server mail a password reset code to email. Reply: success.
	 */
	public void sendEmail(String email, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		ApiClient.postAsync(SEND_RESET_CODE_URL, params, plainReply(listener));
	}

	/**
	 * Reply: success, true when code is the one last mailed to email; it then allows one
	 * ResetPasswordByEmail for that email.
	 */
	public void verifyResetPwdCode(String email, String code, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("code", code);
		ApiClient.postAsync(VERIFY_RESET_CODE_URL, params, plainReply(listener));
	}

	/**
	 * Sets a new password after verifyResetPwdCode succeeded for email. Reply: success.
	 */
	public void ResetPasswordByEmail(String email, String newPassword, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("newPassword", newPassword);
		ApiClient.postAsync(RESET_BY_EMAIL_URL, params, plainReply(listener));
	}

	/**
	 * Sets a new password when answer matches the security question. Reply: success.
	 */
	public void ResetPasswordByQuestion(String email, String questionId, String answer, String newPassword, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("questionId", questionId);
		params.put("answer", answer);
		params.put("newPassword", newPassword);
		ApiClient.postAsync(RESET_BY_QUESTION_URL, params, plainReply(listener));
	}

	/**
	 * Reply: success, false when currentPassword is wrong.
	 */
	public void changePassword(String email, String currentPassword, String newPassword, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", email);
		params.put("currentPassword", currentPassword);
		params.put("newPassword", newPassword);
		ApiClient.postSignedAsync(CHANGE_PASSWORD_URL, params, APISignatureType.SIG_COMPLEX, signedReply(listener));
	}

	/**
	 * Reply: the four settings WeeklyRecommend, NearbyJobs, LatestVersion and ClientPush.
	 */
	public void fetchNotification(CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (emailAddress != null) {
			params.put("username", emailAddress);
		}
		ApiClient.getSignedAsync(NOTIFICATION_URL, params, APISignatureType.SIG_COMPLEX, signedReply(listener));
	}

	/**
	 * params: username and the four ...NotificationSetting booleans. Reply: success.
	 */
	public void saveNotification(HashMap<String, Object> params, CallbackListener listener) {
		ApiClient.postSignedAsync(NOTIFICATION_URL, params, APISignatureType.SIG_COMPLEX, signedReply(listener));
	}

	/**
	 * Follows the team, or stops following it. Reply: success, and on with the new state.
	 */
	public void toggleFollowTeam(String email, String password, Long teamId, CallbackListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", email);
		params.put("password", password);
		params.put("teamId", teamId);
		ApiClient.postSignedAsync(FOLLOW_TEAM_URL, params, APISignatureType.SIG_COMPLEX, signedReply(listener));
	}

	/**
	 * Saves the profile (toMap, as JSON text in profile). callback.onSuccess runs when the reply
	 * says success; any other outcome goes to onError.
	 */
	public void savePassport(final VoidCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", emailAddress);
		params.put("profile", AuthHelper.toJson(toMap()));
		ApiClient.postSignedAsync(PASSPORT_URL, params, APISignatureType.SIG_COMPLEX, new JsonCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response != null && response.optBoolean("success")) {
					callback.onSuccess();
				} else {
					callback.onError(0);
				}
			}

			@Override
			public void onFailure(int code) {
				callback.onError(code);
			}
		});
	}

	/**
	 * Keeps job in this user's local list of saved jobs (a JobApplication with status SAVED) and
	 * tells the server, which keeps its id in the account's savedJobIds (reply: success).
	 */
	public JobApplication saveJob(Context context, Job job) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", emailAddress);
		params.put("jobId", job.getId());
		ApiClient.postSignedAsync(SAVE_JOB_URL, params, APISignatureType.SIG_COMPLEX, new JsonCallback() {
			public void onSuccess(JSONObject response) {
			}

			public void onFailure(int code) {
			}
		});
		JobApplication application = new JobApplication();
		application.setVacancy(job);
		application.setStageIndex(job.getStageIndex());
		application.setUsername(emailAddress);
		application.setPassword(password);
		application.setUserId(id);
		application.setStatus(JobApplicationStatus.JOB_STATUS_SAVED);
		application.save(context);
		return application;
	}

	/**
	 * Signs in like login and returns the user built from the reply, with password set. Blocks, so
	 * it must run on a worker thread while the main thread delivers the reply. Throws IOException
	 * when the sign-in fails or gives no answer in time.
	 */
	public static User getUserByEmailAndPassword(String email, String password) throws IOException {
		final User user = new User();
		final CountDownLatch answered = new CountDownLatch(1);
		final int[] failure = {-1};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", email.toLowerCase());
		params.put("password", password);
		params.put("version", 2);
		ApiClient.authenticate(params, new JsonCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				user.populateModelByJSONObject(response);
				answered.countDown();
			}

			@Override
			public void onFailure(int code) {
				failure[0] = code;
				answered.countDown();
			}
		});
		try {
			if (!answered.await(SIGN_IN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw new IOException("no sign-in reply");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("sign-in interrupted");
		}
		if (failure[0] != -1) {
			throw new IOException("sign-in failed: " + failure[0]);
		}
		user.setPassword(password);
		return user;
	}

	/**
	 * The profile as the app sends it: the basic fields, and educations, jobs and pictureWall as
	 * lists of their toMap. Password, tokens and saved applications are left out.
	 */
	public Map toMap() {
		Map properties = new HashMap();
		properties.put("id", id);
		properties.put("emailAddress", emailAddress);
		properties.put("firstName", firstName);
		properties.put("lastName", lastName);
		properties.put("address", address);
		properties.put("zipCode", zipCode);
		properties.put("country", country);
		properties.put("state", state);
		properties.put("cellPhoneNumber", cellPhoneNumber);

		List<Map> educationMaps = new ArrayList<Map>();
		for (Object education : educations) {
			educationMaps.add(((EducationExperience) education).toMap());
		}
		properties.put("educations", educationMaps);

		List<Map> jobMaps = new ArrayList<Map>();
		for (Object job : jobs) {
			jobMaps.add(((JobExperience) job).toMap());
		}
		properties.put("jobs", jobMaps);

		List<Map> pictureMaps = new ArrayList<Map>();
		for (Object picture : pictureWall) {
			pictureMaps.add(((Picture) picture).toMap());
		}
		properties.put("pictureWall", pictureMaps);

		return properties;
	}

	/**
	 * Plain requests: a failed one (or a reply that is not a JSON object) reports its status.
	 */
	private static JsonObjectCallback plainReply(final JsonCallback listener) {
		return new JsonObjectCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(int responseCode) {
				listener.onFailure(responseCode);
			}
		};
	}

	/**
	 * Signed requests hand a failed request on as a null reply; it is reported as onFailure(0).
	 */
	private static JsonCallback signedReply(final JsonCallback listener) {
		return new JsonCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response != null) {
					listener.onSuccess(response);
				} else {
					listener.onFailure(0);
				}
			}

			@Override
			public void onFailure(int code) {
				listener.onFailure(code);
			}
		};
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCellPhoneNumber() {
		return cellPhoneNumber;
	}

	public void setCellPhoneNumber(String cellPhoneNumber) {
		this.cellPhoneNumber = cellPhoneNumber;
	}

	/**
	 * The server's version of this account's data; negative when it sent none usable.
	 */
	public long getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(long dataVersion) {
		this.dataVersion = dataVersion;
	}

	public EducationExperienceStore getEducations() {
		return educations;
	}

	public void setEducations(EducationExperienceStore educations) {
		this.educations = educations;
	}

	public JobExperienceStore getJobs() {
		return jobs;
	}

	public void setJobs(JobExperienceStore jobs) {
		this.jobs = jobs;
	}

	public PictureStore getPictureWall() {
		return pictureWall;
	}

	public void setPictureWall(PictureStore pictureWall) {
		this.pictureWall = pictureWall;
	}

	/**
	 * The applications the server holds for this user (bound from savedApplications), plus those
	 * submitted since.
	 */
	public List<JobApplication> getSavedApplications() {
		return savedApplications;
	}

	public void setSavedApplications(JobApplicationStore savedApplications) {
		this.savedApplications = savedApplications;
	}

	public ArrayList<Long> getFollowingTeamIds() {
		return followingTeamIds;
	}

	public void setFollowingTeamIds(ArrayList<Long> followingTeamIds) {
		this.followingTeamIds = followingTeamIds;
	}
}

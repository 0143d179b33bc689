/*
 * Part of the backend stand-in server (see BackendServer): the job application calls. A job with
 * its template and pages (GET /app/api/jobs/<id>, templates and sample jobs from
 * data/templates.json; the jobs of data/jobs.json get the template their templateId names), the
 * question media of data/media (GET /app/api/media/<name>), uploaded files (POST /app/api/upload,
 * served back at GET /app/api/upload/<uuid>), submits (POST /app/api/application/save) and drafts
 * (signed GET and POST /app/api/application/draft). Each account's applications are listed in its
 * profile's savedApplications, so a sign-in lists them with their version and state; the data of
 * each (person, answers, job) is kept beside it for the draft read.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Applications {

	/** The backend's address as the app knows it (ApiClient.BASE_URL), for the links it hands out. */
	static final String PUBLIC_URL = "https://prod.service.example";

	static JSONObject templates;
	static JSONArray sampleJobs;
	static JSONArray listedJobs = new JSONArray();
	static File mediaDir;
	/** Uploaded files by uuid: the bytes and their mime type. */
	static final Map<String, Object[]> UPLOADS = new ConcurrentHashMap<String, Object[]>();
	/** The data of each savedApplications entry. */
	static final Map<JSONObject, JSONObject> DATA = Collections.synchronizedMap(new IdentityHashMap<JSONObject, JSONObject>());

	static void install(String dir) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data/templates.json").toPath()), "UTF-8"));
		templates = data.getJSONObject("templates");
		sampleJobs = data.getJSONArray("jobs");
		File listed = new File(dir, "data/jobs.json");
		if (listed.exists())
			listedJobs = new JSONObject(new String(Files.readAllBytes(listed.toPath()), "UTF-8")).getJSONArray("jobs");
		mediaDir = new File(dir, "data/media");

		BackendServer.route("GET", "/app/api/jobs/*", Applications::job);
		BackendServer.route("GET", "/app/api/media/*", Applications::media);
		BackendServer.route("POST", "/app/api/upload", Applications::upload);
		BackendServer.route("GET", "/app/api/upload/*", Applications::uploaded);
		BackendServer.route("POST", "/app/api/application/save", Applications::submit);
		BackendServer.route("POST", "/app/api/application/draft", Applications::saveDraft);
		BackendServer.route("GET", "/app/api/application/draft", Applications::draft);
	}

	/** The job with its template ("templates": its flags, id and pages). */
	static Reply job(Request request) throws Exception {
		long id;
		try {
			id = Long.parseLong(request.path.substring("/app/api/jobs/".length()));
		} catch (NumberFormatException e) {
			throw new Reply.Failure(404);
		}
		JSONObject job = find(sampleJobs, id);
		if (job == null)
			job = find(listedJobs, id);
		if (job == null || job.isNull("templateId") || !templates.has(job.get("templateId").toString()))
			throw new Reply.Failure(404);
		JSONObject reply = new JSONObject(job.toString());
		reply.put("templates", new JSONObject(templates.getJSONObject(job.get("templateId").toString()).toString())
				.put("id", job.getLong("templateId")));
		return Reply.json(reply);
	}

	static JSONObject find(JSONArray jobs, long id) throws Exception {
		for (int i = 0; i < jobs.length(); i++)
			if (jobs.getJSONObject(i).getLong("id") == id)
				return jobs.getJSONObject(i);
		return null;
	}

	static Reply media(Request request) throws Exception {
		String name = request.path.substring("/app/api/media/".length());
		File file = new File(mediaDir, name);
		if (!name.matches("[A-Za-z0-9._-]+") || !file.isFile())
			throw new Reply.Failure(404);
		return Reply.bytes(Files.readAllBytes(file.toPath()), name.endsWith(".wav") ? "audio/wav" : "application/octet-stream");
	}

	/** Keeps the file part under the given uuid (or a new one) and answers uuid and externalLink. */
	static Reply upload(Request request) throws Exception {
		Request.Part file = request.files.get("file");
		if (file == null)
			throw new Reply.Failure(400);
		String uuid = request.param("uuid");
		if (uuid == null || !uuid.matches("[A-Za-z0-9-]+"))
			uuid = UUID.randomUUID().toString();
		String type = request.param("mimeType") != null ? request.param("mimeType") : file.contentType;
		UPLOADS.put(uuid, new Object[] { file.data, type });
		return Reply.json(new JSONObject().put("uuid", uuid).put("externalLink", PUBLIC_URL + "/app/api/upload/" + uuid));
	}

	static Reply uploaded(Request request) throws Exception {
		Object[] file = UPLOADS.get(request.path.substring("/app/api/upload/".length()));
		if (file == null)
			throw new Reply.Failure(404);
		return Reply.bytes((byte[]) file[0], (String) file[1]);
	}

	/**
	 * The submit: unsigned, so the account is the person's email. Marks the account's application
	 * for the job and stage submitted, a newer version.
	 */
	static Reply submit(Request request) throws Exception {
		JSONObject person = new JSONObject(request.required("person"));
		Accounts.Account account = Accounts.find(person.optString("emailAddress", null));
		if (account == null)
			throw new Reply.Failure(404);
		synchronized (account) {
			JSONObject entry = entry(account, Long.parseLong(request.required("jobId")), request.param("stage"), null);
			JSONObject data = DATA.containsKey(entry) ? DATA.get(entry) : new JSONObject();
			DATA.put(entry, data.put("person", person).put("answers", new JSONArray(request.required("answers"))).put("submitted", true));
			entry.put("submitted", true).put("version", entry.getInt("version") + 1);
		}
		return Reply.json(new JSONObject().put("success", true));
	}

	/** A signed draft save: keeps data and the submitted and archived state as a newer version. */
	static Reply saveDraft(Request request) throws Exception {
		Accounts.Account account = Accounts.check(request, true);
		if (!account.email().equals(request.param("username")))
			throw new Reply.Failure(403);
		synchronized (account) {
			JSONObject entry = entry(account, Long.parseLong(request.required("jobId")), null, request.param("stageId"));
			boolean submitted = entry.getBoolean("submitted") || "true".equals(request.param("submitted"));
			DATA.put(entry, new JSONObject(request.required("data")).put("submitted", submitted));
			entry.put("submitted", submitted).put("archived", "true".equals(request.param("archived")))
					.put("version", entry.getInt("version") + 1);
		}
		return Reply.json(new JSONObject().put("success", true));
	}

	/** A signed draft read: {"data": the last saved data, or null}. */
	static Reply draft(Request request) throws Exception {
		Accounts.Account account = Accounts.check(request, true);
		if (!account.email().equals(request.param("username")))
			throw new Reply.Failure(403);
		synchronized (account) {
			JSONObject data = DATA.get(saved(account, Long.parseLong(request.required("jobId")), null, request.param("stageId")));
			return Reply.json(new JSONObject().put("data", data != null ? data : JSONObject.NULL));
		}
	}

	/**
	 * The account's savedApplications entry for the job and stage (stageIndex from a submit, stageId
	 * from a draft; jobs without stages have neither), made at version 0 when there is none.
	 */
	static JSONObject entry(Accounts.Account account, long jobId, String stageIndex, String stageId) throws Exception {
		JSONObject entry = saved(account, jobId, stageIndex, stageId);
		if (entry != null)
			return entry;
		entry = new JSONObject().put("jobId", jobId).put("version", 0).put("submitted", false).put("archived", false);
		if (stageIndex != null)
			entry.put("stageIndex", Integer.parseInt(stageIndex));
		if (stageId != null)
			entry.put("stageId", Integer.parseInt(stageId));
		account.profile.getJSONArray("savedApplications").put(entry);
		return entry;
	}

	/** The account's savedApplications entry for the job and stage, or null. */
	static JSONObject saved(Accounts.Account account, long jobId, String stageIndex, String stageId) throws Exception {
		JSONArray saved = account.profile.getJSONArray("savedApplications");
		for (int i = 0; i < saved.length(); i++) {
			JSONObject entry = saved.getJSONObject(i);
			if (entry.getLong("jobId") == jobId && same(entry, "stageIndex", stageIndex) && same(entry, "stageId", stageId))
				return entry;
		}
		return null;
	}

	/** A stage given by the request must match; one it does not give matches any. */
	static boolean same(JSONObject entry, String key, String value) throws Exception {
		return value == null || value.equals(entry.opt(key) == null ? null : entry.get(key).toString());
	}
}

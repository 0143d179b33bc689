/*
 * Part of the backend stand-in server (see BackendServer): the jobs of the data file it ships
 * (data/jobs.json): the search with every JobCriteria key and paging, the map's counts per box,
 * followed and recommended jobs, logo files, company pages and the outside boards' job pages,
 * following a company and saving a job. On the plain HTTP listener it stands in for the image
 * resize host (/s/resize/<size>/<url>) and the geocoding service (from data/places.json).
 */
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Jobs {

	/** One job of the data file. */
	static class Posting {
		JSONObject data;
		long id;
		long teamId;
		String title;
		String companyName;
		String jobCode;
		String industry;
		double latitude;
		double longitude;
		int jobType;
		int daysAgo;
		boolean aggregated;
		boolean preferred;
		/** Miles from the searched position, set per request on a copy. */
		Double distance;
	}

	static final double EARTH_MILES = 3958.8;
	/** How far from a place a reverse geocoding still names it. */
	static final double REVERSE_MILES = 25;

	static final List<Posting> JOBS = new ArrayList<Posting>();
	static final Map<Long, JSONObject> COMPANIES = new LinkedHashMap<Long, JSONObject>();
	static JSONArray places;
	static File filesDir;

	static void install(String dir) throws Exception {
		System.setProperty("java.awt.headless", "true");
		JSONObject data = new JSONObject(read(new File(dir, "data/jobs.json")));
		JSONArray companies = data.getJSONArray("companies");
		for (int i = 0; i < companies.length(); i++)
			COMPANIES.put(companies.getJSONObject(i).getLong("teamId"), companies.getJSONObject(i));
		JSONArray jobs = data.getJSONArray("jobs");
		for (int i = 0; i < jobs.length(); i++)
			JOBS.add(posting(jobs.getJSONObject(i)));
		places = new JSONArray(read(new File(dir, "data/places.json")));
		filesDir = new File(dir, "data/files");

		BackendServer.route("POST", "/app/api/filterJobs", request -> jobsReply(request, search(request, true)));
		BackendServer.route("POST", "/app/api/countJobs", request -> Reply.json(count(request)));
		BackendServer.route("POST", "/app/api/followedJobs", request -> jobsReply(request, followed(request)));
		BackendServer.route("POST", "/app/api/recommendedJobs", request -> jobsReply(request, recommended()));
		BackendServer.route("GET", "/app/api/file/*", Jobs::file);
		BackendServer.route("GET", "/company/*", Jobs::companyPage);
		BackendServer.route("GET", "/external/*", Jobs::externalPage);
		BackendServer.route("POST", "/app/api/user/toggleFollowTeam", Jobs::toggleFollowTeam);
		BackendServer.route("POST", "/app/api/user/saveJob", Jobs::saveJob);
		BackendServer.plainRoute("GET", "/s/resize/*", Jobs::resize);
		BackendServer.plainRoute("GET", "/maps/api/geocode/json", Jobs::geocode);
	}

	static Posting posting(JSONObject data) throws Exception {
		Posting job = new Posting();
		job.data = data;
		job.id = data.getLong("id");
		job.teamId = data.optLong("teamId");
		job.title = data.getString("title");
		JSONObject company = COMPANIES.get(job.teamId);
		job.companyName = company != null ? company.getString("name") : data.getString("companyName");
		job.jobCode = data.optString("jobCode");
		job.industry = data.getString("industry");
		job.latitude = data.getDouble("latitude");
		job.longitude = data.getDouble("longitude");
		job.jobType = data.getInt("jobType");
		job.daysAgo = data.getInt("daysAgo");
		job.aggregated = data.getBoolean("aggregated");
		job.preferred = data.getBoolean("preferred");
		return job;
	}

	/** A job as the app binds it: its company, post date and, after a search by position, distance. */
	static JSONObject toJson(Posting job) throws Exception {
		JSONObject json = new JSONObject(job.data.toString());
		json.remove("jobType");
		json.remove("industry");
		json.remove("daysAgo");
		json.put("companyName", job.companyName);
		json.put("postDate", LocalDate.now().minusDays(job.daysAgo).toString());
		json.put("published", true);
		JSONObject company = COMPANIES.get(job.teamId);
		if (company != null)
			json.put("teamName", company.getString("name")).put("logoUUID", company.getString("logoUUID"));
		if (job.distance != null)
			json.put("distance", job.distance);
		return json;
	}

	/** The page that offset and max ask for (all of them without max), as a JSON array. */
	static Reply jobsReply(Request request, List<Posting> jobs) throws Exception {
		int offset = (int) number(request, "offset", 0);
		int max = (int) number(request, "max", Integer.MAX_VALUE);
		if (offset < 0 || max < 0)
			throw new Reply.Failure(400);
		JSONArray page = new JSONArray();
		for (int i = offset; i < jobs.size() && i - offset < max; i++)
			page.put(toJson(jobs.get(i)));
		return Reply.json(page);
	}

	/**
	 * The jobs matching every criteria key sent, nearest first when a position is sent, else
	 * newest first. A bounding box is read by its named corners: top-left north-west, bottom-right
	 * south-east.
	 */
	static List<Posting> search(Request request, boolean box) throws Exception {
		String keyword = lower(request.param("jobCode"));
		List<String> codes = list(lower(request.param("jobCodes")));
		List<String> industries = list(request.param("industries"));
		int jobType = (int) number(request, "jobType", 0);
		int dateRange = (int) number(request, "dateRange", 0);
		boolean aggregated = !"false".equals(request.param("includeAggregated"));
		double distance = number(request, "distance", Double.MAX_VALUE);
		boolean located = request.param("position[latitude]") != null && request.param("position[longitude]") != null;
		double latitude = number(request, "position[latitude]", 0);
		double longitude = number(request, "position[longitude]", 0);
		double[] bounds = null;
		if (box && request.param("boundingBox[topLeftLatitude]") != null) {
			double lat1 = number(request, "boundingBox[topLeftLatitude]", 0);
			double lat2 = number(request, "boundingBox[bottomRightLatitude]", 0);
			double lng1 = number(request, "boundingBox[topLeftLongitude]", 0);
			double lng2 = number(request, "boundingBox[bottomRightLongitude]", 0);
			bounds = new double[] { lat2, lat1, lng1, lng2 };
		}

		List<Posting> found = new ArrayList<Posting>();
		for (Posting job : JOBS) {
			if (keyword != null && !(job.jobCode.equalsIgnoreCase(keyword) || lower(job.title).contains(keyword)
					|| lower(job.companyName).contains(keyword)))
				continue;
			if (codes != null && !codes.contains(lower(job.jobCode)))
				continue;
			if (industries != null && !industries.contains(job.industry))
				continue;
			if ((jobType == 1 || jobType == 2) && job.jobType != jobType)
				continue;
			if ((dateRange == 1 && job.daysAgo > 0) || (dateRange == 2 && job.daysAgo > 6) || (dateRange == 3 && job.daysAgo > 29))
				continue;
			if (!aggregated && job.aggregated)
				continue;
			if (bounds != null && (job.latitude < bounds[0] || job.latitude > bounds[1] || job.longitude < bounds[2]
					|| job.longitude > bounds[3]))
				continue;
			Posting copy = copy(job);
			if (located) {
				copy.distance = miles(latitude, longitude, job.latitude, job.longitude);
				if (copy.distance > distance)
					continue;
			}
			found.add(copy);
		}
		found.sort(located ? Comparator.comparing((Posting job) -> job.distance)
				: Comparator.comparingInt((Posting job) -> job.daysAgo).thenComparingLong(job -> job.id));
		return found;
	}

	/**
	 * One group for each box of boxes ("north,west,south,east|..." ) that holds a matching job:
	 * its count, its jobs' mean position and the box.
	 */
	static JSONArray count(Request request) throws Exception {
		List<Posting> jobs = search(request, false);
		JSONArray groups = new JSONArray();
		for (String box : request.required("boxes").split("\\|")) {
			if (box.trim().isEmpty())
				continue;
			String[] sides = box.split(",");
			if (sides.length != 4)
				throw new Reply.Failure(400);
			double north = parse(sides[0]), west = parse(sides[1]), south = parse(sides[2]), east = parse(sides[3]);
			int count = 0;
			double latitudes = 0, longitudes = 0;
			for (Posting job : jobs) {
				// A box holds its south and west edges, so a job on a shared edge counts once.
				if (job.latitude >= south && job.latitude < north && job.longitude >= west && job.longitude < east) {
					count++;
					latitudes += job.latitude;
					longitudes += job.longitude;
				}
			}
			if (count > 0)
				groups.put(new JSONObject().put("count", count).put("latitude", latitudes / count)
						.put("longitude", longitudes / count).put("boundingBox", new JSONObject()
								.put("topLeft", new JSONObject().put("latitude", north).put("longitude", west))
								.put("bottomRight", new JSONObject().put("latitude", south).put("longitude", east))));
		}
		return groups;
	}

	/** The jobs of the companies the signed-in user (user_token) follows, by company, newest first. */
	static List<Posting> followed(Request request) throws Exception {
		Object[] session = Accounts.SESSIONS.get(String.valueOf(request.param("user_token")));
		if (session == null)
			throw new Reply.Failure(403);
		Accounts.Account account = (Accounts.Account) session[0];
		JSONArray teams;
		synchronized (account) {
			teams = new JSONArray(account.profile.getJSONArray("followingTeamIds").toString());
		}
		List<Long> teamIds = new ArrayList<Long>();
		for (int i = 0; i < teams.length(); i++)
			teamIds.add(teams.getLong(i));
		List<Posting> jobs = new ArrayList<Posting>();
		for (Posting job : JOBS)
			if (!job.aggregated && teamIds.contains(job.teamId))
				jobs.add(job);
		jobs.sort(Comparator.comparing((Posting job) -> job.companyName).thenComparingInt(job -> job.daysAgo));
		return jobs;
	}

	/** Preferred jobs first, then the newest. */
	static List<Posting> recommended() {
		List<Posting> jobs = new ArrayList<Posting>(JOBS);
		jobs.sort(Comparator.comparing((Posting job) -> !job.preferred).thenComparingInt(job -> job.daysAgo)
				.thenComparingLong(job -> job.id));
		return jobs;
	}

	static Reply file(Request request) throws Exception {
		String uuid = request.path.substring("/app/api/file/".length());
		if (!uuid.matches("[A-Za-z0-9-]+"))
			throw new Reply.Failure(404);
		File[] files = filesDir.listFiles((folder, name) -> name.startsWith(uuid + "."));
		if (files == null || files.length == 0)
			throw new Reply.Failure(404);
		String name = files[0].getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		return Reply.bytes(Files.readAllBytes(files[0].toPath()), type);
	}

	static Reply companyPage(Request request) throws Exception {
		JSONObject company = COMPANIES.get(id(request.path.substring("/company/".length())));
		if (company == null)
			throw new Reply.Failure(404);
		StringBuilder list = new StringBuilder();
		for (Posting job : JOBS)
			if (job.teamId == company.getLong("teamId"))
				list.append("<li>").append(html(job.title)).append(", ").append(html(job.data.getString("location"))).append("</li>");
		return page(company.getString("name"), "<p>" + html(company.getString("about")) + "</p><h2>Jobs</h2><ul>" + list + "</ul>");
	}

	static Reply externalPage(Request request) throws Exception {
		long id = id(request.path.substring("/external/".length()));
		for (Posting job : JOBS)
			if (job.id == id && job.aggregated)
				return page(job.title, "<p>" + html(job.companyName) + ", " + html(job.data.getString("location")) + "</p><p>"
						+ html(job.data.getString("description")) + "</p>");
		throw new Reply.Failure(404);
	}

	/** Follows teamId, or stops following it, for the signed-in user. Reply: success and on. */
	static Reply toggleFollowTeam(Request request) throws Exception {
		Accounts.Account account = signedIn(request);
		long teamId = id(request.required("teamId"));
		if (!COMPANIES.containsKey(teamId))
			return Reply.json(new JSONObject().put("success", false));
		synchronized (account) {
			JSONArray teams = account.profile.getJSONArray("followingTeamIds");
			for (int i = 0; i < teams.length(); i++) {
				if (teams.getLong(i) == teamId) {
					teams.remove(i);
					return Reply.json(new JSONObject().put("success", true).put("on", false));
				}
			}
			teams.put(teamId);
		}
		return Reply.json(new JSONObject().put("success", true).put("on", true));
	}

	/** Keeps jobId in the signed-in user's savedJobIds. Reply: success. */
	static Reply saveJob(Request request) throws Exception {
		Accounts.Account account = signedIn(request);
		long jobId = id(request.required("jobId"));
		if (JOBS.stream().noneMatch(job -> job.id == jobId))
			return Reply.json(new JSONObject().put("success", false));
		synchronized (account) {
			JSONArray saved = account.profile.optJSONArray("savedJobIds");
			if (saved == null)
				account.profile.put("savedJobIds", saved = new JSONArray());
			for (int i = 0; i < saved.length(); i++)
				if (saved.getLong(i) == jobId)
					return Reply.json(new JSONObject().put("success", true));
			saved.put(jobId);
		}
		return Reply.json(new JSONObject().put("success", true));
	}

	/** The account of a SIG_COMPLEX request; its username, when sent, must be that account's. */
	static Accounts.Account signedIn(Request request) throws Exception {
		Accounts.Account account = Accounts.check(request, true);
		String username = request.param("username");
		if (username != null && !username.trim().equalsIgnoreCase(account.email()))
			throw new Reply.Failure(403);
		return account;
	}

	/**
	 * /s/resize/<size>/<url>: fetches the original from the backend path of url and answers it as
	 * a PNG no larger than size on either side; what is not an image is answered as it is.
	 */
	static Reply resize(Request request) throws Exception {
		String rest = request.path.substring("/s/resize/".length());
		int slash = rest.indexOf('/');
		if (slash < 0)
			throw new Reply.Failure(404);
		int size = (int) parse(rest.substring(0, slash));
		Request original = new Request();
		original.method = "GET";
		original.path = new URI(rest.substring(slash + 1)).getRawPath();
		BackendServer.Handler handler = BackendServer.find(BackendServer.ROUTES, "GET", original.path);
		if (handler == null || size <= 0)
			throw new Reply.Failure(404);
		Reply reply = handler.handle(original);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(reply.body));
		if (image == null)
			return reply;
		double scale = Math.min(1.0, (double) size / Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = resized.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, 0, 0, width, height, null);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(resized, "png", out);
		return Reply.bytes(out.toByteArray(), "image/png");
	}

	/**
	 * Geocoding from the place list: address finds the places whose name, another name or postcode
	 * the text holds or begins (names first); latlng finds the nearest place within REVERSE_MILES.
	 */
	static Reply geocode(Request request) throws Exception {
		// Any key parameter is ignored, so every request gets an answer, whereas Google's
		// Geocoding API answers REQUEST_DENIED without a valid key.
		JSONArray results = new JSONArray();
		String address = lower(request.param("address"));
		String latlng = request.param("latlng");
		// The address lookup searches only the entries of data/places.json, by name, alias or
		// postcode, and lists every hit with name matches first. Google's geocoder instead parses
		// the whole address against its own map data.
		if (address != null) {
			String text = " " + address.replaceAll("[^a-z0-9 ]", " ").replaceAll(" +", " ").trim() + " ";
			List<JSONObject> byName = new ArrayList<JSONObject>();
			List<JSONObject> byOther = new ArrayList<JSONObject>();
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				JSONArray aliases = place.getJSONArray("aliases");
				if (names(text, place.getString("name")))
					byName.add(place);
				else if (names(text, place.getString("postcode")))
					byOther.add(place);
				else
					for (int j = 0; j < aliases.length(); j++)
						if (names(text, aliases.getString(j))) {
							byOther.add(place);
							break;
						}
			}
			byName.addAll(byOther);
			for (JSONObject place : byName)
				results.put(result(place));
		} else if (latlng != null) {
			String[] parts = latlng.split(",");
			if (parts.length != 2)
				throw new Reply.Failure(400);
			double latitude = parse(parts[0]), longitude = parse(parts[1]);
			JSONObject nearest = null;
			double best = REVERSE_MILES;
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				double miles = miles(latitude, longitude, place.getDouble("lat"), place.getDouble("lng"));
				if (miles <= best) {
					best = miles;
					nearest = place;
				}
			}
			if (nearest != null)
				results.put(result(nearest));
		} else {
			return Reply.json(new JSONObject().put("status", "INVALID_REQUEST").put("results", results));
		}
		return Reply.json(new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results));
	}

	/** Whether text (lower case, words between single spaces) holds name as whole words or begins it. */
	static boolean names(String text, String name) {
		String words = " " + lower(name).replaceAll("[^a-z0-9 ]", " ").replaceAll(" +", " ").trim() + " ";
		String typed = text.trim();
		return text.contains(words) || (typed.length() >= 3 && words.trim().startsWith(typed));
	}

	static JSONObject result(JSONObject place) throws Exception {
		JSONArray components = new JSONArray()
				.put(component(place.getString("name"), place.getString("name"), "locality", "political"))
				.put(component(place.getString("state"), place.getString("stateCode"), "administrative_area_level_1", "political"))
				.put(component(place.getString("country"), place.getString("countryCode"), "country", "political"))
				.put(component(place.getString("postcode"), place.getString("postcode"), "postal_code"));
		// Each result here carries only formatted_address, geometry.location and four address
		// components. Google's results also hold place_id and types, and their geometry also has
		// location_type and viewport.
		return new JSONObject()
				.put("formatted_address", place.getString("name") + ", " + place.getString("stateCode") + " "
						+ place.getString("postcode") + ", " + place.getString("country"))
				.put("geometry", new JSONObject().put("location",
						new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
				.put("address_components", components);
	}

	static JSONObject component(String longName, String shortName, String... types) throws Exception {
		return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", new JSONArray(Arrays.asList(types)));
	}

	static Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
				+ html(title) + "</h1>" + body + "</body></html>";
		return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	static Posting copy(Posting job) {
		Posting copy = new Posting();
		copy.data = job.data;
		copy.id = job.id;
		copy.teamId = job.teamId;
		copy.title = job.title;
		copy.companyName = job.companyName;
		copy.jobCode = job.jobCode;
		copy.industry = job.industry;
		copy.latitude = job.latitude;
		copy.longitude = job.longitude;
		copy.jobType = job.jobType;
		copy.daysAgo = job.daysAgo;
		copy.aggregated = job.aggregated;
		copy.preferred = job.preferred;
		return copy;
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The named number, def when it is absent or empty, 400 when it is not a number. */
	static double number(Request request, String name, double def) throws Reply.Failure {
		String value = request.param(name);
		return value == null || value.isEmpty() ? def : parse(value);
	}

	static double parse(String value) throws Reply.Failure {
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new Reply.Failure(400);
		}
	}

	static long id(String value) throws Reply.Failure {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new Reply.Failure(404);
		}
	}

	/** The comma list's non-empty entries, null for no value. */
	static List<String> list(String value) {
		if (value == null || value.trim().isEmpty())
			return null;
		List<String> entries = new ArrayList<String>();
		for (String entry : value.split(","))
			if (!entry.trim().isEmpty())
				entries.add(entry.trim());
		return entries;
	}

	static String lower(String value) {
		return value == null || value.trim().isEmpty() ? null : value.trim().toLowerCase(Locale.US);
	}

	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}

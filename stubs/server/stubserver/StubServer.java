// Stand-in for the app's recipe server and its image server, which can't be had here: a small
// HTTP server on loopback that answers the API ServerCommunicator calls, from data.json beside
// this file. It searches, pages, converts units, rates, records favorites, suggestions, ratings
// and uploads per client (they count as that client's points), stores uploads in a folder and
// draws a JPEG of the asked size for each image URL. It prints each request it handles.
// Alone: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test -Dexec.arguments=PORT
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final Pattern IMAGE_SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.jpg$");

	private final HttpServer server;
	private final File uploadDir;
	private final Map<String, JsonNode> recipes = new LinkedHashMap<>();
	private final Map<String, JsonNode> ingredients = new LinkedHashMap<>();
	private final JsonNode data;
	/** the ids of the featured recipes, in the order they are sent */
	public final List<String> featured = Collections.synchronizedList(new ArrayList<String>());
	/** recipe id -> client id -> that client's rating */
	private final Map<String, Map<String, Integer>> ratings = new HashMap<>();
	/** client id -> what the client did: "favorite r1", "rate r1", "suggest ...", "upload ..." */
	public final Map<String, List<String>> actions = new HashMap<>();
	/** every request handled, as path and query */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public StubServer(int port, File dataFile, File uploadDir) throws IOException {
		data = mapper.readTree(dataFile);
		for (JsonNode recipe : data.get("recipes")) {
			recipes.put(recipe.get("id").asText(), recipe);
		}
		for (JsonNode ingredient : data.get("ingredients")) {
			ingredients.put(ingredient.get("id").asText(), ingredient);
		}
		for (JsonNode id : data.get("featured")) {
			featured.add(id.asText());
		}
		this.uploadDir = uploadDir;
		uploadDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int points(String clientId) {
		return actions.getOrDefault(clientId, Collections.emptyList()).size();
	}

	public synchronized int averageRating(String recipeId) {
		JsonNode recipe = recipes.get(recipeId);
		int count = recipe.get("ratingCount").asInt();
		int sum = recipe.get("averageRating").asInt() * count;
		for (int rating : ratings.getOrDefault(recipeId, Collections.emptyMap()).values()) {
			sum += rating;
			count++;
		}
		return count == 0 ? 0 : Math.round((float) sum / count);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		System.out.println("stub server: " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		Map<String, List<String>> params = parseQuery(query);
		try {
			synchronized (this) {
				respond(exchange, path, params);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void respond(HttpExchange exchange, String path, Map<String, List<String>> params) throws IOException {
		String clientId = param(params, "clientId");
		Matcher size = IMAGE_SIZE.matcher(path);
		if (path.startsWith("/images/") && size.find()) {
			send(exchange, 200, "image/jpeg", jpeg(path, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))));
		} else if (path.equals("/recipe/search")) {
			List<Object> items = new ArrayList<>();
			for (JsonNode recipe : page(recipes, params)) {
				items.add(recipeItem(recipe));
			}
			json(exchange, map("basicRecipes", items, "errorMessage", null));
		} else if (path.equals("/ingredient/search")) {
			List<Object> items = new ArrayList<>();
			for (JsonNode ingredient : page(ingredients, params)) {
				items.add(ingredientItem(ingredient));
			}
			json(exchange, map("basicIngredients", items, "errorMessage", null));
		} else if (path.startsWith("/recipe/get/") && recipes.containsKey(path.substring(12))) {
			json(exchange, recipe(recipes.get(path.substring(12)), "METRIC".equals(param(params, "measurmentSystem"))));
		} else if (path.startsWith("/ingredient/get/") && ingredients.containsKey(path.substring(16))) {
			json(exchange, ingredient(ingredients.get(path.substring(16))));
		} else if (path.equals("/recipe/featured")) {
			List<Object> items = new ArrayList<>();
			for (String id : featured) {
				Map<String, Object> item = recipeItem(recipes.get(id));
				item.put("description", recipes.get(id).get("description").asText());
				items.add(item);
			}
			json(exchange, map("featuredItems", items, "errorMessage", null));
		} else if (path.equals("/recipe/whatCanBeMadeOutOf")) {
			json(exchange, map("basicRecipes", whatCanBeMade(params.getOrDefault("ingredientId", Collections.emptyList())), "errorMessage", null));
		} else if (path.equals("/recipe/suggestChange") || path.equals("/ingredient/suggestChange") || path.equals("/client/suggestChange")) {
			record(clientId, "suggest " + path.substring(1, path.indexOf('/', 1)) + " " + param(params, "id") + ": " + param(params, "suggestionText"));
			send(exchange, 200, "text/plain", new byte[0]);
		} else if (path.equals("/recipe/favorite") && recipes.containsKey(param(params, "id"))) {
			record(clientId, "favorite " + param(params, "id"));
			send(exchange, 200, "text/plain", new byte[0]);
		} else if (path.equals("/recipe/rate") && recipes.containsKey(param(params, "id"))) {
			ratings.computeIfAbsent(param(params, "id"), k -> new HashMap<>()).put(clientId, Integer.parseInt(param(params, "rating")));
			record(clientId, "rate " + param(params, "id"));
			send(exchange, 200, "text/plain", new byte[0]);
		} else if (path.equals("/client/start")) {
			List<Object> messages = new ArrayList<>();
			for (JsonNode message : data.get("inAppMessages")) {
				messages.add(map("title", message.get("title").asText(), "text", message.get("text").asText(),
						"imageUrl", absolute(message.get("imageUrl")), "link", absolute(message.get("link")), "hash", message.get("hash").asText()));
			}
			json(exchange, map("clientId", clientId, "licenceType", param(params, "appType"), "points", points(clientId), "inAppMessages", messages));
		} else if (path.equals("/recipeImage/uploadRecipeImage") || path.equals("/ingredientImage/uploadIngredientImage")) {
			Map<String, byte[]> parts = multipart(exchange);
			String id = new String(parts.get("domainId"), StandardCharsets.UTF_8);
			String uploader = new String(parts.get("clientId"), StandardCharsets.UTF_8);
			String offset = new String(parts.get("offset"), StandardCharsets.UTF_8);
			File file = new File(uploadDir, path.substring(1, path.indexOf('/', 1)) + "-" + id + "-" + offset + "-" + System.nanoTime() + ".jpg");
			Files.write(file.toPath(), parts.get("myFile"));
			record(uploader, "upload " + id);
			send(exchange, 200, "text/plain", new byte[0]);
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void record(String clientId, String action) {
		actions.computeIfAbsent(clientId, k -> new ArrayList<>()).add(action);
	}

	// a case-insensitive substring of the name within the category ("" is all), paged by max and offset
	private List<JsonNode> page(Map<String, JsonNode> all, Map<String, List<String>> params) {
		String query = param(params, "query").toLowerCase();
		String category = param(params, "category");
		List<JsonNode> found = new ArrayList<>();
		for (JsonNode node : all.values()) {
			if (node.get("name").asText().toLowerCase().contains(query) && (category.isEmpty() || category.equals(node.get("category").asText()))) {
				found.add(node);
			}
		}
		int offset = Math.min(Integer.parseInt(param(params, "offset")), found.size());
		int max = Integer.parseInt(param(params, "max"));
		return found.subList(offset, Math.min(found.size(), offset + max));
	}

	// the recipes that use any of the given ingredients, most matched first
	private List<Object> whatCanBeMade(List<String> ingredientIds) {
		List<JsonNode> found = new ArrayList<>();
		Map<JsonNode, Integer> matches = new HashMap<>();
		for (JsonNode recipe : recipes.values()) {
			int matched = 0;
			for (JsonNode amount : recipe.get("ingredients")) {
				if (ingredientIds.contains(amount.get("id").asText())) {
					matched++;
				}
			}
			if (matched > 0) {
				found.add(recipe);
				matches.put(recipe, matched);
			}
		}
		found.sort((a, b) -> matches.get(b) - matches.get(a));
		List<Object> items = new ArrayList<>();
		for (JsonNode recipe : found) {
			items.add(recipeItem(recipe));
		}
		return items;
	}

	private Map<String, Object> recipeItem(JsonNode recipe) {
		List<String> ingredientIds = new ArrayList<>();
		for (JsonNode amount : recipe.get("ingredients")) {
			ingredientIds.add(amount.get("id").asText());
		}
		String id = recipe.get("id").asText();
		return map("id", id, "name", recipe.get("name").asText(), "imageURL", url() + "/images/recipe-" + id,
				"averageRating", averageRating(id), "glassType", recipe.get("glassType").asText(), "ingredientIds", ingredientIds);
	}

	private Map<String, Object> recipe(JsonNode recipe, boolean metric) {
		Map<String, Object> result = recipeItem(recipe);
		List<Object> amounts = new ArrayList<>();
		for (JsonNode amount : recipe.get("ingredients")) {
			Map<String, Object> item = ingredientItem(ingredients.get(amount.get("id").asText()));
			String text = amount.has("text") ? amount.get("text").asText()
					: metric ? amount.get("ml").asInt() + " ml" : String.format("%.1f oz", amount.get("ml").asInt() / 29.5735);
			item.put("amount", text);
			item.put("description", amount.has("description") ? amount.get("description").asText() : "");
			item.put("status", null);
			amounts.add(item);
		}
		List<String> images = new ArrayList<>();
		for (int i = 1; i <= recipe.get("images").asInt(); i++) {
			images.add(url() + "/images/recipe-" + recipe.get("id").asText() + "-" + i);
		}
		List<String> steps = new ArrayList<>();
		recipe.get("steps").forEach(step -> steps.add(step.asText()));
		result.put("steps", steps);
		result.put("ingredientAmounts", amounts);
		result.put("alcohol", recipe.get("alcohol").asText());
		result.put("imageURLList", images);
		return result;
	}

	private Map<String, Object> ingredientItem(JsonNode ingredient) {
		String id = ingredient.get("id").asText();
		return map("id", id, "name", ingredient.get("name").asText(), "imageURL", url() + "/images/ingredient-" + id);
	}

	private Map<String, Object> ingredient(JsonNode ingredient) {
		Map<String, Object> result = ingredientItem(ingredient);
		List<Object> similar = new ArrayList<>();
		for (JsonNode id : ingredient.get("similar")) {
			similar.add(ingredientItem(ingredients.get(id.asText())));
		}
		result.put("alcoholContent", ingredient.get("alcoholContent").asText());
		result.put("type", ingredient.get("type").asText());
		result.put("description", ingredient.get("description").asText());
		result.put("similarIngredients", similar);
		return result;
	}

	private String absolute(JsonNode link) {
		return link == null || link.isNull() ? null : link.asText().startsWith("/") ? url() + link.asText() : link.asText();
	}

	// a JPEG of the asked size, one colour per image name
	private static byte[] jpeg(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.substring(0, name.lastIndexOf('_')).hashCode() & 0xffffff));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	// the parts of a multipart/form-data body, by name
	private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundaryParam = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		boundaryParam.find();
		byte[] boundary = ("--" + boundaryParam.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, byte[]> parts = new HashMap<>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				byte[] content = new byte[next - 2 - (headersEnd + 4)];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				parts.put(name.group(1), content);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
				}
			}
		}
		return params;
	}

	private static String param(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? "" : values.get(0);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void json(HttpExchange exchange, Object body) throws IOException {
		send(exchange, 200, "application/json", mapper.writeValueAsBytes(body));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File("stubs/server/data.json"), new File("target/stub-uploads"));
		System.out.println("stub server listening on " + server.url() + " (uploads in target/stub-uploads)");
	}
}

/*
 * Drives the /address routes over real HTTP. The fixture fills the "address" database, and
 * LocationServer runs on a free loopback port from before the first test until after the last.
 * Each JSON body is parsed with Gson, and only its data part is compared. show is checked level by
 * level, all for its nesting, allCity for letter order, and jsonFile for writing the snapshot and
 * serving it under /attach/.
 */
package com.bratalin.location.action;

import com.bratalin.core.BrataLin;
import com.bratalin.example.LocationServer;
import com.bratalin.location.LocationFixture;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static com.bratalin.location.LocationFixture.column;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The /address routes, through the example host on a free loopback port.
 */
@SuppressWarnings("unchecked")
class AddressActionTest {
    @TempDir
    static Path attach;
    static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        LocationFixture.create("address", attach);
        // Port 0 lets the system pick a free port, and get reads the real one back from the server
        // address.
        server = LocationServer.start(0);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static HttpResponse<String> get(String path) throws Exception {
        URI uri = URI.create("http://localhost:" + server.getAddress().getPort() + path);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static List<Map<String, Object>> data(String path) throws Exception {
        // Each route answers with code, message and data, and only data is returned, as a list of
        // maps.
        return (List<Map<String, Object>>) BrataLin.getJson().fromJson(get(path).body(), Map.class).get("data");
    }

    @Test
    void showGivesOneLevelOrNothing() throws Exception {
        // With no parameters, show gives the provinces, none of them a leaf.
        List<Map<String, Object>> provinces = data("/address/show");
        assertEquals(List.of("11", "44"), column(provinces, "id"));
        assertEquals(List.of("北京市", "广东省"), column(provinces, "text"));
        assertEquals(List.of(false, false), column(provinces, "leaf"));
        assertEquals(List.of("4402", "4401", "4403"), column(data("/address/show?depth=2&node=44"), "id"));
        // With maxDepth 2, cities are the last level, so Beijing's one city is a leaf.
        assertEquals(List.of(true), column(data("/address/show?depth=2&node=11&maxDepth=2"), "leaf"));
        List<Map<String, Object>> areas = data("/address/show?depth=3&node=4401");
        assertEquals(List.of("荔湾区", "天河区"), column(areas, "text"));
        assertEquals(List.of(true, true), column(areas, "leaf"));
        // An unknown parent code gives an empty list, not an error.
        assertEquals(List.of(), data("/address/show?depth=3&node=0000"));
        // Depth 4 is below the areas, so the action sends nothing, and the example host answers
        // 204 with an empty body.
        HttpResponse<String> outside = get("/address/show?depth=4");
        assertEquals(List.of(204, ""), List.of(outside.statusCode(), outside.body()));
    }

    @Test
    void allNestsCitiesAndAreas() throws Exception {
        List<Map<String, Object>> provinces = data("/address/all");
        assertEquals(List.of("11", "44"), column(provinces, "provinceCode"));
        // Index 1 is Guangdong, whose cities here come in code order, unlike show's letter order.
        List<Map<String, Object>> cities = (List<Map<String, Object>>) provinces.get(1).get("city");
        assertEquals(List.of("4401", "4402", "4403"), column(cities, "cityCode"));
        assertEquals(List.of("440103", "440106"), column((List<Map<String, Object>>) cities.get(0).get("area"), "areaCode"));
    }

    @Test
    void allCityInLetterOrder() throws Exception {
        // The order is by letter: A, B, G, S, Z. It includes 9901, which has no province.
        assertEquals(List.of("4402", "1101", "4401", "4403", "9901"), column(data("/address/allCity"), "cityCode"));
    }

    @Test
    void jsonFileWritesAndServesTheSnapshot() throws Exception {
        // The fixture's inserts already wrote pca.json, and deleting it shows that jsonFile writes
        // it again. Files.delete throws if the file is missing.
        Files.delete(attach.resolve("pca.json"));
        String url = get("/address/jsonFile").body();
        assertEquals("/attach/pca.json", url);
        // The served file must parse to the same list as the data of /address/all.
        assertEquals(data("/address/all"), BrataLin.getJson().fromJson(get(url).body(), List.class));
    }
}

/*
 * Starts the app while the data server is stopped or answers with JSON that does not parse, and
 * checks that the home screen still opens with the colours shipped in the app. Each test takes
 * over the server's host and port, and the @After step puts StandInServer back for the next test.
 */
package com.norsazo.cooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsazo.colour.Colour;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start's error paths: whatever the data server does, the app still opens the main screen
 * on the data it ships.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateErrorsTest {

    private HttpServer brokenServer;

    @After
    public void restoreServer() {
        // brokenServer is null when the test used no replacement server; stop(0) frees the port at
        // once, before StandInServer takes it back.
        if (brokenServer != null) {
            brokenServer.stop(0);
        }
        StandInServer.start();
    }

    @Test
    public void serverDownStartsOnLocalData() {
        // Started and then stopped, so nothing listens, whatever state an earlier test left.
        StandInServer.start().stop();

        List<String> colours = colourNames(AppStart.launch());

        assertTrue(colours.toString(), colours.contains("Pure Brilliant White"));
        // Only the downloaded data adds this colour, so its absence shows that no update was
        // applied.
        assertFalse(colours.toString(), colours.contains("Web Update Blue"));
    }

    @Test
    public void sectionThatDoesNotParseKeepsLocalData() throws IOException {
        StandInServer.start().stop();
        // Bound to StandInServer's host and port, which the stopped server has freed, so the app's
        // requests land here; a backlog of 0 uses the system default.
        brokenServer = HttpServer.create(new InetSocketAddress(StandInServer.HOST, StandInServer.PORT), 0);
        // The version list reports a Colours section whose ServiceUrl is broken.json, so the app
        // fetches that path.
        serve("/data/version_control-en.json", "[{\"Key\":\"Colours\",\"Version\":\"3\","
                + "\"ServiceUrl\":\"http://127.0.0.1:18080/data/broken.json\"}]");
        // The body is cut off inside an object, so parsing fails.
        serve("/data/broken.json", "[{\"id\": 1, \"name\": ");
        brokenServer.start();

        List<String> colours = colourNames(AppStart.launch());

        assertTrue(colours.toString(), colours.contains("Pure Brilliant White"));
    }

    private void serve(String path, final String body) {
        brokenServer.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // Every request gets status 200 and the exact body length; the context matches its
                // path as a prefix.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    private static List<String> colourNames(Activity home) {
        assertTrue(home instanceof HomeActivity);
        List<String> names = new ArrayList<>();
        for (Colour colour : CooperApplication.get(home).colourData.getColours()) {
            names.add(colour.getName());
        }
        return names;
    }
}

/*
 * Part of the stand-in server (see StandInServer): the game's web pages (questionnaires, customer
 * service) under web/. Each answer is a plain HTML page naming the page and the query it was
 * asked with.
 */
package standin;

import okhttp3.mockwebserver.MockResponse;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register() {
        StandInServer.route("web/", request -> {
            String page = request.getRequestUrl().encodedPath().substring("/web/".length());
            String query = request.getRequestUrl().encodedQuery();
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><head><title>" + page + "</title></head><body><h1>" + page
                            + "</h1><p>" + (query == null ? "" : query) + "</p></body></html>");
        });
    }
}

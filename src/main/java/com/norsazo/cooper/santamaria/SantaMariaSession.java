/*
 * Immutable pair of public final strings, set once by the constructor and never checked; every
 * reader must handle a null scrapbookId.
 */
package com.norsazo.cooper.santamaria;

/**
 * A logged-in session with the Santa Maria service and the scrapbook it belongs to; the scrapbook
 * id is null when the user has no scrapbook yet.
 */
public class SantaMariaSession {
    public final String sessionId;
    public final String scrapbookId;

    public SantaMariaSession(String sessionId, String scrapbookId) {
        this.sessionId = sessionId;
        this.scrapbookId = scrapbookId;
    }
}

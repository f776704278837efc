package it.getspl.model.communication.remote;

public final class RequestParams {
    /**
     * readHeaders reads a refreshed token from a response header with this same name.
     */
    public static final String AUTH_HEADER = "Authorization";
}

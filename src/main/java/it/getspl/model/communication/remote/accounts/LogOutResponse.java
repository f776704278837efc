package it.getspl.model.communication.remote.accounts;

/**
 * This response is sent back from the server as a response to Logout call
 */
public class LogOutResponse {

}

/*
 * Empty target type for the delete-account reply body; no JSON keys are mapped.
 */
package it.getspl.model.communication.remote.accounts;

public class DeleteAccountResponse {

}

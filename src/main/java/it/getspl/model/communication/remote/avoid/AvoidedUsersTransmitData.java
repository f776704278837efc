/*
 * List of avoid changes, serialised as the JSON array body of an avoid-list update.
 */
package it.getspl.model.communication.remote.avoid;

import java.util.ArrayList;

public class AvoidedUsersTransmitData extends ArrayList<UserTransmitData> {
}

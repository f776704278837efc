/*
 * Reply states for an event feed. FeedDataTransformer selects them by stored position, so 0 reads
 * as NotReplied and 2 as Attending.
 */
package it.getspl.model.dao.feeds;

public enum RsvpStatus
{
    NotReplied, Unsure, Attending, Declined
}

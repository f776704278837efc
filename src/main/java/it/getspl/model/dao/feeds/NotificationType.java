/*
 * Package-private categories that FeedType constants pass to their constructor to set isDanger,
 * isWarning or isSplitStory.
 */
package it.getspl.model.dao.feeds;

enum NotificationType
{
    DANGER, WARNING, SPLIT_STORY
}

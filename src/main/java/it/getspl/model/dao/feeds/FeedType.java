/*
 * Kinds of feed entry, each tagged with a NotificationType that the constructor turns into three
 * boolean flags. FeedDataTransformer picks a constant by its position, so the declaration order is
 * tied to the integers stored in feed rows.
 */
package it.getspl.model.dao.feeds;

public enum FeedType
{
    SplitUserIsNear(NotificationType.WARNING),
    SplitUserIsNearSavedPlace(NotificationType.WARNING),
    SplitUserStory(NotificationType.SPLIT_STORY),
    FacebookEvent(NotificationType.DANGER),
    FacebookCheckin(NotificationType.DANGER),
    FacebookStatus(NotificationType.DANGER),
    FacebookPhoto(NotificationType.DANGER),
    InstagramCheckin(NotificationType.DANGER),
    TwitterFeed(NotificationType.DANGER),
    FoursquareCheckin(NotificationType.DANGER);

    public final boolean isDanger;
    public final boolean isWarning;
    public final boolean isSplitStory;

    /**
     * Each flag compares against a different NotificationType value, so exactly one of the three
     * is true for every constant.
     */
    FeedType(NotificationType notificationType){
        isDanger = notificationType == NotificationType.DANGER;
        isWarning = notificationType == NotificationType.WARNING;
        isSplitStory = notificationType == NotificationType.SPLIT_STORY;
    }

}

package model;

/**
 * One ad of an ad response. The video ad player, its events and the presenters identify it by
 * adId.
 */
public class AdItem {
    public String adId;
}

package com.cybetor.models.badges;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Awards a badge: staff_id is the receiver, rewarded_by the staff member who gives it.
 */
public class RequestRewardBadge extends BaseRequest {

    @SerializedName("badge_id")
    public String badgeId;

    @SerializedName("rewarded_by")
    public String rewardedBy;

    public RequestRewardBadge(String salonId, String staffId, String badgeId, String rewardedBy) {
        super(salonId, staffId);
        this.badgeId = badgeId;
        this.rewardedBy = rewardedBy;
    }
}

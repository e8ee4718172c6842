package com.norlenor.BF365Shop.net.response.selnonor;

/**
 * Each constant pairs with the lowercase key listed above it.
 */
public enum  PromotionType {
    //    曝光提升 - exposure_boost
    //    WhatsApp提升 - whatsapp_upgrade
    //    社交媒体 - social_media
    //    OTHER_PROMOTION - other_promotion

    EXPOSURE_BOOST,
    WHATSAPP_UPGRADE,
    SOCIAL_MEDIA,
    OTHER_PROMOTION
}

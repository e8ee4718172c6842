/*
 * Pairs shop and price images as before lists of strings and after lists of described image
 * entries.
 */
package com.norlenor.BF365Shop.model.shopsetting

data class UploadShopImage(
    var before_shop_images: ArrayList<String> = arrayListOf(),
    var after_shop_images: ArrayList<UploadShopImageData> = arrayListOf(),
    var before_price_images: ArrayList<String> = arrayListOf(),
    var after_price_images: ArrayList<UploadShopImageData> = arrayListOf()
){
    /**
     * id and both descriptions are nullable, so an entry may carry any subset of them.
     */
    data class UploadShopImageData(
        val id: String?,
        val img_desc: String?,
        val img_desc_eng: String?
    )
}

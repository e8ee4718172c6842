/*
 * Keeps a local list of shop intro media in step with server data. applyUploadedPhotos copies ids
 * and original image URLs from an upload response onto matching local items by position, and
 * mergeMediaLists starts from the server list and appends local items the server lacks.
 */
package com.norlenor.BF365Shop.utils

import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.net.response.shopsetting.UploadShopIntroImageResponse

object ShopIntroPhotoMerger {
    @JvmStatic
    fun applyUploadedPhotos(
        current: List<GetShopIntroPhotoResponse.IntroMediaData>,
        uploaded: List<GetShopIntroPhotoResponse.IntroMediaData>,
        photo: UploadShopIntroImageResponse.ShopIntroPhoto?,
    ): ArrayList<GetShopIntroPhotoResponse.IntroMediaData> {
        // The list is copied but its items are shared, so the id and path updates below also
        // change the objects in current.
        val merged = ArrayList(current)
        val info = photo?.info ?: return merged
        val urls = photo.url.orEmpty()

        // Uploaded item i pairs with info[i] and url[i]; items beyond info are skipped, and a
        // missing URL leaves the old path.
        uploaded.forEachIndexed { i, item ->
            if (i >= info.size) return@forEachIndexed

            val newMediaId = info[i].id.toString()
            val newUrl = urls.getOrNull(i)?.original.orEmpty()
            val index = merged.indexOfFirst { it.id == item.id }
            if (index < 0) return@forEachIndexed

            merged[index].id = newMediaId
            if (newUrl.isNotEmpty()) {
                merged[index].details.image_path_original = newUrl
            }
        }

        return merged
    }

    @JvmStatic
    fun mergeMediaLists(
        incoming: List<GetShopIntroPhotoResponse.IntroMediaData>?,
        current: List<GetShopIntroPhotoResponse.IntroMediaData>,
        uploadedLocalIds: Collection<String>,
    ): ArrayList<GetShopIntroPhotoResponse.IntroMediaData> {
        val serverList = incoming.orEmpty()
        if (serverList.isEmpty()) return ArrayList(current)

        val uploadedIds = uploadedLocalIds.toHashSet()

        val currentImageCount = current.count { !it.isVideoType() }
        val serverImageCount = serverList.count { !it.isVideoType() }

        // Uploaded local items are dropped only once the server has at least as many images.
        val serverHasAllImages = serverImageCount >= currentImageCount

        return ArrayList(serverList).apply {
            val serverIds = map { it.id }.toHashSet()
            current.forEach { localItem ->
                if (serverIds.contains(localItem.id)) return@forEach

                if (uploadedIds.contains(localItem.id) && serverHasAllImages) {
                    return@forEach
                }

                add(localItem)
                serverIds.add(localItem.id)
            }
        }
    }
}

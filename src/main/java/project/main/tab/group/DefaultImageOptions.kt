package project.main.tab.group

import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import com.system.gyro.shoesTest.R

/**
 * Each call builds new RequestOptions with the group placeholder drawable.
 */
private val DefaultImageOptions: () -> RequestOptions = {
    RequestOptions() // 기본이미지 설정
        .transform(MultiTransformation(CenterCrop(), CircleCrop()))
        .priority(Priority.NORMAL)
        .error(R.drawable.img_group_info_l)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
}

package project.main.login

import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.system.gyro.shoesTest.R

// 프로필 사진 표시 옵션 설정
val requestOptions = {
    RequestOptions()
        .transform(MultiTransformation(CenterCrop(), CircleCrop()))
        .priority(Priority.NORMAL)
        .error(R.drawable.ic_btn_change_photo)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
}

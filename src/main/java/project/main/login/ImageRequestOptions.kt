package project.main.login

import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.p.j_2
import com.bumptech.glide.load.r.d.i_2
import com.bumptech.glide.load.r.d.k_2
import com.bumptech.glide.request.RequestOptions
import com.system.gyro.shoesTest.R

// 프로필 사진 표시 옵션 설정
val requestOptions = {
    RequestOptions()
        .k0(MultiTransformation(i_2(), k_2()))
        .priority(Priority.NORMAL)
        .j(R.drawable.ic_btn_change_photo)
        .diskCacheStrategy(j_2.a_4)
        .j0(true)
}

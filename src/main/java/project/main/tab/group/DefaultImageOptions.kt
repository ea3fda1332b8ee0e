package project.main.tab.group

import com.bumptech.glide.load.h_2
import com.bumptech.glide.load.p.j_2
import com.bumptech.glide.load.r.d.i_2
import com.bumptech.glide.load.r.d.k_2
import com.bumptech.glide.q.f_2

import com.system.gyro.shoesTest.R

/**
 * Each call builds a new f_2 with the group placeholder drawable.
 */
private val DefaultImageOptions: () -> f_2 = {
    f_2() // 기본이미지 설정
        .k0(h_2(i_2(), k_2()))
        .Z(com.bumptech.glide.f_2.NORMAL)
        .j(R.drawable.img_group_info_l)
        .f(j_2.a_4)
        .j0(true)
}

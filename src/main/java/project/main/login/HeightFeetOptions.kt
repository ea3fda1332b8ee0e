package project.main.login

import java.util.ArrayList

// 프로필 수정 페이지: 키(feet) 선택 옵션
val heightsFeet = {
    val heights = ArrayList<String>()
    (5300 .. 8900)
        .forEach { value ->
            val feet = (value / 100) / 12
            // value / 100 gives whole inches. For example, 5300 gives 53, which becomes "4'5", and
            // 8900 gives 89, which becomes "7'5". The indexOf check keeps each label once.
            val inch = (value / 100) % 12
            if (heights.indexOf("${feet}'${inch}") < 0) {
                heights.add("${feet}'${inch}")
            }
        }
    heights
}

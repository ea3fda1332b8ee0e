package project.main.login

import java.util.ArrayList

// 프로필 수정 페이지: 키(cm) 선택 옵션
val heightsCm = {
    val heights = ArrayList<Int>()
    (1350 .. 2200)
        .forEach { value ->
            if (heights.indexOf(value / 10) < 0) {
                // Dividing by 10 yields 135 to 220 cm, each added once.
                heights.add(value / 10)
            }
        }
    heights
}

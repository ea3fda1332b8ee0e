package project.main.login

import java.util.ArrayList

// 프로필 수정 페이지: 체중(kg) 선택 옵션
val weightsKg = {
    val weights = ArrayList<Int>()
    weights.addAll((40 .. 150).toList())
    weights
}

package project.main.login

import java.util.ArrayList

// 프로필 수정 페이지: 체중(lb) 선택 옵션
val weightsLb = {
    val weights = ArrayList<Int>()
    weights.addAll((80 .. 300).toList())
    weights
}

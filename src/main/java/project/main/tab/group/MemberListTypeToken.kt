/*
 * Captures the full generic ArrayList-of-Member type, which erasure would otherwise lose.
 */
package project.main.tab.group

import com.google.gson.reflect.TypeToken
import project.main.api.model.GroupDetailResponse

private class MemberListTypeToken : TypeToken<ArrayList<GroupDetailResponse.Data.Member>>()
